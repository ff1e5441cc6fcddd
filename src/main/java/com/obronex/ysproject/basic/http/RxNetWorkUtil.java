/*
 * Sends the app's server requests through static one-line wrappers, one per request and host type.
 * Each wrapper takes a host (an RxLifecycle fragment or activity, the MyApp or Application object,
 * or a Context), the request data and an observer, and returns nothing. It gets the helper from
 * RxRetrofitHelper.getInstance(), calls one of its request methods to get a stream, applies the
 * transformer that RxHelper.observableIO2Main builds from the host through compose, and subscribes
 * the caller's observer. Results and errors reach the caller only through that observer. The class
 * has no fields, so calls share no state here, and any needed order of requests is left to the
 * callers.
 */
package com.obronex.ysproject.basic.http;

import android.app.Application;
import android.content.Context;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.http.retrofit.rx.RxHelper;
import com.obronex.ysproject.basic.http.retrofit.rx.RxRetrofitHelper;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;

/**
 * Java picks among overloads that differ only in host type from the static type of the first
 * argument, at compile time. For example, getSendCode(null, map, obs) does not compile: the
 * RxFragment and RxAppCompatActivity versions both match and neither type extends the other, so a
 * null host needs a cast to pick one. A fragment that wants an activity-only wrapper must pass an
 * RxAppCompatActivity, casting getActivity(), which returns a FragmentActivity.
 */
