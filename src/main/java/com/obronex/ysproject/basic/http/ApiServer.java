/*
 * Declares the Retrofit service interface for the app's backend: each abstract method maps one
 * HTTP endpoint to a typed Observable, and Retrofit's create call supplies the implementation, so
 * the interface holds no state and imposes no call order. Most methods POST with every parameter
 * carried in the URL query string through a query map. Others send a caller-built JSON
 * RequestBody, a multipart body, or a form-encoded body to a URL passed at call time, and one
 * streams a ranged GET download. Many paths are bound to more than one method, sometimes with
 * different response types, so the method picked decides how the same reply is decoded.
 */
package com.obronex.ysproject.basic.http;

import com.obronex.ysproject.basic.http.retrofit.rx.BaseReponse;
import com.obronex.ysproject.entity.AliPayBean;
import com.obronex.ysproject.entity.AllPicBean;
import com.obronex.ysproject.entity.AmountBean;
import com.obronex.ysproject.entity.AudioListBean;
import com.obronex.ysproject.entity.BalanceBean;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.entity.CategoryListBean;
import com.obronex.ysproject.entity.CertificationBean;
import com.obronex.ysproject.entity.CheckConditionBean;
import com.obronex.ysproject.entity.ConsultRoomDetailBean;
import com.obronex.ysproject.entity.CourierBean;
import com.obronex.ysproject.entity.DeptListBean;
import com.obronex.ysproject.entity.DiseaseNamesBean;
import com.obronex.ysproject.entity.DoctorBean;
import com.obronex.ysproject.entity.DoctorSchedulesBean;
import com.obronex.ysproject.entity.DrugsBean;
import com.obronex.ysproject.entity.EvaluateBean;
import com.obronex.ysproject.entity.FeedBackBean;
import com.obronex.ysproject.entity.FilerBean;
import com.obronex.ysproject.entity.GoodsCategoryBean;
import com.obronex.ysproject.entity.GoodsInfoBean;
import com.obronex.ysproject.entity.IntDataBean;
import com.obronex.ysproject.entity.ListCategoryBean;
import com.obronex.ysproject.entity.LiveBean;
import com.obronex.ysproject.entity.LoginBean;
import com.obronex.ysproject.entity.LoopOrderTypeBean;
import com.obronex.ysproject.entity.LooperTitleBean;
import com.obronex.ysproject.entity.MainBean;
import com.obronex.ysproject.entity.MechineBean;
import com.obronex.ysproject.entity.MeetingBean;
import com.obronex.ysproject.entity.MeetingListBean;
import com.obronex.ysproject.entity.NewUserBean;
import com.obronex.ysproject.entity.PatientsBean;
import com.obronex.ysproject.entity.ProvinceBean;
import com.obronex.ysproject.entity.ReFillCardBean;
import com.obronex.ysproject.entity.ReFillCardlistBean;
import com.obronex.ysproject.entity.RecommendBean;
import com.obronex.ysproject.entity.ResultBean;
import com.obronex.ysproject.entity.SearchWordsBean;
import com.obronex.ysproject.entity.ShareNewBean;
import com.obronex.ysproject.entity.ShopListBean;
import com.obronex.ysproject.entity.ShopMainBean;
import com.obronex.ysproject.entity.StoreDetileBean;
import com.obronex.ysproject.entity.StoreEvaluateBean;
import com.obronex.ysproject.entity.StoreOrderPayBean;
import com.obronex.ysproject.entity.StoreProductDetileBean;
import com.obronex.ysproject.entity.StoreProductListBean;
import com.obronex.ysproject.entity.TIMHisBean;
import com.obronex.ysproject.entity.TradeNoEntity;
import com.obronex.ysproject.entity.WXPayBean;
import com.obronex.ysproject.entity.WaitOrderBean;
import com.obronex.ysproject.entity.WaitPayBean;
import com.obronex.ysproject.entity.WearBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * description ：存放API
 */
public interface ApiServer {

    @POST("/web/user/loginByPassword")
    Observable<LoginBean> getPwdLogin(@QueryMap Map<String, String> map);

    /**
     * Decoded into BaseReponse from the retrofit.rx package instead of one of the entity types, so
     * callers of this method must handle that type.
     */
    @POST("/web/user/sendVerifyCode")
    Observable<BaseReponse> getSendCode(@QueryMap Map<String, String> map);

    /**
     * 修改个推账号
     */
    @POST("/web/user/updateRel")
    Observable<FilerBean> updateRel(@QueryMap Map<String, String> params);

    /**
     * A path that starts with a slash is resolved from the host root, which discards any path
     * segment in the base URL. With a base path of /api/, this becomes /web/tim/getImUser.
     * getProvince writes its path without the leading slash, so that request resolves under the
     * base path, as /api/web/address/queryByPid.
     */
    @POST("/web/tim/getImUser")
    Observable<BaseEntity> getTimUser(@QueryMap Map<String, String> params);

    /**
     * 上传文件处理
     */
    @Multipart
    @POST("/web/file/upload")
    Observable<FilerBean> upload(@Part MultipartBody.Part file);

/* 登录 start*/
    /**
     * 登录
     */
    @POST
    @FormUrlEncoded
    Observable<LoginBean> getVerficateLogin(@Url String url, @FieldMap Map<String, String> map);

    /**
     * 设置密码
     */
    @POST("/web/user/setPassword")
    Observable<LoginBean> getSetPwd(@QueryMap Map<String, String> map);

    /**
     * 判断是否登录
     */
    @POST("/web/user/getLoginState")
    Observable<BaseEntity> getLoginState(@QueryMap Map<String, String> map);
    /**
     * 微信登录
     */
    @POST("/web/user/loginByWx")
    Observable<BaseEntity> loginByWx(@QueryMap Map<String, String> map);
    /**
     * QQ登录
     */
    @POST("/web/user/loginByQq")
    Observable<BaseEntity> loginByQq(@QueryMap Map<String, String> map);
    /**
     * 微信绑定
     */
    @POST("/web/user/bindWx")
    Observable<BaseEntity> userBindWx(@QueryMap Map<String, String> map);
    /**
     * QQ绑定
     */
    @POST("/web/user/bindQq")
    Observable<BaseEntity> userBindQq(@QueryMap Map<String, String> map);



    /**
     * 注销
     */
    @POST("/web/user/logout")
    Observable<BaseEntity> getlogout(@QueryMap Map<String, String> map);


    /* 登录 end*/


/*判断血压广告码是否已被使用 start*/

    /**
     * 判断血压广告码是否已被使用
     */
    @POST("/web/code/active")
    Observable<BaseEntity> active(@QueryMap Map<String, String> map);
/*判断血压广告码是否已被使用 end*/

/* 校验血压广告码 start*/

    /**
     * 校验血压广告码
     */
    @POST("/web/activity/code/run")
    Observable<BaseEntity> codeRun(@QueryMap Map<String, String> map);

