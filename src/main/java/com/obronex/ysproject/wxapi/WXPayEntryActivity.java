/*
 * Receives WeChat Pay callbacks in an activity built on MyActivity: onCreate sets the pay_result
 * layout and finishes at once, and onReq and onResp only log the request type and error code.
 * Unpaid and syncPay both read the pending trade number and pay source from UserUtils storage and
 * post the trade number through RxNetWorkUtil.orderSyncPay. On success they clear "PAY_SOURCE" and
 * "JUMP_PARAMS" and route by source: "groupBuy", "refresh" or, in syncPay only, "appH5", with any
 * other source going to the order screens. The orderId field is shared state: syncPay sets it from
 * storage and getUserInfo later reads it to open OrderDetileActivity.
 */
package com.obronex.ysproject.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.hjq.toast.Toaster;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.TradeNoEntity;
import com.obronex.ysproject.ui.WebViewActivity;
import com.obronex.ysproject.ui.order.AllOrderActivity;
import com.obronex.ysproject.ui.order.OrderDetileActivity;
import com.obronex.ysproject.utils.QrResolution;
import com.obronex.ysproject.utils.UserInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends MyActivity implements IWXAPIEventHandler {


    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        // finish() follows setContentView directly, so the activity closes as soon as it is
        // created.
        finish();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();//隐藏toolbar
        Log.e("wx", "onCreate----------->>>>");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("wx", "onNewIntent----------->>>>");

    }

    @Override
    public void onReq(BaseReq req) {
        Log.e("wx", "onReq----------->>>>" + req.getType());
    }

    @Override
    public void onResp(BaseResp resp) {
        // Both callbacks only write to the log; neither errCode nor the type changes what happens
        // next.
        Log.e("wx", "onPayFinish, errCode = " + resp.errCode);
        Log.e("wx", "onResp----------->>>>" + resp.getType());
    }

    /**
     * 支付失败
     */
    private void Unpaid() {
        // paySource is final so that the anonymous observer below can still read it when the
        // asynchronous call returns.
        final String paySource;
        Map<String, String> map = new HashMap<>();
        String tradeNo = UserUtils.getInstance(this).getValue("PAY_TRADENO");
        paySource = UserUtils.getInstance(this).getValue("PAY_SOURCE");
        map.put("tradeNo", tradeNo);
        // The onFailure callback is empty, so when the sync fails no stored value is cleared and
        // no screen is opened.
        RxNetWorkUtil.orderSyncPay(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                TradeNoEntity tradeNoEntity = (TradeNoEntity) entity;
                // "PAY_SOURCE" and "JUMP_PARAMS" are blanked on every successful sync, but
                // paySource was read before this, so the branches below still see the old value.
                UserUtils.getInstance(getApplicationContext()).saveValue("PAY_SOURCE", "");
                UserUtils.getInstance(getApplicationContext()).saveValue("JUMP_PARAMS", "");
                if (paySource.equals("groupBuy")) {
                    Toaster.show("支付取消");
                    // For group buys, a true "PAY_AGAIN" only closes this screen; otherwise the
                    // full order list is opened first.
                    if (UserUtils.getInstance(getBaseContext()).getBooleanValue("PAY_AGAIN")) {
                        finish();
                    } else {
                        skipActivity(AllOrderActivity.class);
                        finish();
                    }
                } else if (paySource.equals("refresh")) {
                    // The "pay.refresh" broadcast uses FLAG_INCLUDE_STOPPED_PACKAGES, which also
                    // lets it reach receivers in packages that are in the stopped state.
                    Intent i = new Intent("pay.refresh");
                    i.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    sendBroadcast(i);
                    Toaster.show("支付取消");
                    finish();
                } else {
                    // Other sources choose the screen by how many orders the trade covers: with 2
                    // entries in data the order list opens; with exactly 1, that entry's orderId
                    // goes into the field and into a new mBundle before OrderDetileActivity opens.
                    if (tradeNoEntity.data.size() > 1) {
                        skipActivity(AllOrderActivity.class);
                    } else {
                        orderId = tradeNoEntity.data.get(0).orderId;
                        mBundle = new Bundle();
                        mBundle.putString("orderId", orderId);
                        skipActivity(OrderDetileActivity.class);
                        Toaster.show("支付取消");
                    }
                    finish();
                }

            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    /**
     * 支付成功
     */
    private void syncPay() {
        // groupId and jumpParams are final for the same reason as paySource: the observer
        // callbacks use them after the network call.
        final String paySource;
        final String groupId;
        final String jumpParams;
        Map<String, String> map = new HashMap<>();
        String tradeNo = UserUtils.getInstance(this).getValue("PAY_TRADENO");
        // orderId is stored in the field rather than a local because getUserInfo reads it after
        // its own, later network call.
        orderId = UserUtils.getInstance(this).getValue("PAY_ORDERID");
        groupId = UserUtils.getInstance(this).getValue("PAY_GROUPID");
        paySource = UserUtils.getInstance(this).getValue("PAY_SOURCE");
        jumpParams = UserUtils.getInstance(this).getValue("JUMP_PARAMS");

        map.put("tradeNo", tradeNo);
        RxNetWorkUtil.orderSyncPay(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                TradeNoEntity tradeNoEntity = (TradeNoEntity) entity;
                UserUtils.getInstance(getApplicationContext()).saveValue("PAY_SOURCE", "");
                UserUtils.getInstance(getApplicationContext()).saveValue("JUMP_PARAMS", "");
                if (paySource.equals("groupBuy")) {
                    // Group buys broadcast "wxpay.success" and then open WebViewActivity with the
                    // group-buy record page URL placed in mBundle under "web_url".
                    Intent i = new Intent("wxpay.success");
                    i.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    sendBroadcast(i);
                    mBundle = new Bundle();
                    // An empty stored group id falls back to orderId for the groupId query
                    // parameter, so a groupId of "" with an orderId of "42" gives groupId=42;
                    // either URL also carries the stored login token and the current time in
                    // milliseconds.
                    if (groupId.isEmpty()) {
                        mBundle.putString("web_url", "https://www.shop.example//appH5?groupId=" + orderId + "&token=" + UserUtils.getInstance(getBaseContext()).getValue("LOGIN_TOKEN") + "&timestamp=" + System.currentTimeMillis() + "&mxt_from=android&#/activity/groupBuyRecord");
                    } else {
                        mBundle.putString("web_url", "https://www.shop.example//appH5?groupId=" + groupId + "&token=" + UserUtils.getInstance(getBaseContext()).getValue("LOGIN_TOKEN") + "&timestamp=" + System.currentTimeMillis() + "&mxt_from=android&#/activity/groupBuyRecord");
                    }
                    skipActivity(WebViewActivity.class);
                    finish();
                } else if (paySource.equals("refresh")) {
                    Intent i = new Intent("pay.refresh");
                    i.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    sendBroadcast(i);
                    finish();
                } else if (paySource.equals("appH5")) {
                    // For "appH5", the JUMP_PARAMS value read before the clearing above is passed
                    // to QrResolution.resolution().
                    QrResolution qrResolution = new QrResolution(WXPayEntryActivity.this, jumpParams);
                    qrResolution.resolution();
                    finish();
                } else {
                    // Any other source refreshes the user profile first; finish() then runs in
                    // getUserInfo's success callback instead of here.
                    getUserInfo();
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    private String orderId;

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        Map<String, String> map = new HashMap<>();
        // The request map is sent empty; on success the returned entity is saved as user info and
        // "THREE_PAYFROM" is set to "cardWxPay" before OrderDetileActivity opens with the orderId
        // that syncPay set.
        RxNetWorkUtil.getUserGet(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                UserInfoUtils.saveUserInfo(WXPayEntryActivity.this, baseEntity);
                UserUtils.getInstance(WXPayEntryActivity.this).saveValue("THREE_PAYFROM", "cardWxPay");
                mBundle = new Bundle();
                mBundle.putString("orderId", orderId);
                skipActivity(OrderDetileActivity.class);
                finish();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    @Override
    protected int onCreateLayout() {
        // This is the same pay_result layout that onCreate also passes to setContentView.
        return R.layout.pay_result;
    }

}