public class RxNetWorkUtil {
    public static void getVerficateLogin(RxFragment activity,Map<String,String> map, MyObserver mOservser){
        // Unlike most wrappers here, this one gives the helper the endpoint path as a string
        // argument, so the path for this request is set in this line. The steps run left to right.
        // If getInstance(), getVerficateLogin or observableIO2Main throws, the exception leaves
        // this method before subscribe is reached. The observer then gets no callback at all, so
        // the caller sees a thrown exception rather than an error event.
        RxRetrofitHelper.getInstance().getVerficateLogin("/web/user/loginByVerifyCode",map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    /**
     * Accepts only an RxFragment host, while getSendCode just below also has an activity version.
     * An activity caller has no overload of getVerficateCode to call.
     */
    public static void getVerficateCode(RxFragment activity,Map<String,String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getVerficateCode(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    /**
     * This overload and the next call the same getSendCode helper method with the same map, so the
     * request is the same. Only the host passed to RxHelper.observableIO2Main differs.
     */
    public static void getSendCode(RxFragment activity,Map<String,String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getSendCode(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getSendCode(RxAppCompatActivity activity,Map<String,String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getSendCode(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    /**
     * The wrapper's name ends in Pswd, but the helper method it calls is getSetPwd. Search for
     * that name when tracing the request into RxRetrofitHelper.
     */
    public static void getSetPswd(RxAppCompatActivity activity,Map<String,String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getSetPwd(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    /**
     * Calls getPwdLogin, while getVerficateLogin above sends its own path to getVerficateLogin.
     * Both login wrappers take only a fragment host.
     */
    public static void getLogin(RxFragment activity,Map<String,String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getPwdLogin(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    /**
     * Activity-only. The map is passed to getLoginState unchanged, so any keys the request needs
     * must already be in it when this is called.
     */
    public static void getLoginState(RxAppCompatActivity activity,Map<String,String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getLoginState(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    /**
     * Calls getProvince. The wrapper's name does not match the helper method's, so go by the call
     * when tracing.
     */
    public static void getProvinceDate(RxAppCompatActivity activity,Map<String,String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getProvince(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    /**
     * The two payment wrappers differ only in the helper method they call, getWxpay or getAlipay.
     * Whatever that method emits goes straight to the observer, so any later handling of the
     * result lives in the caller's observer.
     */
    public static void getWXPay(RxAppCompatActivity activity,Map<String,String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getWxpay(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getAliPay(RxAppCompatActivity activity,Map<String,String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getAlipay(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    //大分类
    public static void getCategory(RxFragment activity,Map<String,String> map, MyObserver mOservser){
        // Fragment-only wrapper around getListCategory. getFirstType, getQueryAllCategorys,
        // categorys and getCategoryList each call a different helper method, so these category
        // wrappers cannot stand in for one another.
        RxRetrofitHelper.getInstance().getListCategory(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    //专区左侧列表请求
    public static void getFirstType(RxAppCompatActivity activity,Map<String,String> map, MyObserver mOservser){
        // Calls getQueryCategorys. The goods loaded by getGoodsByCategoryType come from a separate
        // request, and nothing here links the two. If one must follow the other, the caller starts
        // the second from the first observer's result.
        RxRetrofitHelper.getInstance().getQueryCategorys(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    //专区右侧内容请求
    public static void getGoodsByCategoryType(RxAppCompatActivity activity,Map<String,String> map, MyObserver mOservser){
        // Calls getGoodsList. getQueryGoodsByCategory and queryGoods further down call
        // getqueryGoodsByCategory and queryGoods, so the wrappers sound alike but send different
        // requests.
        RxRetrofitHelper.getInstance().getGoodsList(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    //精品内容
    public static void getGoodInfo(RxAppCompatActivity activity,Map<String,String> map, MyObserver mOservser){
        // Activity-only call to getGoodInfo. A fragment that shows this content passes its
        // activity as the host, cast to RxAppCompatActivity.
        RxRetrofitHelper.getInstance().getGoodInfo(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    //广场搜索商品
    public static void getSearchGoodInfo(RxAppCompatActivity activity,Map<String,String> map, MyObserver mOservser){
        // The two getSearchGoodInfo overloads call getSearchGoods with the same map. The fragment
        // form lets a search screen embedded in a fragment pass itself as the host.
        RxRetrofitHelper.getInstance().getSearchGoods(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getSearchGoodInfo(RxFragment activity,Map<String,String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getSearchGoods(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getMainBanner(RxFragment activity, Map<String,String> map, MyObserver mOservser){
        // Both getMainBanner overloads call getBanner. getShopBanner calls shopBanner and
        // bannerListPic calls listPic, so these are three separate banner requests.
        RxRetrofitHelper.getInstance().getBanner(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getMainBanner(RxAppCompatActivity activity,Map<String,String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getBanner(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getShopBanner(RxAppCompatActivity activity,Map<String,String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().shopBanner(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    public static void getDemon(RxAppCompatActivity activity, Map<String,String> map, MyObserver mOservser){
        // Calls getoneDemon with an activity host. storeStoreEvaluate further down calls
        // evaluateGetDemon, which is a different helper method.
        RxRetrofitHelper.getInstance().getoneDemon(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    //创单校验
    public static void getTopay(RxAppCompatActivity activity, RequestBody body, MyObserver mOservser){
        // Takes a ready-built RequestBody and passes it on unchanged, so the caller sets its media
        // type and content. shopOrderTopay further down calls the same helper method with the same
        // host type. The two activity wrappers therefore send the same request, and a change to
        // one does not reach the other.
        RxRetrofitHelper.getInstance().shopOrderTopay(body).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getTopay(RxFragment activity, RequestBody body, MyObserver mOservser){
        // Fragment form of the same check. The body goes through unchanged, as in the activity
        // form.
        RxRetrofitHelper.getInstance().shopOrderTopay(body).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    //创单POST
    public static void getPay(RxAppCompatActivity activity,RequestBody body, MyObserver mOservser){
        // Passes the body to getpay. shopOrderPay further down makes the same helper call with the
        // same parameter types, so the two are separate copies of one request.
        RxRetrofitHelper.getInstance().getpay(body).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    //校验订单
    public static void getPayPurchase(RxAppCompatActivity activity,Map<String,String> map, MyObserver mOservser){
        // Activity-only call to getPayPurchase. The method returns nothing, so the check's outcome
        // is available only in the observer's callbacks.
        RxRetrofitHelper.getInstance().getPayPurchase(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    //默认地址
    public static void getdefAddress(RxAppCompatActivity activity,Map<String,String> map, MyObserver mOservser){
        // Calls getdef. addressDefult further down calls addressdef and getShippingUpdateDef calls
        // getAddressupdateDef, so reading and setting the default address go through three
        // distinct helper methods.
        RxRetrofitHelper.getInstance().getdef(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    //地址添加
    public static void getAddAddress(RxAppCompatActivity activity,Map<String,String> map, MyObserver mOservser){
        // The add, list, single-read and update address wrappers here call getAdd, getAllads,
        // getAds and getUpdateAds. The getShipping* wrappers further down use a separate set:
        // getAddresslist, getAddressupdateDef and getAddressDel.
        RxRetrofitHelper.getInstance().getAdd(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    public static void getAllAddress(RxAppCompatActivity activity,Map<String,String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getAllads(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getAddressGet(RxAppCompatActivity activity,Map<String,String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getAds(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getUpdateAddress(RxAppCompatActivity activity,Map<String,String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getUpdateAds(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getHotSearch(RxAppCompatActivity activity,Map<String,String> map, MyObserver mOservser){
        // getHotSearch and getHotSearch2 call different helper methods, getHotSearchList and
        // getHotSearchList2. Each has an activity and a fragment form, spread across this block
        // rather than kept together.
        RxRetrofitHelper.getInstance().getHotSearchList(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getHotSearch2(RxAppCompatActivity activity,Map<String,String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getHotSearchList2(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getHotSearch2(RxFragment activity,Map<String,String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getHotSearchList2(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    public static void getHotSearch(RxFragment activity,Map<String,String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getHotSearchList(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getUserGet(RxFragment activity,Map<String,String> map, MyObserver mOservser){
        // getUserGet has three forms: fragment, activity and MyApp. The MyApp form lets code with
        // no screen host ask for the user. Because it compiles, RxHelper.observableIO2Main must
        // have an overload that takes MyApp or one of its supertypes, and what it does with that
        // object is decided there.
        RxRetrofitHelper.getInstance().getUserget(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getUserGet(RxAppCompatActivity activity,Map<String,String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getUserget(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getUserGet(MyApp activity,Map<String,String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getUserget(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getSetPayPwd(RxAppCompatActivity activity,Map<String,String> map, MyObserver mOservser){
        // Calls setPayPwd. updatePayPassword calls userUpdatePayPassword and getFindPayPassword
        // calls findPayPassword, so setting, changing and recovering the payment password are
        // three separate requests.
        RxRetrofitHelper.getInstance().setPayPwd(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getUserMine(RxFragment activity,Map<String,String> map, MyObserver mOservser){
        // getUserMine calls getMine, while getMineList further down calls mineList. The names are
        // close, but the helper methods differ.
        RxRetrofitHelper.getInstance().getMine(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getUserMine(RxAppCompatActivity activity,Map<String,String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getMine(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    //全部订单
    public static void getAllOrder(RxFragment activity,Map<String, String> map, MyObserver mOservser){
        // Fragment-only call to getOrders. projectOrderPage and wholesaleOrderPage load their
        // order lists through orderPage and wholesaleOrderPage.
        RxRetrofitHelper.getInstance().getOrders(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getReason(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // Calls the helper's getReason, while orderReason further down calls reason. Which wrapper
        // a screen uses decides which request is sent.
        RxRetrofitHelper.getInstance().getReason(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getCancelOrder(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // Both getCancelOrder overloads call getCancelorder. shopOrderCancel further down calls
        // orderCancel instead.
        RxRetrofitHelper.getInstance().getCancelorder(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getCancelOrder(RxFragment activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getCancelorder(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getShopCar(RxFragment activity,Map<String, String> map, MyObserver mOservser){
        // Every cart wrapper from here through getUpadateNums (getShopCar, getGroups,
        // getAddShopCar, getAmount, getDeleteCarGoods, getUpadateNums) has both an activity and a
        // fragment form. A cart shown in either kind of host can call them directly.
        RxRetrofitHelper.getInstance().getUserCar(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getShopCar(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getUserCar(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getGroups(RxFragment activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getGroups(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getGroups(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getGroups(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getAddShopCar(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getAddCar(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getAddShopCar(RxFragment activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getAddCar(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    public static void getAmount(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // getAmount calls getTotalGoods, while getCartGetNum further down calls cartGetNum. These
        // are different requests.
        RxRetrofitHelper.getInstance().getTotalGoods(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getAmount(RxFragment activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getTotalGoods(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getDeleteCarGoods(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // Calls getDelteGoods. getDeleteGoods further down calls deleteGoods, a different helper
        // method.
        RxRetrofitHelper.getInstance().getDelteGoods(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getDeleteCarGoods(RxFragment activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getDelteGoods(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    public static void getUpadateNums(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getupdateCartNum(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getUpadateNums(RxFragment activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getupdateCartNum(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    public static void getDeleteCollect(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // getDeleteCollect and getCollect call getdelCollect and getCollect. getQueryCollectGoods
        // calls queryCollectGoods and shopCartoCollect calls toCollect, each as its own request.
        RxRetrofitHelper.getInstance().getdelCollect(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getCollect(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getCollect(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    public static void getSkuInfo(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // Both forms call getSkuInfo. getSpuSku, getSpecItems and getUpdateSku use other helper
        // methods.
        RxRetrofitHelper.getInstance().getSkuInfo(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getSkuInfo(RxFragment activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getSkuInfo(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    public static void getRefund(RxAppCompatActivity activity,Map<String, RequestBody> map, MyObserver mOservser){
        // Takes Map<String, RequestBody>, so each value must already be wrapped as a RequestBody
        // before the call. getOrderRefund just below takes plain strings and calls
        // orderApplyRefund. orderApplyRefund further down takes RequestBody values and calls
        // applyRefund. That makes three refund requests with two payload shapes.
        RxRetrofitHelper.getInstance().getApplyRefund( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getOrderRefund(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().orderApplyRefund( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    public static void getSysParams(RxFragment activity, Map<String, String> map, MyObserver mOservser){
        // Both getSysParams overloads call getParams with the map unchanged.
        RxRetrofitHelper.getInstance().getParams(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getSysParams(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getParams(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getNewgift(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getNewgift(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getFindPassword(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // Calls getfindPassword. updatePassword further down calls userUpdatePassword, so
        // recovering and changing the login password are separate requests.
        RxRetrofitHelper.getInstance().getfindPassword(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getOrderReceive(RxFragment activity, Map<String, String> map, MyObserver mOservser){
        // Both getOrderReceive forms call getReceive, which lets an order list in a fragment or a
        // detail screen in an activity send the same request.
        RxRetrofitHelper.getInstance().getReceive(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getOrderReceive(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getReceive(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getOrderDelete(RxFragment activity, Map<String, String> map, MyObserver mOservser){
        // getOrderDelete calls getdelete, shopOrderDelete calls orderDelete, and orderDelete calls
        // delete. The wrapper named orderDelete does not call the helper method of that name, so
        // match them by the helper call, not the wrapper name.
        RxRetrofitHelper.getInstance().getdelete(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getOrderDelete(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getdelete(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    /**
     * 电商订单待支付页面 支付接口
     * @param activity
     * @param map
     * @param mOservser
     */
    public static void getPayByOrderId(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // Calls payByOrderId. orderPayByOrderId further down calls orderpayByOrderId, a different
        // helper method despite the near-identical name.
        RxRetrofitHelper.getInstance().payByOrderId(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    /**
     * 单买支付接口
     * @param activity
     * @param map
     * @param mOservser
     */
    public static void payByTradeNo(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // Activity-only. The wrapper and the helper method share the name payByTradeNo, and the
        // map is forwarded as given.
        RxRetrofitHelper.getInstance().payByTradeNo(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    /**
     * 电商订单待支付页面 分配接口
     * @param activity
     * @param map
     * @param mOservser
     */
    public static void paySubAmount(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // Activity-only call to paySubAmount with the map unchanged.
        RxRetrofitHelper.getInstance().paySubAmount(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    /**
     * 电商 物流评价添加
     * @param activity
     * @param map
     * @param mOservser
     */
    public static void getEvaluateAdd(RxAppCompatActivity activity, Map<String, RequestBody> map, MyObserver mOservser){
        // Takes Map<String, RequestBody>, so text fields must be wrapped before the call.
        // evaluateAdd and saveEvaluate further down take the same map type but call evaluateadd
        // and EvaluateSaveEvaluate.
        RxRetrofitHelper.getInstance().getEvaluateAdd( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getEvaluateList(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // Calls getEvaluateList. storeEvaluateList calls evaluateList and evaluateMineList calls
        // evaluatemineList, so there are three evaluation lists from three helper methods.
        RxRetrofitHelper.getInstance().getEvaluateList( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getDetileReFund(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // The refund-detail, cancel, update and courier-upload wrappers here call
        // getdetailsRefund, getcancelRefund, getupdateRefund and getuploadCourier. Cancel takes
        // strings; update and courier upload take RequestBody values.
        RxRetrofitHelper.getInstance().getdetailsRefund( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getCancelReFund(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getcancelRefund( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getUpdateReFund(RxAppCompatActivity activity, Map<String, RequestBody> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getupdateRefund( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getUploadCourier(RxAppCompatActivity activity, Map<String, RequestBody> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getuploadCourier( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getDiscussData(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // getDiscussData calls getEvaluategetData and getEvaluateGetData calls evaluategetData.
        // evaluateGetData and getEvaluateData both call shopevaluategetData. That is four wrapper
        // names over three helper methods.
        RxRetrofitHelper.getInstance().getEvaluategetData( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getDiscussData(RxFragment activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getEvaluategetData( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    public static void getQueryGoodsByCategory(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // Activity-only call to getqueryGoodsByCategory, separate from getGoodsByCategoryType's
        // getGoodsList.
        RxRetrofitHelper.getInstance().getqueryGoodsByCategory(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    /**
     * 核销信息
     * @param activity
     * @param map
     * @param mOservser
     */
    public static void courierInfo(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // The wrapper is courierInfo, but the helper method is courierGetInfo.
        RxRetrofitHelper.getInstance().courierGetInfo(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getAccount(RxFragment activity,Map<String, String> map, MyObserver mOservser){
        // getAccount (fragment) calls getaccount, while getAccountget (activity) calls
        // getaccountget. They are two different requests, not host overloads of one.
        RxRetrofitHelper.getInstance().getaccount(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getAccountget(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getaccountget(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getQueryAllCategorys(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // Calls getqueryAllCategorys. getFirstType above calls getQueryCategorys.
        RxRetrofitHelper.getInstance().getqueryAllCategorys( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getAllPoint(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // getAllPoint and getAllPointDetile call getAllpoint and getAllpointDetile, both with
        // activity hosts only.
        RxRetrofitHelper.getInstance().getAllpoint( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getAllPointDetile(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getAllpointDetile( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getAllCoupon(RxFragment activity,Map<String, String> map, MyObserver mOservser){
        // getAllCoupon has only a fragment form. getCouponReceive just below has both forms, and
        // getCouponByCode and getCouponToUse are activity-only.
        RxRetrofitHelper.getInstance().getAllCoupon( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getCouponReceive(RxFragment activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getCouponreceive( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getCouponReceive(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getCouponreceive( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getCouponByCode(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getCouponByCode( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getCouponToUse(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getCoupontoUse( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getUpdateAvatar(RxAppCompatActivity activity,Map<String, RequestBody> map, MyObserver mOservser){
        // Takes Map<String, RequestBody>, so the image and any text fields must be wrapped before
        // the call to getupdateAvatar.
        RxRetrofitHelper.getInstance().getupdateAvatar( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void checkIdCard(RxAppCompatActivity activity,Map<String, RequestBody> map, MyObserver mOservser){
        // Sends a Map<String, RequestBody> to checkIdCard. getIdCard further down sends a single
        // MultipartBody.Part to getIdCard instead.
        RxRetrofitHelper.getInstance().checkIdCard( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void verifyBank(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // verifyBank, getBankInfo and verifyUser call the helper methods of the same names.
        // authentication further down calls userAuthentication.
        RxRetrofitHelper.getInstance().verifyBank( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getBankInfo(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getBankInfo( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void verifyUser(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().verifyUser( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getUsergetJunior(RxFragment activity,Map<String, String> map, MyObserver mOservser){
        // Fragment-only. The wrapper is getUsergetJunior, but the helper method is getUserJunior.
        RxRetrofitHelper.getInstance().getUserJunior( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getShippingAddress(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // The getShipping* wrappers call getAddresslist, getAddressupdateDef and getAddressDel,
        // which are not the helper methods used by getAllAddress or getdefAddress above.
        RxRetrofitHelper.getInstance().getAddresslist( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getShippingUpdateDef(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getAddressupdateDef( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getShippingAddressDel(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getAddressDel( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getToWithDraw(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // getToWithDraw takes string values and calls getToWithdraw. getWithDraw takes RequestBody
        // values and calls getWithdraw, so the two differ in payload type as well as helper
        // method.
        RxRetrofitHelper.getInstance().getToWithdraw( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getWithDraw(RxAppCompatActivity activity,Map<String, RequestBody> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getWithdraw( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getNeedBindLeaders(RxAppCompatActivity activity, RequestBody body, MyObserver mOservser){
        // Both getNeedBindLeaders forms take a ready-built RequestBody and pass it unchanged to
        // getneedBindLeaders.
        RxRetrofitHelper.getInstance().getneedBindLeaders(body).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getNeedBindLeaders(RxFragment activity, RequestBody body, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getneedBindLeaders(body).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getLoginOut(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // Calls getlogout. Anything the app clears locally on logout is done by the caller's
        // observer, not here.
        RxRetrofitHelper.getInstance().getlogout( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getPlicy(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // The wrapper is getPlicy, but the helper method is getArticleget.
        RxRetrofitHelper.getInstance().getArticleget( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getCheckLogooff(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // getCheckLogooff, getCheckCondition and getUserLogoff call getcheckLogoff, checkCondition
        // and logoff. Nothing in this class makes one wait for another, so any check before
        // logging off must be ordered by the caller's observers.
        RxRetrofitHelper.getInstance().getcheckLogoff( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getCheckCondition(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().checkCondition( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getUserLogoff(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().logoff( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getClearInvalid(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // Both getClearInvalid forms call clearInvalid with the map unchanged.
        RxRetrofitHelper.getInstance().clearInvalid( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getClearInvalid(RxFragment activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().clearInvalid( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getQueryCollectGoods(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // getQueryCollectGoods, getDeleteGoods and getFindPayPassword call queryCollectGoods,
        // deleteGoods and findPayPassword, all with activity hosts only.
        RxRetrofitHelper.getInstance().queryCollectGoods( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getDeleteGoods(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().deleteGoods( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getFindPayPassword(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().findPayPassword( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getMineList(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // Both getMineList forms call mineList.
        RxRetrofitHelper.getInstance().mineList( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getMineList(RxFragment activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().mineList( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getEvaluateGetData(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // Calls evaluategetData, which is not the same helper method as getEvaluategetData or
        // shopevaluategetData.
        RxRetrofitHelper.getInstance().evaluategetData( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getCartGetNum(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // Calls cartGetNum, separate from getAmount's getTotalGoods.
        RxRetrofitHelper.getInstance().cartGetNum( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getEvaluateUpdate(RxAppCompatActivity activity, Map<String, RequestBody> map, MyObserver mOservser){
        // Calls evaluateUpdate. The wrapper evaluateUpdate further down calls evaluateupdate, so
        // two helper methods differ only in letter case, and the wrappers cross the names over.
        RxRetrofitHelper.getInstance().evaluateUpdate( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getLoginByWx(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // getLoginByWx and getLoginByQq call loginByWx and loginByQq. bindQq and bindWx further
        // down call userBindQq and userBindWx instead.
        RxRetrofitHelper.getInstance().loginByWx( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getLoginByQq(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().loginByQq( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getSpecItems(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // Both getSpecItems forms call getspecItems, and both getUpdateSku forms just below call
        // updateSku.
        RxRetrofitHelper.getInstance().getspecItems( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getSpecItems(RxFragment activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getspecItems( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getUpdateSku(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().updateSku( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getUpdateSku(RxFragment activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().updateSku( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getBindMobile(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // Like getVerficateLogin, this passes the endpoint path to the helper as a string
        // argument. updateMobile further down calls userUpdateMobile with no path argument.
        RxRetrofitHelper.getInstance().bindMobile( "/web/user/bindMobile",map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getShopList(RxFragment activity,Map<String, String> map, MyObserver mOservser){
        // Fragment-only call to shopList.
        RxRetrofitHelper.getInstance().shopList( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getShareGood(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // Activity-only call to shareGood. The other share wrappers further down call getShareImg,
        // getSharInfo, getShare, getShareObj and getCourseShare.
        RxRetrofitHelper.getInstance().shareGood( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    //店铺详情
    public static void storeOrderDetile(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // Calls shopget. The wrapper's name and the helper method's name differ, so trace it by
        // the call.
        RxRetrofitHelper.getInstance().shopget( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    //商品列表
    public static void storeProductList(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // storeProductList, storeProductDetile and storeAllPersonList call projectList,
        // projectDetile and staffList.
        RxRetrofitHelper.getInstance().projectList( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void storeProductDetile(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().projectDetile( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void storeAllPersonList(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().staffList( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    //获取一个店铺评价信息
    public static void storeStoreEvaluate(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // Calls evaluateGetDemon, unlike getDemon above, which calls getoneDemon.
        RxRetrofitHelper.getInstance().evaluateGetDemon( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    //获取列表展示的评价信息列表
    public static void storeEvaluateList(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().evaluateList( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    //商品详情-获取器材信息
    public static void getInstrument(RxFragment activity,Map<String, String> map, MyObserver mOservser){
        // Fragment-only call to goodGetInstrument.
        RxRetrofitHelper.getInstance().goodGetInstrument( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    //创单预判断
    public static void shopOrderTopay(RxAppCompatActivity activity,RequestBody body, MyObserver mOservser){
        // Makes the same helper call with the same parameter types as the activity getTopay above.
        RxRetrofitHelper.getInstance().shopOrderTopay( body).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    //创单
    public static void shopOrderPay(RxAppCompatActivity activity,RequestBody body, MyObserver mOservser){
        // Makes the same helper call with the same parameter types as getPay above.
        RxRetrofitHelper.getInstance().getpay( body).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    //主动查询接口
    public static void orderSyncPay(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // orderSyncPay has fragment, activity and MyApp forms, so the same syncPay request can be
        // sent from a screen or from the MyApp object when no screen host is at hand.
        RxRetrofitHelper.getInstance().syncPay( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void orderSyncPay(RxFragment activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().syncPay( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void orderSyncPay(MyApp activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().syncPay( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    //查询支付账期
    public static void orderGet(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // The wrapper is orderGet, but the helper method is orderget, all lower case.
        RxRetrofitHelper.getInstance().orderget( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void projectRecommend(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // projectRecommend calls recommend. projectOrderPage, just below, is fragment-only and
        // calls orderPage.
        RxRetrofitHelper.getInstance().recommend( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void projectOrderPage(RxFragment activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().orderPage( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void goodGetVipGift(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // The wrapper is goodGetVipGift, but the helper method is getVipGift.
        RxRetrofitHelper.getInstance().getVipGift( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void shopOrderCancel(RxFragment activity,Map<String, String> map, MyObserver mOservser){
        // Both shopOrderCancel forms call orderCancel. getCancelOrder above calls getCancelorder.
        RxRetrofitHelper.getInstance().orderCancel( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void shopOrderCancel(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().orderCancel( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void shopOrderDelete(RxFragment activity,Map<String, String> map, MyObserver mOservser){
        // Fragment-only. This wrapper calls orderDelete, while the activity wrapper named
        // orderDelete calls delete.
        RxRetrofitHelper.getInstance().orderDelete( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void orderPayByOrderId(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // Calls orderpayByOrderId, not the payByOrderId used by getPayByOrderId above.
        RxRetrofitHelper.getInstance().orderpayByOrderId( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void orderReason(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().reason( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void orderDelete(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().delete( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void orderApplyRefund(RxAppCompatActivity activity,Map<String, RequestBody> map, MyObserver mOservser){
        // Takes Map<String, RequestBody> and calls applyRefund. getOrderRefund above takes strings
        // and calls orderApplyRefund, so the wrapper and helper names cross over.
        RxRetrofitHelper.getInstance().applyRefund( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void goodListZone(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // The wrapper is goodListZone, but the helper method is listZone.
        RxRetrofitHelper.getInstance().listZone(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void evaluateMineList(RxFragment activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().evaluatemineList( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getUnUseProjects(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // The project-code wrappers here call orderGetUnUseProjects, queryShopsByProject,
        // getOneUnUseCode and getUsedProjects. codeUsed and orderUsed just below have both host
        // forms.
        RxRetrofitHelper.getInstance().orderGetUnUseProjects( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void shopQueryShopsByProject(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().queryShopsByProject( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void orderGetOneUnUseCode(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getOneUnUseCode( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void orderGetUsedProjects(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getUsedProjects( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void orderCodeUsed(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // Both orderCodeUsed forms call codeUsed, and both orderOrderUsed forms call orderUsed.
        RxRetrofitHelper.getInstance().codeUsed( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void orderCodeUsed(RxFragment activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().codeUsed( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void orderOrderUsed(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().orderUsed( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void orderOrderUsed(RxFragment activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().orderUsed( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void queryRefunds(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // The wrapper is queryRefunds, but the helper method is orderQueryRefunds.
        RxRetrofitHelper.getInstance().orderQueryRefunds( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void updateUserInfo(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // Calls userUpdateUserInfo. updateLiveUserInfo further down calls a separate helper method
        // of its own name.
        RxRetrofitHelper.getInstance().userUpdateUserInfo( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void evaluateGetData(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // evaluateGetData and getEvaluateData match in host type, map type and helper call,
        // shopevaluategetData, so they send the same request.
        RxRetrofitHelper.getInstance().shopevaluategetData( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getEvaluateData(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().shopevaluategetData( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void evaluateAdd(RxAppCompatActivity activity, Map<String, RequestBody> map, MyObserver mOservser){
        // evaluateAdd, saveEvaluate and evaluateUpdate take Map<String, RequestBody> and call
        // evaluateadd, EvaluateSaveEvaluate and evaluateupdate.
        RxRetrofitHelper.getInstance().evaluateadd( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void saveEvaluate(RxAppCompatActivity activity, Map<String, RequestBody> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().EvaluateSaveEvaluate( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void evaluateUpdate(RxAppCompatActivity activity, Map<String, RequestBody> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().evaluateupdate( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void authentication(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // The wrapper is authentication, but the helper method is userAuthentication.
        RxRetrofitHelper.getInstance().userAuthentication( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    public static void updateMobile(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // updateMobile, updatePayPassword and updatePassword call the user-prefixed helper
        // methods: userUpdateMobile, userUpdatePayPassword and userUpdatePassword.
        RxRetrofitHelper.getInstance().userUpdateMobile( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void updatePayPassword(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().userUpdatePayPassword( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void updatePassword(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().userUpdatePassword( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void bindQq(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // bindQq and bindWx call userBindQq and userBindWx, separate from the loginByQq and
        // loginByWx requests.
        RxRetrofitHelper.getInstance().userBindQq( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void bindWx(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().userBindWx( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    public static void queryChatUsers(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // queryChatUsers calls imQueryChatUsers and timQueryChatUsers calls timQueryChatUsers, so
        // the two user lists come from separate helper methods.
        RxRetrofitHelper.getInstance().imQueryChatUsers( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void timQueryChatUsers(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().timQueryChatUsers( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void timContactCustomer(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // Activity-only call to timContactCustomer with the map unchanged.
        RxRetrofitHelper.getInstance().timContactCustomer( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getTimUser(RxFragment activity,Map<String, String> map, MyObserver mOservser){
        // getTimUser has fragment, activity and MyApp forms, all calling getTimUser. The MyApp
        // form serves callers with no screen host.
        RxRetrofitHelper.getInstance().getTimUser( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getTimUser(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getTimUser( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getTimUser(MyApp activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getTimUser( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void imGetHelpList(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // imGetHelpList and imGetHelpInfo call getHelpList and getHelpInfo.
        RxRetrofitHelper.getInstance().getHelpList( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void imGetHelpInfo(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getHelpInfo( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void queryNotices(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // Activity-only call to queryNotices.
        RxRetrofitHelper.getInstance().queryNotices( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    public static void feedbackList(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // feedbackList and feedbackDetails take strings. feedbackAdd takes Map<String,
        // RequestBody>, so its values must be wrapped before the call.
        RxRetrofitHelper.getInstance().feedbacklist( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void feedbackAdd(RxAppCompatActivity activity,Map<String, RequestBody> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().feedbackadd( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void feedbackDetails(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().feedbackdetails( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void addressDefult(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // The wrapper is addressDefult, but the helper method is addressdef. getdefAddress above
        // calls getdef instead.
        RxRetrofitHelper.getInstance().addressdef( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void calcFreight(RxAppCompatActivity activity, RequestBody body, MyObserver mOservser){
        // Takes a ready-built RequestBody and passes it unchanged to addressCalcFreight.
        RxRetrofitHelper.getInstance().addressCalcFreight( body).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void cashCouponGiveOut(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // cashCouponGiveOut calls giveOut and couponGiveOut calls couponGiveOut. cashCouponList
        // further down reads its list through cashCouponlist.
        RxRetrofitHelper.getInstance().giveOut( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void couponGiveOut(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().couponGiveOut( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void checkVersion(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // checkVersion has an RxAppCompatActivity form and an Application form, both calling
        // getAppInfo. Both types are Contexts, but neither extends the other, so a null first
        // argument matches both and does not compile; a cast picks one.
        RxRetrofitHelper.getInstance().getAppInfo( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void checkVersion(Application activity, Map<String, String> map, MyObserver mOservser){
        // The Application form lets a version check run with no screen host. getUUID further down
        // also takes an Application.
        RxRetrofitHelper.getInstance().getAppInfo( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void shopCartoCollect(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // Both shopCartoCollect forms call toCollect with the map unchanged.
        RxRetrofitHelper.getInstance().toCollect( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void shopCartoCollect(RxFragment activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().toCollect( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void bannerListPic(RxFragment activity, Map<String, String> map, MyObserver mOservser){
        // bannerListPic's fragment and activity forms sit apart in this class, but both call
        // listPic.
        RxRetrofitHelper.getInstance().listPic( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void orderWarnSend(RxFragment activity, Map<String, String> map, MyObserver mOservser){
        // Both orderWarnSend forms call warnSend.
        RxRetrofitHelper.getInstance().warnSend( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void orderWarnSend(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().warnSend( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void dictionarySearchKeys(RxFragment activity, Map<String, String> map, MyObserver mOservser){
        // dictionarySearchKeys and searchKeys are the same fragment wrapper around searchKey, and
        // neither has an activity form.
        RxRetrofitHelper.getInstance().searchKey( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void bannerListPic(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().listPic( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void searchKeys(RxFragment activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().searchKey( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void cashCouponList(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // Activity-only call to cashCouponlist.
        RxRetrofitHelper.getInstance().cashCouponlist( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    public static void joinAdd(RxAppCompatActivity activity,Map<String, Object> map, MyObserver mOservser){
        // Takes Map<String, Object> rather than strings, so values of any type can go in. How they
        // are encoded is decided by joinadd in the helper. setHost further down takes the same map
        // type.
        RxRetrofitHelper.getInstance().joinadd( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getAllPic(RxFragment activity,Map<String, String> map, MyObserver mOservser){
        // Both getAllPic forms call allPic.
        RxRetrofitHelper.getInstance().allPic( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getAllPic(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().allPic( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    public static void getCancelQrCode(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // The wrapper is getCancelQrCode, but the helper method is getQrCode.
        RxRetrofitHelper.getInstance().getQrCode( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getReFillCardList(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // Calls getReFillList. The related give-out and destroy wrappers below call
        // reFillCardGiveOut and destroy.
        RxRetrofitHelper.getInstance().getReFillList( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    public static void getToDestroy(RxAppCompatActivity activity,RequestBody map, MyObserver mOservser){
        // Sends a single RequestBody, even though the parameter is named map, to toDestroy.
        // getReFillCardDestroy further down sends one to destroy, a different helper method.
        RxRetrofitHelper.getInstance().toDestroy( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void selfDelivery(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // selfDelivery, getActive and getDetails call selfDelivery, active and details, all
        // activity-only with the map unchanged.
        RxRetrofitHelper.getInstance().selfDelivery( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getActive(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().active( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    public static void getDetails(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().details( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getReFillCardGiveOut(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().reFillCardGiveOut( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getReFillCardDestroy(RxAppCompatActivity activity, RequestBody map, MyObserver mOservser){
        // Takes a RequestBody, named map, and passes it to destroy.
        RxRetrofitHelper.getInstance().destroy( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getDeviceList(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // The device wrappers here call deviceList, getDeviceBySnr, getbind, getLatestReport,
        // getRangeReport, mechineUnBind and modifyDeviceName. Each is a separate request with an
        // activity host only.
        RxRetrofitHelper.getInstance().deviceList( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getDeviceBySnr(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getDeviceBySnr( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getBindMechine(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // The wrapper is getBindMechine, but the helper method is getbind.
        RxRetrofitHelper.getInstance().getbind( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    //获取最近报告
    public static void getLatestReport(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getLatestReport( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    //获取多个报告
    public static void getRangeReport(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getRangeReport( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    //解绑设备
    public static void getMechineUnBind(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // The wrapper is getMechineUnBind, but the helper method is mechineUnBind.
        RxRetrofitHelper.getInstance().mechineUnBind( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void modifyDeviceName(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().modifyDeviceName( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getNewsInfoList(RxFragment activity, Map<String, String> map, MyObserver mOservser){
        // Fragment-only call to newsInfolist. getnewsInfo further down is activity-only and calls
        // newsInfoget.
        RxRetrofitHelper.getInstance().newsInfolist( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    //随访列表
    public static void getassessList(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // getassessList and getassessDetail take strings. getassessSave just below takes a
        // ready-built RequestBody, named map, and passes it to assessSave.
        RxRetrofitHelper.getInstance().assesslist( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    //评估详情
    public static void getassessDetail(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().assessDetail( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    //评估保存
    public static void getassessSave(RxAppCompatActivity activity, RequestBody map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().assessSave( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getnewsInfo(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().newsInfoget( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getShopType(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // getShopType and queryGoods call shopType and queryGoods, activity-only.
        RxRetrofitHelper.getInstance().shopType( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void queryGoods(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().queryGoods( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getUUID(Application context,Map<String, String> map, MyObserver mOservser){
        // The host here is an Application parameter named context. It goes to
        // RxHelper.observableIO2Main the same way the screen hosts do elsewhere.
        RxRetrofitHelper.getInstance().uuid( map).compose(RxHelper.observableIO2Main(context)).subscribe(mOservser);
    }
    public static void getWaitPay(RxAppCompatActivity activity,RequestBody map, MyObserver mOservser){
        // getWaitPay, getWaitOrder and getWaitPayCode each take a RequestBody, named map. They
        // call WaitPay, getWaitOrder and getWaitPayCode.
        RxRetrofitHelper.getInstance().WaitPay( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getWaitOrder(RxAppCompatActivity activity,RequestBody map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getWaitOrder( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getCertificat(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // getCertificat, getAudioList and getCategoryList call the helper methods of the same
        // names.
        RxRetrofitHelper.getInstance().getCertificat( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getAudioList(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getAudioList( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getCategoryList(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getCategoryList( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    //分享海报
    public static void getShareImg(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // getShareImg, getSharInfo and getShare are separate requests to the helper methods of the
        // same names.
        RxRetrofitHelper.getInstance().getShareImg( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getSharInfo(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getSharInfo( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getShare(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getShare( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    public static void uploadImg(RxAppCompatActivity activity, MultipartBody.Part body, MyObserver mObserver) {
        // uploadImg and upload each send a single MultipartBody.Part, which the caller builds
        // before the call, to the helper methods of the same names. Their observer parameter is
        // named mObserver, unlike the mOservser used above.
        RxRetrofitHelper.getInstance().uploadImg(body).compose(RxHelper.observableIO2Main(activity)).subscribe(mObserver);
    }
    public static void upload(RxAppCompatActivity activity, MultipartBody.Part body, MyObserver mObserver) {
        RxRetrofitHelper.getInstance().upload(body).compose(RxHelper.observableIO2Main(activity)).subscribe(mObserver);
    }
    public static void getShopEntryImg(RxAppCompatActivity activity, Map<String, String> map, MyObserver mObserver) {
        // getShopEntryImg and getGroupEntryList call the helper methods of the same names.
        RxRetrofitHelper.getInstance().getShopEntryImg(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mObserver);
    }
    public static void getGroupEntryList(RxAppCompatActivity activity, Map<String, String> map, MyObserver mObserver) {
        RxRetrofitHelper.getInstance().getGroupEntryList(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mObserver);
    }
    public static void grantWelfare(RxAppCompatActivity activity,Map<String,String> map, MyObserver observer) {
        // grantWelfare and getSleepHomeIcon call the helper methods of the same names,
        // activity-only.
        RxRetrofitHelper.getInstance().grantWelfare(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void getSleepHomeIcon(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        RxRetrofitHelper.getInstance().getSleepHomeIcon(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void searchDoctorQuery(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        // searchDoctorQuery, getDeptList, getDoctorList and getDetects call the helper methods of
        // the same names, each with the map unchanged.
        RxRetrofitHelper.getInstance().searchDoctorQuery(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void getDeptList(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        RxRetrofitHelper.getInstance().getDeptList(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void getDoctorList(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        RxRetrofitHelper.getInstance().getDoctorList(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void getDetects(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        RxRetrofitHelper.getInstance().getDetects(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    //医生详情
    public static void getDoctor(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        // Activity-only call to getDoctor.
        RxRetrofitHelper.getInstance().getDoctor(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }

    //就诊人
    public static void patientList(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        // patientList, patientSave and patientDelete are three separate requests. Nothing here
        // orders them, so refreshing the list after a save or delete is done by the caller's
        // observer.
        RxRetrofitHelper.getInstance().patientList(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void patientSave(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        RxRetrofitHelper.getInstance().patientSave(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void patientDelete(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        RxRetrofitHelper.getInstance().patientDelete(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void getTags(RxAppCompatActivity activity,Map<String,String> map, MyObserver observer) {
        // getTags, getAgreements and saveUserAgreements call the helper methods of the same names.
        RxRetrofitHelper.getInstance().getTags(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void getAgreements(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        RxRetrofitHelper.getInstance().getAgreements(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void saveUserAgreements(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        RxRetrofitHelper.getInstance().saveUserAgreements(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void getToConsult(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        // Calls getToConsult with strings. getConsultPay and saveConsult just below take
        // Map<String, RequestBody>, so their values must be wrapped before the call.
        RxRetrofitHelper.getInstance().getToConsult(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void getConsultPay(RxAppCompatActivity activity,Map<String, RequestBody> map, MyObserver observer) {
        RxRetrofitHelper.getInstance().getConsultPay(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void saveConsult(RxAppCompatActivity activity,Map<String, RequestBody> map, MyObserver observer) {
        RxRetrofitHelper.getInstance().saveConsult(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void getDoctorSchedules(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        // The consult wrappers from here on call getDoctorSchedules, queryConsultRooms,
        // getConsultRoomDetail, updateState, queryTeamHis, queryChatHis and queryConsultHis, each
        // as its own request.
        RxRetrofitHelper.getInstance().getDoctorSchedules(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void queryConsultRooms(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        RxRetrofitHelper.getInstance().queryConsultRooms(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void getConsultRoomDetail(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        RxRetrofitHelper.getInstance().getConsultRoomDetail(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void updateState(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        RxRetrofitHelper.getInstance().updateState(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void queryTeamHis(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        RxRetrofitHelper.getInstance().queryTeamHis(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void queryChatHis(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        RxRetrofitHelper.getInstance().queryChatHis(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void queryConsultHis(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        RxRetrofitHelper.getInstance().queryConsultHis(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void setTeamRead(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        // setTeamRead calls setTeamRead, while the setRead forms just below call setRead.
        RxRetrofitHelper.getInstance().setTeamRead(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void setRead(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        // setRead has an RxAppCompatActivity form and a Context form. RxAppCompatActivity is
        // itself a Context, so an activity argument, or a null one, picks the more specific
        // activity form. Other contexts, such as a service or the application, fall to the Context
        // form.
        RxRetrofitHelper.getInstance().setRead(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void setRead(Context activity,Map<String, String> map, MyObserver observer) {
        RxRetrofitHelper.getInstance().setRead(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void getDictByCode(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        // Activity-only call to getDictByCode.
        RxRetrofitHelper.getInstance().getDictByCode(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void submitComplaint(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        // submitComplaint and sysSubmitComplaint call different helper methods of those names, so
        // they are two separate requests.
        RxRetrofitHelper.getInstance().submitComplaint(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }

    public static void sysSubmitComplaint(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        RxRetrofitHelper.getInstance().sysSubmitComplaint(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void getCmdContent(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        // Activity-only call to getCmdContent.
        RxRetrofitHelper.getInstance().getCmdContent(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void categorys(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        // categorys and drugsPage take strings. drugsPrice and createRecipeConsult just below take
        // a ready-built RequestBody and pass it unchanged.
        RxRetrofitHelper.getInstance().categorys(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void drugsPage(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        RxRetrofitHelper.getInstance().drugsPage(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void drugsPrice(RxAppCompatActivity activity,@Body RequestBody requestBody, MyObserver observer) {
        RxRetrofitHelper.getInstance().drugsPrice(requestBody).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }

    public static void createRecipeConsult(RxAppCompatActivity activity,@Body RequestBody requestBody, MyObserver observer) {
        RxRetrofitHelper.getInstance().createRecipeConsult(requestBody).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }

    public static void getRecipe(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        // getRecipe and drugsDetail call the helper methods of the same names.
        RxRetrofitHelper.getInstance().getRecipe(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void drugsDetail(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        RxRetrofitHelper.getInstance().drugsDetail(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    //直播量表登录
    public static void getLive(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        // Activity-only call to getLive with the map unchanged.
        RxRetrofitHelper.getInstance().getLive(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    //判断用户是否已经提交了线下就诊证明
    public static void submitOfflineHospitalProof(RxAppCompatActivity activity,@Body RequestBody requestBody, MyObserver observer) {
        // Takes a RequestBody and passes it unchanged to submitOfflineHospitalProof.
        RxRetrofitHelper.getInstance().submitOfflineHospitalProof(requestBody).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }

    //快捷回复：发送医生医患操作消息
    public static void sendDoctorQuickReplyOptionMsg(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        // Activity-only call to sendDoctorQuickReplyOptionMsg.
        RxRetrofitHelper.getInstance().sendDoctorQuickReplyOptionMsg(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    //O2O是否绑定
    public static void getO2OUser(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        // getO2OUser and cancelO2OUser call the helper methods of the same names. getO2OUpdate
        // just below calls updateO2OUser.
        RxRetrofitHelper.getInstance().getO2OUser(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    //O2O绑定
    public static void getO2OUpdate(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        RxRetrofitHelper.getInstance().updateO2OUser(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    //O2O解绑
    public static void cancelO2OUser(RxAppCompatActivity activity,Map<String, String> map, MyObserver observer) {
        RxRetrofitHelper.getInstance().cancelO2OUser(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void wholesaleOrderPage(RxFragment activity,Map<String, String> map, MyObserver observer) {
        // wholesaleOrderPage is fragment-only and wholesalePage is activity-only, so each can be
        // called from only one kind of host.
        RxRetrofitHelper.getInstance().wholesaleOrderPage(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void wholesalePage(RxAppCompatActivity activity, Map<String, String> map, MyObserver observer) {
        RxRetrofitHelper.getInstance().wholesalePage(map).compose(RxHelper.observableIO2Main(activity)).subscribe(observer);
    }
    public static void getWaitPayCode(RxAppCompatActivity activity,RequestBody map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getWaitPayCode(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    //睡眠专家
    public static void sleepExpert(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // Activity-only call to sleepExpert.
        RxRetrofitHelper.getInstance().sleepExpert( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    public static void verifyPwd(RxAppCompatActivity activity,Map<String, String> map, MyObserver mObserver) {
        // Activity-only call to verifyPwd. Its observer parameter is named mObserver.
        RxRetrofitHelper.getInstance().verifyPwd(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mObserver);
    }

    public static void queryServiceShops(RxAppCompatActivity activity, RequestBody requestBody, MyObserver mOservser){
        // Takes a ready-built RequestBody and passes it unchanged to queryServiceShops.
        RxRetrofitHelper.getInstance().queryServiceShops( requestBody).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    public static void codeRun(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // codeRun, getContent and codeGetContent call three different helper methods.
        RxRetrofitHelper.getInstance().codeRun( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getMeeting(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // The meeting wrappers getMeeting, beginMeeting, getMeetingMembers and finishMeeting are
        // separate requests. Any start-then-finish order is kept by callers, not by this class.
        RxRetrofitHelper.getInstance().getMeeting( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void listProj(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().listProj(map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getShareProjectInfo(RxAppCompatActivity activity, RequestBody requestBody, MyObserver mOservser){
        // Takes a RequestBody and passes it unchanged to getShareProjectInfo.
        RxRetrofitHelper.getInstance().getShareProjectInfo(requestBody).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void listReceiveProject(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // listReceiveProject and receiveProject call the helper methods of the same names.
        RxRetrofitHelper.getInstance().listReceiveProject( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void receiveProject(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().receiveProject( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getContent(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getContent( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void beginMeeting(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().beginMeeting( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void liveToShare(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // Activity-only call to liveToShare.
        RxRetrofitHelper.getInstance().liveToShare( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    public static void updateLiveUserInfo(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // Calls updateLiveUserInfo, separate from updateUserInfo's userUpdateUserInfo.
        RxRetrofitHelper.getInstance().updateLiveUserInfo( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getMeetingMembers(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getMeetingMembers( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    public static void finishMeeting(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().finishMeeting( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void updateRel(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // updateRel and getStarAgreement call the helper methods of the same names.
        RxRetrofitHelper.getInstance().updateRel( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getStarAgreement(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getStarAgreement( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    //商品详情
    public static void getSpuSku(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // Activity-only call to getSpuSku, separate from getSkuInfo's getSkuInfo.
        RxRetrofitHelper.getInstance().getSpuSku( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void queryGroupMembers(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // Activity-only call to queryGroupMembers.
        RxRetrofitHelper.getInstance().queryGroupMembers( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    //自定义分享的Url
    public static void getCourseShare(RxAppCompatActivity activity,Map<String, String> map, MyObserver mOservser){
        // Activity-only call to getCourseShare.
        RxRetrofitHelper.getInstance().getCourseShare( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getImUserById(RxAppCompatActivity activity,Map<String,String> map, MyObserver mOservser){
        // Activity-only call to getImUserById with the map unchanged.
        RxRetrofitHelper.getInstance().getImUserById( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getIdCard(RxAppCompatActivity activity, MultipartBody.Part body, MyObserver mOservser){
        // Sends a single MultipartBody.Part to getIdCard, unlike checkIdCard, which sends a
        // Map<String, RequestBody>.
        RxRetrofitHelper.getInstance().getIdCard( body).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void certPage(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // certPage and getShareObj call the helper methods of the same names.
        RxRetrofitHelper.getInstance().certPage( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getShareObj(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getShareObj( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getOtherInfos(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // getOtherInfos and getOtherSdkInfos call two separate helper methods of those names.
        RxRetrofitHelper.getInstance().getOtherInfos( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void getOtherSdkInfos(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        RxRetrofitHelper.getInstance().getOtherSdkInfos( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }

    public static void getUsablePayTypes(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // Activity-only call to getUsablePayTypes.
        RxRetrofitHelper.getInstance().getUsablePayTypes( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void setHost(RxAppCompatActivity activity, Map<String, Object> map, MyObserver mOservser){
        // Takes Map<String, Object>, like joinAdd, and passes it to setHost.
        RxRetrofitHelper.getInstance().setHost( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
    public static void codeGetContent(RxAppCompatActivity activity, Map<String, String> map, MyObserver mOservser){
        // Calls codeGetContent, which is separate from getContent and codeRun above.
        RxRetrofitHelper.getInstance().codeGetContent( map).compose(RxHelper.observableIO2Main(activity)).subscribe(mOservser);
    }
}