    /*绑定设备*/
    @POST("/web/device/bind")
    Observable<BaseEntity> getbind(@QueryMap Map<String, String> map);

    /*查看设备*/
    @POST("/web/newsInfo/list")
    Observable<MechineBean> newsInfolist(@QueryMap Map<String, String> map);

    /*获取配置*/
    @GET("/web/sys/getDictByCode")
    Observable<DiseaseNamesBean> getDictByCode(@QueryMap Map<String, String> map);

    /*查看详情*/
    @POST("/web/newsInfo/get")
    Observable<BaseEntity> newsInfoget(@QueryMap Map<String, String> map);

    /*记录判断标签*/
    @POST("/web/consult/getTags")
    Observable<DiseaseNamesBean> getTags(@QueryMap Map<String, String> map);

    /* 获取条件*/
    @POST("/web/user/checkCondition")
    Observable<CheckConditionBean> checkCondition(@QueryMap Map<String, String> map);

    /** 个人中心 start*/
    /**
     * 个人中心
     */
    @POST("/web/user/getMine")
    Observable<BaseEntity> getMine(@QueryMap Map<String, String> map);
/*个人中心end*/


/*首页 start*/

    /**
     * 首页
     */
    @POST("/web/sys/params")
    Observable<MainBean> getParams(@QueryMap Map<String, String> map);

/*首页 end*/


/*  商品列表 start*/

    /**
     * 商品列表
     */
    @POST("/web/good/list")
    Observable<BaseEntity> getSearchGoods(@QueryMap Map<String, String> map);

/* 商品列表 end*/


/*  商品详情 start*/

    /**
     * 商品详情
     */
    @POST("/web/good/getGoodDetail")
    Observable<GoodsInfoBean> getGoodInfo(@QueryMap Map<String, String> map);

    /**
     * 领券中心优惠券详情
     */
    @POST("/web/code/details")
    Observable<BaseEntity> details(@QueryMap Map<String, String> map);


    /**
     * 领券中心
     */
    @POST("/web/cashCoupon/list")
    Observable<BaseEntity> cashCouponlist(@QueryMap Map<String, String> map);




    /**
     * 领券中心领取优惠券
     */
    @POST("/web/cashCoupon/giveOut")
    Observable<BaseEntity> giveOut(@QueryMap Map<String, String> map);
/*  商品详情 end*/


/*最新赠品 start*/

    /**
     * 最新赠品
     */
    @POST("/web/good/getNewgift")
    Observable<BaseEntity> getNewgift(@QueryMap Map<String, String> map);

/*最新赠品 end*/


/*规格数据 start*/

    /**
     * 规格数据
     */
    @POST("/web/good/getSpecItems")
    Observable<GoodsInfoBean> getSkuInfo(@QueryMap Map<String, String> map);

/*规格数据 end*/


/* 加入购物车 start*/

    /**
     * 加入购物车
     */
    @POST("/web/cart/addCart")
    Observable<BaseEntity> getAddCar(@QueryMap Map<String, String> map);

/*加入购物车 end*/


/* 查询 用户购物车 start*/

    /**
     * 查询 用户购物车
     */
    @POST("/web/cart/queryUserCart")
    Observable<BaseEntity> getUserCar(@QueryMap Map<String, String> map);

/* 查询 用户购物车 end*/


/* 删除购物车商品 start*/

    /**
     * 删除购物车商品
     */
    @POST("/web/cart/deleteCartGood")
    Observable<BaseEntity> getDelteGoods(@QueryMap Map<String, String> map);

/*删除购物车商品 end*/


/* 计算商品总价 start*/

    /**
     * 计算商品总价
     */
    @POST("/web/cart/getAmount")
    Observable<AmountBean> getTotalGoods(@QueryMap Map<String, String> map);

/* 计算商品总价  end*/


/* 修改购物车商品规格 start*/

    /**
     * 修改购物车商品规格
     */
    @POST("/web/cart/updateSku")
    Observable<BaseEntity> updateSku(@QueryMap Map<String, String> map);

/*修改购物车商品规格 end*/

    /*修改购物车数量 start*/

    /**
     * 修改购物车数量
     */
    @POST("/web/cart/updateCartNum")
    Observable<AmountBean> getupdateCartNum(@QueryMap Map<String, String> map);


    /*查询购物车数量 start*/

    /**
     * 查询购物车数量
     */
    @POST("/web/cart/getNum")
    Observable<AmountBean> cartGetNum(@QueryMap Map<String, String> map);

    /*修改购物车数量 end*/

    /*是否需要绑定推荐人 start*/

    /**
     * 是否需要绑定推荐人
     */
    @POST("/web/user/needBindLeader")
    Observable<BaseEntity> getneedBindLeader(@QueryMap Map<String, String> map);

    /*是否需要绑定推荐人 end*/

    /**
     * 是否需要绑定推荐人
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/user/needBindLeader")
    Observable<BaseEntity> getneedBindLeaders(@Body RequestBody requestBody);


    /* 添加收货地址 start*/

    /**
     * 添加收货地址
     */

    @POST("/web/address/add")
    Observable<BaseEntity> getAdd(@QueryMap Map<String, String> map);

    /**
     * Decodes into BaseListEntity, the list wrapper also used by getAddresslist and getAllads, so
     * a change to that type reaches every address list call.
     */
    @POST("/web/address/getTreeRegion")
    Observable<BaseListEntity> addressdef(@QueryMap Map<String, String> map);
    /*添加收货地址 end*/


    /* 地址列表 start*/

    /**
     * 地址列表
     */
    @POST("/web/address/list")
    Observable<BaseListEntity> getAddresslist(@QueryMap Map<String, String> map);

    /*地址列表 end*/


    /* 修改收货地址默认 start*/

    /**
     * 修改收货地址默认
     */
    @POST("/web/address/updateDef")
    Observable<AmountBean> getAddressupdateDef(@QueryMap Map<String, String> map);

    /*修改收货地址默认 end*/


    /* 删除收货地址 start*/

    /**
     * 删除收货地址
     */
    @POST("/web/address/del")
    Observable<AmountBean> getAddressDel(@QueryMap Map<String, String> map);

    /*删除收货地址 end*/


    /* 使用积分抵扣运费 start*/

    /**
     * 使用积分抵扣运费
     */
    @POST("/web/orderInfo/paySubAmount")
    Observable<BaseEntity> paySubAmount(@QueryMap Map<String, String> map);

    /*使用积分抵扣运费 end*/


    /*查看订单*/
    @POST("/web/orderInfo/page")
    Observable<BaseEntity> getOrders(@QueryMap Map<String, String> params);

    /* 合并订单 start*/

    /**
     * 合并订单
     */
    @POST("/web/cart/getGroups")
    Observable<BaseEntity> getGroups(@QueryMap Map<String, String> map);

/*合并订单 end*/


/*运费计算接口 start*/

    /**
     * 运费计算接口
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("/web/address/calcFreight")
    Observable<BaseEntity> addressCalcFreight(@Body RequestBody route);

    /*运费计算接口 end*/



