/*
 * Turns a banner or icon item into a navigation action. Given the host activity and the item,
 * jump() reads the jump flag, the jump type and the url field to pick a target screen, fill its
 * intent extras and start it, or it posts an event bus message to switch tabs inside the app. Web
 * pages get the stored login token, a timestamp and a platform marker added to their address. The
 * live page case calls liveJump(), which first asks the server for the live session and picks the
 * screen in the response callback. Items with the jump flag off only show their tip text.
 */
package com.obronex.ysproject.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.obronex.ysproject.basic.baseui.utils.ActivityManagerUtils;
import com.obronex.ysproject.basic.baseui.utils.UserExitSaveUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.LiveBean;
import com.obronex.ysproject.entity.MainBannerBean;
import com.obronex.ysproject.ui.MainActivity;
import com.obronex.ysproject.ui.WebViewActivity;
import com.obronex.ysproject.ui.drugs.DrugsListActivity;
import com.obronex.ysproject.ui.hospital.ConsultsListActivity;
import com.obronex.ysproject.ui.hospital.EnrollActivity;
import com.obronex.ysproject.ui.hospital.OnLineConsultationNewActivity;
import com.obronex.ysproject.ui.hospital.SleepDetectionActivity;
import com.obronex.ysproject.ui.hospital.SleepMedicineActivity;
import com.obronex.ysproject.ui.live.LiveAudienceActivity;
import com.obronex.ysproject.ui.live.LiveDetailsActivity;
import com.obronex.ysproject.ui.login.LoginActivity;
import com.obronex.ysproject.ui.mechine.HealthExpertActivity;
import com.obronex.ysproject.ui.mechine.MyEquimentListActivity;
import com.obronex.ysproject.ui.mechine.SleepMusicActivity;
import com.obronex.ysproject.ui.order.NewUserActivity;
import com.obronex.ysproject.ui.order.NewUserGiftActivity;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.ui.store.project.StoreProductDetileActivity;
import com.obronex.ysproject.ui.store.store.StoreDetileActivity;
import com.obronex.ysproject.ui.user.AllAgreementActivity;
import com.obronex.ysproject.ui.user.CouponActivity;
import com.obronex.ysproject.utils.observer.EventBusUtils;
import com.obronex.ysproject.utils.observer.MessageEvent;

import java.util.HashMap;
import java.util.Map;

public class JumpMethod {
    private Activity mActivity;
    /**
     * Shared by every branch of jump() and by the liveJump() callback; each branch assigns a new
     * Intent before starting it, so no extras carry over from an earlier call.
     */
    protected Intent intent;
    /**
     * Item being acted on; jumpType picks the branch, and url, backup, jumpParam and title serve
     * as ids, addresses or parameters depending on that type.
     */
    private MainBannerBean bean;

    public JumpMethod(Activity activity, MainBannerBean bean) {
        mActivity = activity;
        this.bean = bean;
    }