    /*确认订单支付接口 start*/

    /**
     * 确认订单支付接口
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("/web/pay/pay")
    Observable<BaseEntity> getpay(@Body RequestBody route);

/*确认订单支付接口 end*/


    /*申请售后订单 start*/

    /**
     * 申请售后订单
     */
    @Multipart
    @POST("/web/orderInfo/applyRefund")
    Observable<BaseEntity> applyRefund(@PartMap Map<String, RequestBody> params);

/*申请售后订单 end*/

    /* 支付宝支付 start*/

    /**
     * 支付宝支付
     */
    @POST("/web/pay/alipay")
    Observable<AliPayBean> getAlipay(@QueryMap Map<String, String> map);

/*支付宝支付 end*/


    /*更新微信订单状态 start*/

    /**
     * 更新微信订单状态
     */
    @POST("/web/orderInfo/syncPay")
    Observable<TradeNoEntity> syncPay(@QueryMap Map<String, String> map);

/*更新微信订单状态 end*/


    /*微信支付 start*/

    /**
     * 微信支付
     */
    @POST("/web/pay/wakeWxPay")
    Observable<WXPayBean> getWxpay(@QueryMap Map<String, String> map);

/*微信支付 end*/


    /*积分支付 start*/

    /**
     * 积分支付
     */
    @POST("/web/orderInfo/payByOrderId")
    Observable<BaseEntity> orderpayByOrderId(@QueryMap Map<String, String> map);

/* 积分支付 end*/


    /*获取咨询费 start*/

    /**
     * 包含咨询费的支付接口
     */

    @Multipart
    @POST("/web/orderInfo/consultPay")
    Observable<BaseEntity> getConsultPay(@PartMap Map<String, RequestBody> params);

/* 获取咨询费 end*/


// 普通库存接口 start

//    商品列表(根据分类)
    @POST("/web/good/queryGoodsByCategory")
    Observable<GoodsCategoryBean> getGoodsList(@QueryMap Map<String, String> map);

//查询所有分类
    @POST("/web/good/queryAllCategorys")
    Observable<LooperTitleBean> getqueryAllCategorys(@QueryMap Map<String, String> map);

    // 商品列表(根据分类)
    @POST("/web/good/queryGoodsByCategory")
    Observable<LoopOrderTypeBean> getqueryGoodsByCategory(@QueryMap Map<String, String> map);

    /*获取自提位置*/
    @POST("/web/orderInfo/receive")
    Observable<BaseEntity> getReceive(@QueryMap Map<String, String> map);


    //查询分类列表
    @POST("/web/good/listCategory")
    Observable<ListCategoryBean> getListCategory(@QueryMap Map<String, String> map);


//领券中心
    /**
     * 点亮标签、地址是否参与活动
     */
    @POST("/web/qrCode/getContent")
    Observable<BaseEntity> getContent(@QueryMap Map<String, String> map);

    /**
     * 优惠券列表
     */
    @POST("/web/coupon/queryCoupons")
    Observable<BaseEntity> getAllCoupon(@QueryMap Map<String, String> map);

    /**
     * //优惠券去使用
     */
    @POST("/web/coupon/toUse")
    Observable<BaseEntity> getCoupontoUse(@QueryMap Map<String, String> map);

    /**
     * //优惠券领取
     */
    @POST("/web/coupon/exchange")
    Observable<BaseEntity> getCouponreceive(@QueryMap Map<String, String> map);

    /**
     * //优惠券口令查询
     */
    @POST("/web/coupon/getByCode")
    Observable<BaseEntity> getCouponByCode(@QueryMap Map<String, String> map);

    /**
     * //积分列表
     */
    @POST("/web/point/page")
    Observable<BaseEntity> getAllpoint(@QueryMap Map<String, String> map);

    /**
     * //积分详情
     */
    @POST("/web/point/get")
    Observable<BaseEntity> getAllpointDetile(@QueryMap Map<String, String> map);

    /**
     * //获取轮播图
     */
    @POST("/web/rotation/list")
    Observable<BaseEntity> getBanner(@QueryMap Map<String, String> map);

    /**
     *
     * //取消订单
     */
    @POST("/web/orderInfo/cancel")
    Observable<BaseEntity> getCancelorder(@QueryMap Map<String, String> map);

    //获取地址列表
    @POST("/web/address/list")
    Observable<BaseListEntity> getAllads(@QueryMap Map<String, String> map);

    //获取默认地址

    @POST("/web/address/get")
    Observable<BaseEntity> getAds(@QueryMap Map<String, String> map);

    //修改地址

    @POST("/web/address/update")
    Observable<BaseEntity> getUpdateAds(@QueryMap Map<String, String> map);

    //删除收藏
    @POST("/web/collect/deleteGoods")
    Observable<BaseEntity> getdelCollect(@QueryMap Map<String, String> map);

    //设置默认地址
    @POST("/web/address/def")
    Observable<BaseEntity> getdef(@QueryMap Map<String, String> map);

    //根据id获取省信息
    @POST("web/address/queryByPid")
    Observable<ProvinceBean> getProvince(@QueryMap Map<String, String> map);
    //修改用户信息
    @POST("/web/user/updateUserInfo")
    Observable<BaseEntity> userUpdateUserInfo(@QueryMap Map<String, String> map);

    //修改用户头像
    @Multipart
    @POST("/web/user/updateAvatar")
    Observable<BaseEntity> getupdateAvatar(@PartMap Map<String, RequestBody> params);

    //获取用户信息
    @POST("/web/user/get")
    Observable<BaseEntity> getUserget(@QueryMap Map<String, String> map);
    //获取账户
    @POST("/web/account/get")
    Observable<BaseEntity> getaccountget(@QueryMap Map<String, String> map);

    //提现

    @POST("/web/account/toWithdraw")
    Observable<BaseEntity> getToWithdraw(@QueryMap Map<String, String> map);

//获取账户（收益列表）
    @POST("/web/account/page")
    Observable<BalanceBean> getaccount(@QueryMap Map<String, String> map);
    //修改登陆密码
    @POST("/web/user/updatePassword")
    Observable<BaseEntity> userUpdatePassword(@QueryMap Map<String, String> map);

    //我的推荐人
    @POST("/web/user/getJunior")
    Observable<BaseEntity> getUserJunior(@QueryMap Map<String, String> map);

    //检查用户是否填写用户通知里的信息
    @POST("/web/user/checkLogoff")
    Observable<BaseEntity> getcheckLogoff(@QueryMap Map<String, String> map);

//修改绑定手机号

    @POST("/web/user/updateMobile")
    Observable<BaseEntity> userUpdateMobile(@QueryMap Map<String, String> map);

    //申请注销用户
    @POST("/web/user/logoff")
    Observable<BaseEntity> logoff(@QueryMap Map<String, String> map);

    //获取支付方式
    @POST("/web/pay/getUsablePayTypes")
    Observable<BaseListEntity> getUsablePayTypes(@QueryMap Map<String, String> map);

    /**
     * CertificationBean also decodes getSleepHomeIcon from /web/dictionary, so a field change in
     * that bean affects both replies.
     */
    @POST("/web/user/getCertification")
    Observable<CertificationBean> getCertificat(@QueryMap Map<String, String> map);


    //加入后台
    @POST("/web/join/add")
    Observable<BaseEntity> joinadd(@QueryMap Map<String, Object> map);


    //意见反馈列表
    @POST("/web/feedback/list")
    Observable<FeedBackBean> feedbacklist(@QueryMap Map<String, String> map);

    //意见反馈新增
    @Multipart
    @POST("/web/feedback/add")
    Observable<AmountBean> feedbackadd(@PartMap Map<String, RequestBody> params);

    //获取账户支付密码
    @POST("/web/user/findPayPassword")
    Observable<BaseEntity> findPayPassword(@QueryMap Map<String, String> map);

    //设置支付密码
    @POST("/web/user/setPayPassword")
    Observable<BaseEntity> setPayPwd(@QueryMap Map<String, String> map);

    //修改支付密码
    @POST("/web/user/updatePayPassword")
    Observable<BaseEntity> userUpdatePayPassword(@QueryMap Map<String, String> map);

    //查询售后
    @POST("/web/orderInfo/detailsRefund")
    Observable<BaseEntity> getdetailsRefund(@QueryMap Map<String, String> map);

    /**
     * This belongs to the after-sales calls under /web/orderInfo, along with detailsRefund,
     * applyRefund, updateRefund and queryRefunds. Identifiers are passed only as query-map
     * entries.
     */
    @POST("/web/orderInfo/cancelRefund")
    Observable<BaseEntity> getcancelRefund(@QueryMap Map<String, String> map);

    @Multipart
    @POST("/web/orderInfo/uploadCourier")
    Observable<BaseEntity> getuploadCourier(@PartMap Map<String, RequestBody> params);

    /**
     * The order detail reply is read as StoreOrderPayBean instead of the BaseEntity that most
     * order calls return.
     */
    @POST("/web/orderInfo/detail")
    Observable<StoreOrderPayBean> orderget(@QueryMap Map<String, String> map);