    public void jump() {
        // Logs the item as JSON before the null check, so a null item is logged as the text null
        // before returning.
        Log.e("bean", new Gson().toJson(bean));
        if (bean == null) return;
        // When isJump is false nothing is started; the item's tips text, if any, is shown instead.
        if (bean.isJump) {
            // For good items the url field carries the product id, passed on as foodsId.
            if ("good".equals(bean.jumpType)) {
                intent = new Intent(mActivity, ProductDetileActivity.class);
                intent.putExtra("foodsId", bean.url);
                mActivity.startActivity(intent);
            } else if ("project".equals(bean.jumpType)) {
                // For project items backup holds the shop id and url holds the project id.
                intent = new Intent(mActivity, StoreProductDetileActivity.class);
                intent.putExtra("shopId", bean.backup);
                intent.putExtra("projectId", bean.url);
                mActivity.startActivity(intent);
            } else if ("shop".equals(bean.jumpType)) {
                intent = new Intent(mActivity, StoreDetileActivity.class);
                intent.putExtra("shopId", bean.url);
                mActivity.startActivity(intent);
            } else if ("newsInfo".equals(bean.jumpType)) {
                intent = new Intent(mActivity, AllAgreementActivity.class);
                intent.putExtra("web_url", bean.url);
                mActivity.startActivity(intent);
            } else if ("assess".equals(bean.jumpType)) {
                // Without a stored login token the user is sent to login instead; with one, the
                // token is put into the assessment page address as a query parameter.
                if (TextUtils.isEmpty(UserUtils.getInstance(mActivity).getValue("LOGIN_TOKEN"))) {
                    intent = new Intent(mActivity, LoginActivity.class);
                } else {
                    intent = new Intent(mActivity, WebViewActivity.class);
                    intent.putExtra("web_url", "https://www.sleepapp.example//appH5?token=" + UserUtils.getInstance(mActivity).getValue("LOGIN_TOKEN") + "&mxt_from=android&#/assessManage");
                }
                mActivity.startActivity(intent);
            } else if ("url".equals(bean.jumpType)) {
                // Checked before the fragment case, so any url containing groupBuy or red anywhere
                // gets this treatment: token, timestamp and platform marker are appended with &
                // and the fragment #/activity/groupBuy is added at the end.
                if (bean.url.contains("groupBuy") || bean.url.contains("red")) {
                    intent = new Intent(mActivity, WebViewActivity.class);
                    intent.putExtra("title", bean.title);
                    intent.putExtra("web_url", bean.url + "&token=" + UserUtils.getInstance(mActivity).getValue("LOGIN_TOKEN") + "&timestamp=" + System.currentTimeMillis() + "&mxt_from=android#/activity/groupBuy");
                }else if (bean.url.contains("#/")) {
                    intent = new Intent(mActivity, WebViewActivity.class);
                    intent.putExtra("title", bean.title);
                    // indexOf finds the first '#'; since the url contains "#/" the index is at
                    // least 0, and an index of 0 (url starting with '#') falls to the
                    // append-at-end branch.
                    int index = bean.url.indexOf("#");
                    if (index > 0) {
                        StringBuilder stringBuilder = new StringBuilder(bean.url);
                        // Example: for page#/detail the index is 4, and inserting there gives
                        // page?token=T&timestamp=N&mxt_from=android#/detail; addresses containing
                        // goodChooseBuy get & instead of ?, so the parameters join an existing
                        // query.
                        if (stringBuilder.toString().contains("goodChooseBuy"))
                            stringBuilder.insert(index, "&token=" + UserUtils.getInstance(mActivity).getValue("LOGIN_TOKEN") + "&timestamp=" + System.currentTimeMillis() + "&mxt_from=android");
                        else
                            stringBuilder.insert(index, "?token=" + UserUtils.getInstance(mActivity).getValue("LOGIN_TOKEN") + "&timestamp=" + System.currentTimeMillis() + "&mxt_from=android");
                        intent.putExtra("web_url", stringBuilder.toString());
                    } else {
                        intent.putExtra("web_url", bean.url + "?token=" + UserUtils.getInstance(mActivity).getValue("LOGIN_TOKEN") + "&timestamp=" + System.currentTimeMillis() + "&mxt_from=android");
                    }
                } else {
                    // Plain addresses with no fragment marker open in the agreement screen
                    // unchanged, with no token added.
                    intent = new Intent(mActivity, AllAgreementActivity.class);
                    intent.putExtra("title", bean.title);
                    intent.putExtra("web_url", bean.url);
                }

                // All three url sub-branches set intent, so this one start call serves them all.
                mActivity.startActivity(intent);
            } else if ("jsOpenCouponList".equals(bean.jumpType)) {
                intent = new Intent(mActivity, CouponActivity.class);
                mActivity.startActivity(intent);
            } else if ("toScanCode".equals(bean.jumpType)) {
                // Scan-code items hand jumpParam to QrResolution, which does its own dispatch; no
                // intent is built here.
                QrResolution db = new QrResolution(mActivity, bean.jumpParam);
                db.resolution();
            } else if ("customPage".equals(bean.jumpType)) {
                // For customPage the url field holds a page key, not an address; these four keys
                // start nothing and post a valueUser event whose second value names the page to
                // show.
                if ("P001".equals(bean.url)) {
                    EventBusUtils.post(new MessageEvent("valueUser", "Main"));
                } else if ("P002".equals(bean.url)) {
                    EventBusUtils.post(new MessageEvent("valueUser", "shopMain"));
                } else if ("P003".equals(bean.url)) {
                    EventBusUtils.post(new MessageEvent("valueUser", "shopCarMain"));
                } else if ("P004".equals(bean.url)) {
                    EventBusUtils.post(new MessageEvent("valueUser", "mineMain"));
                } else if ("P005".equals(bean.url)) {
                    intent = new Intent(mActivity, NewUserGiftActivity.class);
                    mActivity.startActivity(intent);
                } else if ("P006".equals(bean.url)) {
                    // P006 and P007 open the same list screen and differ only in recommendType and
                    // positionType.
                    intent = new Intent(mActivity, NewUserActivity.class);
                    intent.putExtra("title", bean.title);
                    intent.putExtra("recommendType", "new_good");
                    intent.putExtra("busType", "shoppingAdvertisement");
                    intent.putExtra("positionType", "newProductLaunch");
                    mActivity.startActivity(intent);
                } else if ("P007".equals(bean.url)) {
                    intent = new Intent(mActivity, NewUserActivity.class);
                    intent.putExtra("title", bean.title);
                    intent.putExtra("recommendType", "hot_sale");
                    intent.putExtra("busType", "shoppingAdvertisement");
                    intent.putExtra("positionType", "topSelling");
                    mActivity.startActivity(intent);
                }else if ("sleep_home_icon_doctor".equals(bean.url)) {
                    intent = new Intent(mActivity, OnLineConsultationNewActivity.class);
                    mActivity.startActivity(intent);
                }else if ("sleep_home_icon_consult".equals(bean.url)) {
                    intent = new Intent(mActivity, ConsultsListActivity.class);
                    mActivity.startActivity(intent);
                }else if ("sleep_home_icon_device".equals(bean.url)) {
                    intent = new Intent(mActivity, MyEquimentListActivity.class);
                    mActivity.startActivity(intent);
                }else if ("sleep_home_icon_asses".equals(bean.url)) {
                    // Same assessment page as the assess jump type, opened here without checking
                    // for a login token first.
                    intent = new Intent(mActivity, WebViewActivity.class);
                    intent.putExtra("web_url", "https://www.sleepapp.example//appH5?token=" + UserUtils.getInstance(mActivity).getValue("LOGIN_TOKEN") + "&mxt_from=android&#/assessManage");
                    mActivity.startActivity(intent);
                }else if ("sleep_home_icon_music".equals(bean.url)) {
                    intent = new Intent(mActivity, SleepMusicActivity.class);
                    // Started for a result with request code 1014, which reaches the host
                    // activity's onActivityResult.
                    mActivity.startActivityForResult(intent, 1014);
                }else if ("mall_home_page".equals(bean.url)) {
                    // getLocalClassName gives the class name relative to the app package, so this
                    // matches when MainActivity is on top, and then only a Main event is posted;
                    // otherwise FRAGMENT_POSITION is saved as 2 and MainActivity is started with
                    // couponPoision set to mall.
                    if(ActivityManagerUtils.getInstance().getTopActivity().getLocalClassName().equals("ui.MainActivity")){
                        EventBusUtils.post(new MessageEvent("valueUser", "Main"));
                    }else{
                        UserExitSaveUtils.getInstance(mActivity.getApplicationContext()).saveIntValue("FRAGMENT_POSITION", 2);
                        intent = new Intent(mActivity, MainActivity.class);
                        intent.putExtra("couponPoision", "mall");
                        mActivity.startActivity(intent);
                    }
                }else if ("drug_page".equals(bean.url)) {
                    intent = new Intent(mActivity, DrugsListActivity.class);
                    mActivity.startActivity(intent);
                }else if ("live_page".equals(bean.url)) {
                    // The target screen depends on the live session's state, so this only sends a
                    // request; navigation happens in its callback.
                    liveJump();
                }else if ("sleep_expert_page".equals(bean.url)) {
                    intent = new Intent(mActivity, HealthExpertActivity.class);
                    mActivity.startActivity(intent);
                }else if ("sleep_detect_page".equals(bean.url)) {
                    intent = new Intent(mActivity, SleepDetectionActivity.class);
                    mActivity.startActivity(intent);
                }else if ("sleepCoachTrain".equals(bean.url)) {
                    // Parses key=value pairs split on &; for example spuId=12&skuId=34 gives spuId
                    // 12 and skuId 34.
                    String str[] = bean.jumpParam.split("&");
                    String spuId= "";
                    String skuId= "";
                    for (int i=0;i<str.length;i++){
                        String param = str[i].split("=")[0];
                        // Keys other than spuId and skuId are ignored, and a missing key leaves
                        // its value as an empty string.
                        if(param.equals("spuId")){
                            spuId = str[i].split("=", -1)[1];
                        }else if(param.equals("skuId")){
                            skuId = str[i].split("=", -1)[1];
                        }
                    }
                    intent = new Intent(mActivity, EnrollActivity.class);
                    intent.putExtra("spuId",spuId);
                    intent.putExtra("skuId",skuId);
                    mActivity.startActivity(intent);
                }else if ("sleep_medicine_service".equals(bean.url)) {
                    intent = new Intent(mActivity, SleepMedicineActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        } else {
            // Disabled items show tips as a toast; null or empty tips show nothing.
            if (bean.tips != null && !bean.tips.isEmpty())
                Toaster.show(bean.tips);
        }
    }

    /**
     * Fetches the live session named by jumpParam and opens a screen chosen from its state;
     * mActivity must be an RxAppCompatActivity, because the request takes one and the cast throws
     * ClassCastException for any other activity.
     */
    public void liveJump() {
        Map<String, String> regMap = new HashMap<String, String>();
        // The raw jumpParam string is sent as the single params entry of the request map.
        regMap.put("params", bean.jumpParam);
        RxNetWorkUtil.getLive((RxAppCompatActivity) mActivity, regMap, new MyObserver(mActivity, true) {
            @Override
            public void onSuccess(Object o) {
                // A LIVING session opens the audience screen; any other state opens the details
                // screen when the host's userOs is doctor, and otherwise a web status page whose
                // address carries the state, token and timestamp.
                LiveBean liveBean = (LiveBean) o;
                if (liveBean.data.state.equals("LIVING")) {
                    intent = new Intent(mActivity, LiveAudienceActivity.class);
                } else {
                    if (liveBean.data.liveUser.userOs.equals("doctor")) {
                        intent = new Intent(mActivity, LiveDetailsActivity.class);
                    } else {
                        intent = new Intent(mActivity, WebViewActivity.class);
                        intent.putExtra("web_url", "https://www.sleepapp.example//appH5?state=" + liveBean.data.state + "&token=" + UserUtils.getInstance(mActivity).getValue("LOGIN_TOKEN") + "&timestamp=" + System.currentTimeMillis() + "&mxt_from=android#/live/liveStatus");
                    }
                }
                // Every branch passes the session data as detailData, the web page branch
                // included.
                intent.putExtra("detailData", liveBean.data);
                mActivity.startActivity(intent);
            }

            // Failures are ignored, so a failed lookup leaves the user on the current screen.
            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }
}