    /**
     * orderDelete, delete and getdelete all post a query map to /web/orderInfo/delete and decode
     * BaseEntity, so they build identical requests. Changing the path of one leaves the other two
     * on the old path.
     */
    @POST("/web/orderInfo/delete")
    Observable<BaseEntity> orderDelete(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Observable<BaseEntity> bindMobile(@Url String url, @FieldMap Map<String, String> map);

    /**
     * Adding a favourite uses /web/collect/collectGood. Removal uses /web/collect/deleteGoods,
     * which both getdelCollect and deleteGoods reach.
     */
    @POST("/web/collect/collectGood")
    Observable<BaseEntity> getCollect(@QueryMap Map<String, String> map);


    /**
     * This posts to the cart path, not to the /web/collect paths used by getCollect and
     * deleteGoods, even though both results are BaseEntity.
     */
    @POST("/web/cart/toCollect")
    Observable<BaseEntity> toCollect(@QueryMap Map<String, String> map);


    /**
     * StoreProductListBean also decodes projectList and listZone, so a field change in that bean
     * reaches all three replies.
     */
    @POST("/web/good/getVipGift")
    Observable<StoreProductListBean> getVipGift(@QueryMap Map<String, String> map);

    /**
     * Same path and multipart form as applyRefund. orderApplyRefund targets this path too, but
     * sends its data as a query map with no multipart body.
     */
    @Multipart
    @POST("/web/orderInfo/applyRefund")
    Observable<BaseEntity> getApplyRefund(@PartMap Map<String, RequestBody> params);


    /**
     * getHotSearchList2 and getHotSearchList send the same query map to /web/recommend/list and
     * differ only in result type: BaseListEntity here, NewUserBean there. The caller picks by the
     * shape it wants to read.
     */
    @POST("/web/recommend/list")
    Observable<BaseListEntity> getHotSearchList2(@QueryMap Map<String, String> map);
    @POST("/web/recommend/list")
    Observable<NewUserBean> getHotSearchList(@QueryMap Map<String, String> map);


    /**
     * Builds the same request as getCancelorder: same path, same query map, same result type.
     */
    @POST("/web/orderInfo/cancel")
    Observable<BaseEntity> orderCancel(@QueryMap Map<String, String> map);


    /**
     * Three similar names reach three different paths: couponGiveOut uses /web/coupon/giveOut,
     * giveOut uses /web/cashCoupon/giveOut, and reFillCardGiveOut uses /web/code/giveOut.
     */
    @POST("/web/coupon/giveOut")
    Observable<BaseEntity> couponGiveOut(@QueryMap Map<String, String> map);

    @POST("/web/orderInfo/delete")
    Observable<BaseEntity> delete(@QueryMap Map<String, String> map);

    @Multipart
    @POST("/web/file/uploadImg")
    Observable<FilerBean> uploadImg(@Part MultipartBody.Part file);

    /**
     * This sits under /web/shop/order next to orderUsed, getOneUnUseCode, getUsedProjects and
     * orderGetUnUseProjects, which take query maps.
     */
    @POST("/web/shop/order/codeUsed")
    Observable<BaseEntity> codeUsed(@QueryMap Map<String, String> map);


    /**
     * AllPicBean is also the result type of sleepExpert at /web/sleepExpert/init.
     */
    @POST("/web/pictures/getAllPic")
    Observable<AllPicBean> allPic(@QueryMap Map<String, String> map);


    @POST("/web/tim/setRead")
    Observable<BaseEntity> setRead(@QueryMap Map<String, String> map);


    /**
     * Decodes into LooperTitleBean, the same type as getqueryAllCategorys, so both category
     * endpoints are parsed into one shape.
     */
    @POST("/web/drugs/categorys")
    Observable<LooperTitleBean> categorys(@QueryMap Map<String, String> map);

    /**
     * DrugsBean also decodes drugsPrice and getRecipe, so the drug list, price and recipe replies
     * share one type.
     */
    @POST("/web/drugs/drugsPage")
    Observable<DrugsBean> drugsPage(@QueryMap Map<String, String> map);

    /**
     * AmountBean is shared by many unrelated calls, including cart totals and counts, address
     * updates and deletes, feedback, warnSend, verifyPwd and shopType. Editing it affects every
     * one of them.
     */
    @POST("/web/appUseStatistic/getUUID")
    Observable<AmountBean> uuid(@QueryMap Map<String, String> map);

    @POST("/web/bank/getInfo")
    Observable<BaseEntity> getBankInfo(@QueryMap Map<String, String> map);


    /**
     * Identical request to getdelCollect: same path, map and result type.
     */
    @POST("/web/collect/deleteGoods")
    Observable<BaseEntity> deleteGoods(@QueryMap Map<String, String> map);

    /**
     * Like uploadImg, the single file part must arrive as a MultipartBody.Part that carries its
     * own form-data name.
     */
    @Multipart
    @POST("/web/bank/getIdCard ")
    Observable<BaseEntity> getIdCard(@Part MultipartBody.Part file);

    /**
     * Sends any number of named parts taken from the map, whereas getIdCard sends exactly one
     * prebuilt file part to /web/bank.
     */
    @Multipart
    @POST("/web/bank/checkIdCard")
    Observable<BaseEntity> checkIdCard(@PartMap Map<String, RequestBody> params);

    /**
     * StoreDetileBean also decodes evaluateGetDemon and evaluateList, so shop details and those
     * evaluation replies share one shape.
     */
    @POST("/web/shop/get")
    Observable<StoreDetileBean> shopget(@QueryMap Map<String, String> map);


    /**
     * FilerBean is the result type of uploads and also of non-upload calls such as share images,
     * getCmdContent, saveConsult, createRecipeConsult and getWaitPayCode.
     */
    @POST("/web/share/getShopEntryImg")
    Observable<FilerBean> getShopEntryImg(@QueryMap Map<String, String> map);

    /**
     * DiseaseNamesBean also decodes getDictByCode and getTags, so those three replies must fit one
     * type.
     */
    @POST("/web/agreement/getAgreements")
    Observable<DiseaseNamesBean> getAgreements(@QueryMap Map<String, String> map);


    @POST("/web/agreement/getStarAgreement")
    Observable<BaseEntity> getStarAgreement(@QueryMap Map<String, String> map);

    /**
     * This is the only call decoded into ResultBean.
     */
    @POST("/web/agreement/saveUserAgreements")
    Observable<ResultBean> saveUserAgreements(@QueryMap Map<String, String> map);

    @POST("/web/sys/getCmdContent")
    Observable<FilerBean> getCmdContent(@QueryMap Map<String, String> map);

    @POST("/web/activity/sleepEndorse/getSharInfo")
    Observable<BaseEntity> getSharInfo(@QueryMap Map<String, String> map);

    /**
     * Share calls are split across two result types: getShareImg, getShare and getShopEntryImg
     * decode FilerBean, while getShareObj and getCourseShare decode ShareNewBean.
     */
    @POST("/web/share/getShareImg")
    Observable<FilerBean> getShareImg(@QueryMap Map<String, String> map);

    @GET
    @Streaming
    Observable<ResponseBody> download(@Header("RANGE") String start
            , @Url String url);

    @POST("/web/share/getShareObj")
    Observable<ShareNewBean> getShareObj(@QueryMap Map<String, String> map);


    @POST("/web/share/shareLive")
    Observable<ShareNewBean> getCourseShare(@QueryMap Map<String, String> map);


    @POST("/web/share/getShare")
    Observable<FilerBean> getShare(@QueryMap Map<String, String> map);


    @POST("/web/article/get")
    Observable<BaseEntity> getArticleget(@QueryMap Map<String, String> map);


    @POST("/web/sys/getAppUpdate")
    Observable<BaseEntity> getAppInfo(@QueryMap Map<String, String> map);

    /**
     * This uses /web/qrCode/used, a sibling of getContent at /web/qrCode/getContent.
     * codeGetContent targets a separate path under /web/code.
     */
    @POST("/web/qrCode/used")
    Observable<FilerBean> receiveProject(@QueryMap Map<String, String> map);

    /**
     * PatientsBean decodes certPage and all three patient calls, so patientSave and patientDelete
     * return the same type as the paged patient list.
     */
    @POST("/web/cert/page")
    Observable<PatientsBean> certPage(@QueryMap Map<String, String> map);

    @POST("/web/patient/page")
    Observable<PatientsBean> patientList(@QueryMap Map<String, String> map);

    @POST("/web/patient/save")
    Observable<PatientsBean> patientSave(@QueryMap Map<String, String> map);

    @POST("/web/patient/delete")
    Observable<PatientsBean> patientDelete(@QueryMap Map<String, String> map);

    /**
     * beginMeeting, updateLiveUserInfo, finishMeeting, getMeeting and queryGroupMembers all decode
     * MeetingBean. getMeetingMembers uses MeetingListBean and getLive uses LiveBean.
     */
    @POST("/web/live/beginMeeting")
    Observable<MeetingBean> beginMeeting(@QueryMap Map<String, String> map);

    @POST("/web/live/updateLiveUserInfo")
    Observable<MeetingBean> updateLiveUserInfo(@QueryMap Map<String, String> map);

    @POST("/web/project/list")
    Observable<StoreProductListBean> projectList(@QueryMap Map<String, String> map);

    @POST("/web/live/finishMeeting")
    Observable<MeetingBean> finishMeeting(@QueryMap Map<String, String> map);

    @POST("/web/project/get")
    Observable<StoreProductDetileBean> projectDetile(@QueryMap Map<String, String> map);

    @POST("/web/live/getMeeting")
    Observable<MeetingBean> getMeeting(@QueryMap Map<String, String> map);

    @POST("/web/live/getLive")
    Observable<LiveBean> getLive(@QueryMap Map<String, String> map);

    @POST("/web/shop/order/getUnUseProjects")
    Observable<BaseListEntity> orderGetUnUseProjects(@QueryMap Map<String, String> map);

    /**
     * The map is typed Map<String, Object>, so Retrofit turns each value into a query string
     * through the string converter, which by default calls toString: an Integer 3 is sent as 3.
     * joinadd uses the same form. A null value still fails when the request is built.
     */
    @POST("/web/live/setHost")
    Observable<IntDataBean> setHost(@QueryMap Map<String, Object> map);

    @POST("/web/live/queryGroupMembers")
    Observable<MeetingBean> queryGroupMembers(@QueryMap Map<String, String> map);

    @POST("/web/evaluate/getUnEvalData")
    Observable<BaseListEntity> shopevaluategetData(@QueryMap Map<String, String> map);

    /**
     * getoneDemon and evaluateGetDemon post the same map to /web/evaluate/getDemon but decode into
     * EvaluateBean and StoreDetileBean respectively.
     */
    @POST("/web/evaluate/getDemon")
    Observable<EvaluateBean> getoneDemon(@QueryMap Map<String, String> map);

    @POST("/web/project/recommend")
    Observable<RecommendBean> recommend(@QueryMap Map<String, String> map);

    /**
     * Builds the same request as orderpayByOrderId. payByTradeNo sits under /web/pay instead.
     */
    @POST("/web/orderInfo/payByOrderId")
    Observable<BaseEntity> payByOrderId(@QueryMap Map<String, String> map);

    @POST("/web/pay/payByTradeNo")
    Observable<BaseEntity> payByTradeNo(@QueryMap Map<String, String> map);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/orderInfo/getShareProjectInfo")
    Observable<BaseEntity> getShareProjectInfo(@Body RequestBody requestBody);

    @POST("/web/wholesale/getWaitPayCode")
    Observable<FilerBean> getWaitPayCode(@Body RequestBody requestBody);

    /**
     * The path starts with /shopAdmin rather than /web, so it resolves to a different root segment
     * on the same host.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/shopAdmin/purchase/payPurchase")
    Observable<BaseEntity> getPayPurchase(@QueryMap Map<String, String> map);

    /**
     * Among the O2O user calls, cancelO2OUser decodes FilerBean, while updateO2OUser and
     * getO2OUser decode BaseEntity.
     */
    @POST("/web/o2o/user/cancel")
    Observable<FilerBean> cancelO2OUser(@QueryMap Map<String, String> map);

    @POST("/web/pay/toPay")
    Observable<BaseEntity> shopOrderTopay(@Body RequestBody route);


    @POST("/web/shopRotation/list")
    Observable<BaseListEntity> shopBanner(@QueryMap Map<String, String> map);


    @POST("/web/shop/groupEntryList")
    Observable<ShopListBean> getGroupEntryList(@QueryMap Map<String, String> map);


    /**
     * Three methods post multipart bodies to /web/evaluate/save. evaluateupdate decodes
     * AmountBean, and getEvaluateAdd and evaluateUpdate decode BaseEntity. The last two names
     * differ only in letter case.
     */
    @Multipart
    @POST("/web/evaluate/save")
    Observable<AmountBean> evaluateupdate(@PartMap Map<String, RequestBody> params);


    /**
     * DoctorBean decodes getDetects, getDoctorList and getDoctor, so detection data and doctor
     * lists share one type.
     */
    @POST("/web/detect/getDetects")
    Observable<DoctorBean> getDetects(@QueryMap Map<String, String> map);

    @POST("/web/doctor/page")
    Observable<DoctorBean> getDoctorList(@QueryMap Map<String, String> map);

    @POST("/web/o2o/user/update")
    Observable<BaseEntity> updateO2OUser(@QueryMap Map<String, String> map);

    @POST("/web/o2o/user/get")
    Observable<BaseEntity> getO2OUser(@QueryMap Map<String, String> map);


    /**
     * Returns ReFillCardBean, the same type as grantWelfare. As with getShareProjectInfo, the
     * declared JSON content type replaces the body's own.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/orderInfo/destroy")
    Observable<ReFillCardBean> destroy(@Body RequestBody requestBody);

    /**
     * The caller builds the JSON body, and the reply is read as the list wrapper BaseListEntity.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/coupon/usableCoupons")
    Observable<BaseListEntity> getusableCoupons(@Body RequestBody requestBody);


    @POST("/web/bank/verifyBank")
    Observable<BaseEntity> verifyBank(@QueryMap Map<String, String> map);

    @POST("/web/user/authentication")
    Observable<BaseEntity> userAuthentication(@QueryMap Map<String, String> map);

    /**
     * Every part of this multipart form comes from the map, and the reply is decoded into
     * FilerBean.
     */
    @Multipart
    @POST("/web/consult/saveConsult")
    Observable<FilerBean> saveConsult(@PartMap Map<String, RequestBody> params);

    @POST("/web/tim/getHelpInfo")
    Observable<BaseEntity> getHelpInfo(@QueryMap Map<String, String> map);

    @POST("/web/tim/getHelpList")
    Observable<BaseListEntity> getHelpList(@QueryMap Map<String, String> map);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/consult/createRecipeConsult")
    Observable<FilerBean> createRecipeConsult(@Body RequestBody route);

    /**
     * MechineBean also decodes newsInfolist and getRangeReport, so device reports and the news
     * list share one shape.
     */
    @POST("/web/device/getLatestReport")
    Observable<MechineBean> getLatestReport(@QueryMap Map<String, String> map);


    @POST("/web/device/deviceList")
    Observable<BaseListEntity> deviceList(@QueryMap Map<String, String> map);

    @POST("/web/device/modifyDeviceName")
    Observable<BaseEntity> modifyDeviceName(@QueryMap Map<String, String> map);

    @POST("/web/device/unBind")
    Observable<BaseEntity> mechineUnBind(@QueryMap Map<String, String> map);

    @POST("/web/device/getRangeReport")
    Observable<MechineBean> getRangeReport(@QueryMap Map<String, String> map);

    @POST("/web/evaluate/submitComplaint")
    Observable<BaseEntity> submitComplaint(@QueryMap Map<String, String> map);

    @POST("/web/evaluate/getDemon")
    Observable<StoreDetileBean> evaluateGetDemon(@QueryMap Map<String, String> map);

    @POST("/web/pay/queryServiceShops")
    Observable<BaseEntity> queryServiceShops(@Body RequestBody route);



    @Multipart
    @POST("/web/evaluate/save")
    Observable<BaseEntity> getEvaluateAdd(@PartMap Map<String, RequestBody> params);


    @POST("/web/code/giveOut")
    Observable<AmountBean> reFillCardGiveOut(@QueryMap Map<String, String> map);

    /**
     * getEvaluateList and evaluateList both post to /web/evaluate/list, but decode into
     * EvaluateBean and StoreDetileBean.
     */
    @POST("/web/evaluate/list")
    Observable<EvaluateBean> getEvaluateList(@QueryMap Map<String, String> map);

    /**
     * ReFillCardlistBean is a separate type from ReFillCardBean, which destroy and grantWelfare
     * return.
     */
    @POST("/web/code/page")
    Observable<ReFillCardlistBean> getReFillList(@QueryMap Map<String, String> map);

    @POST("/web/share/good")
    Observable<AmountBean> shareGood(@QueryMap Map<String, String> map);


    @POST("/web/orderInfo/warnSend")
    Observable<AmountBean> warnSend(@QueryMap Map<String, String> map);

    /**
     * This refund update is multipart and decodes AmountBean, while the other refund calls decode
     * BaseEntity.
     */
    @Multipart
    @POST("/web/orderInfo/updateRefund")
    Observable<AmountBean> getupdateRefund(@PartMap Map<String, RequestBody> params);

    @POST("/web/cart/clearInvalid")
    Observable<BaseEntity> clearInvalid(@QueryMap Map<String, String> map);

    /**
     * reason builds the same request and decodes the same BaseListEntity.
     */
    @POST("/web/orderInfo/reason")
    Observable<BaseListEntity> getReason(@QueryMap Map<String, String> map);

    @POST("/web/orderInfo/selfDelivery")
    Observable<BaseEntity> selfDelivery(@QueryMap Map<String, String> map);

    @POST("/web/assess/list")
    Observable<BaseEntity> assesslist(@QueryMap Map<String, String> map);

    @POST("/web/assess/detail")
    Observable<BaseEntity> assessDetail(@QueryMap Map<String, String> map);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/assess/save")
    Observable<BaseEntity> assessSave(@Body RequestBody requestBody);

    /**
     * Retrofit sends the path exactly as written, capital E included. This is therefore a separate
     * path from /web/evaluate/mineList, which mineList uses.
     */
    @POST("/web/shop/Evaluate/mineList")
    Observable<StoreEvaluateBean> evaluatemineList(@QueryMap Map<String, String> map);

    @POST("/web/orderInfo/queryRefunds")
    Observable<BaseEntity> orderQueryRefunds(@QueryMap Map<String, String> map);

    @POST("/web/drugs/detail")
    Observable<GoodsInfoBean> drugsDetail(@QueryMap Map<String, String> map);

    @POST("/web/orderInfo/listReceiveProject")
    Observable<BaseListEntity> listReceiveProject(@QueryMap Map<String, String> map);

    /**
     * shopevaluategetData, getEvaluategetData and this method share the path, signature and result
     * type, so all three build identical requests.
     */
    @POST("/web/evaluate/getUnEvalData")
    Observable<BaseListEntity> evaluategetData(@QueryMap Map<String, String> map);

    /**
     * Multipart call under /web/shop/Evaluate, beside EvaluateSaveEvaluate at
     * /web/shop/Evaluate/saveEvaluate.
     */
    @Multipart//
    @POST("/web/shop/Evaluate/add")
    Observable<BaseEntity> evaluateadd(@PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("/web/evaluate/save")
    Observable<BaseEntity> evaluateUpdate(@PartMap Map<String, RequestBody> params);

    /**
     * WaitPay sends JSON to /web/pay/toWaitPay and decodes WaitPayBean. getWaitOrder posts a raw
     * body to /web/pay/waitPay and decodes WaitOrderBean, a different path and type.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})//需要添加头
    @POST("/web/pay/toWaitPay")
    Observable<WaitPayBean> WaitPay(@Body RequestBody route);


    @POST("/web/evaluate/list")
    Observable<StoreDetileBean> evaluateList(@QueryMap Map<String, String> map);

    /**
     * This path is distinct from the one used by submitComplaint, which posts to
     * /web/evaluate/submitComplaint.
     */
    @POST("/web/sys/submitComplaint")
    Observable<BaseEntity> sysSubmitComplaint(@QueryMap Map<String, String> map);

    @POST("/web/im/queryChatUsers")
    Observable<BaseEntity> imQueryChatUsers(@QueryMap Map<String, String> map);

    @POST("/web/consult/updateState")
    Observable<BaseEntity> updateState(@QueryMap Map<String, String> map);

    /**
     * TIMHisBean decodes queryConsultHis, queryChatHis and queryTeamHis, even though queryTeamHis
     * sits under /web/im rather than /web/tim.
     */
    @POST("/web/tim/queryConsultHis")
    Observable<TIMHisBean> queryConsultHis(@QueryMap Map<String, String> map);

    @POST("/web/tim/queryChatHis")
    Observable<TIMHisBean> queryChatHis(@QueryMap Map<String, String> map);

    @POST("/web/wholesale/orderPage")
    Observable<BaseEntity> wholesaleOrderPage(@QueryMap Map<String, String> map);

    @POST("/web/wholesale/verifyPwd")
    Observable<AmountBean> verifyPwd(@QueryMap Map<String, String> map);


    @POST("/web/wholesale/page")
    Observable<BaseEntity> wholesalePage(@QueryMap Map<String, String> map);

    @POST("/web/shop/order/orderUsed")
    Observable<BaseEntity> orderUsed(@QueryMap Map<String, String> map);

    @POST("/web/shop/order/getOneUnUseCode")
    Observable<BaseEntity> getOneUnUseCode(@QueryMap Map<String, String> map);

    @Multipart
    @POST("/web/shop/Evaluate/saveEvaluate")
    Observable<BaseEntity> EvaluateSaveEvaluate(@PartMap Map<String, RequestBody> params);

    @POST("/web/staff/list")
    Observable<BaseEntity> staffList(@QueryMap Map<String, String> map);

    @POST("/web/shop/order/getUsedProjects")
    Observable<BaseEntity> getUsedProjects(@QueryMap Map<String, String> map);

    @POST("/web/orderInfo/listProj")
    Observable<BaseEntity> listProj(@QueryMap Map<String, String> map);

    @POST("/web/consult/queryConsultRooms")
    Observable<BaseEntity> queryConsultRooms(@QueryMap Map<String, String> map);

    @POST("/web/doctor/get")
    Observable<DoctorBean> getDoctor(@QueryMap Map<String, String> map);

    @POST("/web/tim/queryNotices")
    Observable<BaseEntity> queryNotices(@QueryMap Map<String, String> map);

    @POST("/web/consult/getDoctorSchedules")
    Observable<DoctorSchedulesBean> getDoctorSchedules(@QueryMap Map<String, String> map);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/consult/submitOfflineHospitalProof")
    Observable<FilerBean> submitOfflineHospitalProof(@Body RequestBody route);

    /**
     * Sends JSON with the declared headers but decodes into DrugsBean, the same type as drugsPage
     * and getRecipe.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/drugs/drugsPrice")
    Observable<DrugsBean> drugsPrice(@Body RequestBody route);

    @POST("/web/shop/order/page")
    Observable<BaseEntity> orderPage(@QueryMap Map<String, String> map);

    @POST("/web/user/getBase64Code")
    Observable<BaseEntity> getQrCode(@QueryMap Map<String, String> map);

    /**
     * ConsultRoomDetailBean decodes both this call and getConsultRoomDetail.
     */
    @POST("/web/tim/getImUserById")
    Observable<ConsultRoomDetailBean> getImUserById(@QueryMap Map<String, String> map);

    @POST("/web/im/setTeamRead")
    Observable<BaseEntity> setTeamRead(@QueryMap Map<String, String> map);

    /**
     * toDestroy returns the list wrapper BaseListEntity, whereas destroy returns ReFillCardBean.
     * Both send JSON under /web/orderInfo.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/orderInfo/toDestroy")
    Observable<BaseListEntity> toDestroy(@Body RequestBody route);

    @POST("/web/consult/getConsultRoomDetail")
    Observable<ConsultRoomDetailBean> getConsultRoomDetail(@QueryMap Map<String, String> map);

//    主页轮播图搜索词

    @POST("/web/dictionary/searchKeys")
    Observable<SearchWordsBean> searchKey(@QueryMap Map<String, String> map);


    //医生新增的轮播图搜索词
    @POST("/web/dictionary/doctorQuery")
    Observable<SearchWordsBean> searchDoctorQuery(@QueryMap Map<String, String> map);

    @POST("/web/shop/list")
    Observable<ShopMainBean> shopList(@QueryMap Map<String, String> map);

    @POST("/web/im/queryTeamHis")
    Observable<TIMHisBean> queryTeamHis(@QueryMap Map<String, String> map);

    @POST("/web/pictures/listPic")
    Observable<BaseListEntity> listPic(@QueryMap Map<String, String> map);

    /**
     * Withdrawal here sends multipart parts to /web/account/withdraw. getToWithdraw posts a query
     * map to /web/account/toWithdraw.
     */
    @Multipart
    @POST("/web/account/withdraw")
    Observable<BaseEntity> getWithdraw(@PartMap Map<String, RequestBody> params);

    @POST("/web/sleepExpert/init")
    Observable<AllPicBean> sleepExpert(@QueryMap Map<String, String> map);


    @POST("/web/tim/contactCustomer")
    Observable<BaseEntity> timContactCustomer(@QueryMap Map<String, String> map);

    /**
     * timQueryChatUsers and imQueryChatUsers reach /web/tim/queryChatUsers and
     * /web/im/queryChatUsers respectively.
     */
    @POST("/web/tim/queryChatUsers")
    Observable<BaseEntity> timQueryChatUsers(@QueryMap Map<String, String> map);

    @POST("/web/tim/sendDoctorQuickReplyOptionMsg")
    Observable<FilerBean> sendDoctorQuickReplyOptionMsg(@QueryMap Map<String, String> map);

    @POST("/web/dictionary/sleepHomeIcon")
    Observable<CertificationBean> getSleepHomeIcon(@QueryMap Map<String, String> map);

    @POST("/web/spu/getSpuSku")
    Observable<BaseEntity> getSpuSku(@QueryMap Map<String, String> map);

    @POST("/web/dept/page")
    Observable<DeptListBean> getDeptList(@QueryMap Map<String, String> map);


    @POST("/web/shop/queryGoods")
    Observable<BaseEntity> queryGoods(@QueryMap Map<String, String> map);

    @POST("/web/shop/queryShopsByProject")
    Observable<BaseEntity> queryShopsByProject(@QueryMap Map<String, String> map);


    /**
     * Favourites are listed here. getCollect adds them, and deleteGoods or getdelCollect removes
     * them.
     */
    @POST("/web/collect/queryCollectGoods")
    Observable<BaseEntity> queryCollectGoods(@QueryMap Map<String, String> map);

    @POST("/web/evaluate/getUnEvalData")
    Observable<BaseListEntity> getEvaluategetData(@QueryMap Map<String, String> map);

    @POST("/web/shop/goodList")
    Observable<BaseEntity> getgoodList(@QueryMap Map<String, String> map);

    @POST("/web/good/listZone")
    Observable<StoreProductListBean> listZone(@QueryMap Map<String, String> map);

    @POST("/web/good/getInstrument")
    Observable<BaseEntity> goodGetInstrument(@QueryMap Map<String, String> map);

    @POST("/web/user/grantWelfare")
    Observable<ReFillCardBean> grantWelfare(@QueryMap Map<String, String> map);

    @POST("/web/code/getContent")
    Observable<FilerBean> codeGetContent(@QueryMap Map<String, String> map);

    @POST("/web/courier/getInfo")
    Observable<CourierBean> courierGetInfo(@QueryMap Map<String, String> map);

    @POST("/web/feedback/details")
    Observable<BaseEntity> feedbackdetails(@QueryMap Map<String, String> map);

    /**
     * The two /web/music calls decode into AudioListBean and CategoryListBean respectively.
     */
    @POST("/web/music/audioList")
    Observable<AudioListBean> getAudioList(@QueryMap Map<String, String> map);

    @POST("/web/music/categoryList")
    Observable<CategoryListBean> getCategoryList(@QueryMap Map<String, String> map);

    @POST("/web/device/getDeviceBySnr")
    Observable<BaseEntity> getDeviceBySnr(@QueryMap Map<String, String> map);

    @POST("/web/live/getMeetingMembers")
    Observable<MeetingListBean> getMeetingMembers(@QueryMap Map<String, String> map);

    @POST("/web/device/getMonitorBarReport")
    Observable<WearBean> getMonitorBarReport(@QueryMap Map<String, String> map);

    /**
     * getOtherInfos and getOtherSdkInfos differ only in their path under /web/user/opt, and both
     * return BaseListEntity.
     */
    @POST("/web/user/opt/getOtherInfos")
    Observable<BaseListEntity> getOtherInfos(@QueryMap Map<String, String> map);

    @POST("/web/user/opt/getOtherSdkInfos")
    Observable<BaseListEntity> getOtherSdkInfos(@QueryMap Map<String, String> map);

    /**
     * ListCategoryBean also decodes getListCategory at /web/good/listCategory.
     */
    @POST("/web/good/queryCategorys")
    Observable<ListCategoryBean> getQueryCategorys(@QueryMap Map<String, String> map);

    @POST("/web/recipe/get")
    Observable<DrugsBean> getRecipe(@QueryMap Map<String, String> map);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/orderInfo/toConsult")
    Observable<BaseEntity> getToConsult(@QueryMap Map<String, String> map);

    @POST("/web/shop/getUsableShop")
    Observable<BaseEntity> getUsableShop(@QueryMap Map<String, String> map);

    /**
     * Unlike every other method, the result is a bare List<LoginBean.CodeBean>, so the converter
     * must find a JSON array at the top level of the response instead of an object wrapper. The
     * path is under /admin.
     */
    @POST("/admin/user/queryVerifyCodes")
    Observable<List<LoginBean.CodeBean>> getVerficateCode(@QueryMap Map<String, String> map);

    @POST("/web/pay/waitPay")
    Observable<WaitOrderBean> getWaitOrder(@Body RequestBody requestBody);

    @POST("/web/orderInfo/delete")
    Observable<BaseEntity> getdelete(@QueryMap Map<String, String> map);

    @POST("/web/user/findPassword")
    Observable<BaseEntity> getfindPassword(@QueryMap Map<String, String> map);

    /**
     * Builds the same request as getSkuInfo. Both decode GoodsInfoBean, as do getGoodInfo and
     * drugsDetail.
     */
    @POST("/web/good/getSpecItems")
    Observable<GoodsInfoBean> getspecItems(@QueryMap Map<String, String> map);

    @POST("/web/live/toShare")
    Observable<BaseEntity> liveToShare(@QueryMap Map<String, String> map);

    @POST("/web/evaluate/mineList")
    Observable<BaseEntity> mineList(@QueryMap Map<String, String> map);

    /**
     * This is the non-multipart form of the refund request: its data go in the query string,
     * whereas applyRefund and getApplyRefund send a multipart body to the same path.
     */
    @POST("/web/orderInfo/applyRefund")
    Observable<BaseEntity> orderApplyRefund(@QueryMap Map<String, String> map);

    @POST("/web/orderInfo/reason")
    Observable<BaseListEntity> reason(@QueryMap Map<String, String> map);

    @POST("/web/shop/getShopType")
    Observable<AmountBean> shopType(@QueryMap Map<String, String> map);

    /**
     * Of the /web/bank calls, verifyUser, verifyBank and getBankInfo take query maps, while
     * getIdCard and checkIdCard send multipart bodies.
     */
    @POST("/web/bank/verifyUser")
    Observable<BaseEntity> verifyUser(@QueryMap Map<String, String> map);
}
