/*
 * Handles callbacks that WeChat sends back to the app through the Umeng WXCallbackActivity base:
 * requests where WeChat launches the app, and responses to login or share calls. A launch request
 * that carries a message restarts the app from SplashActivity with the message's extra data stored
 * under "EXT_INFO". A successful login response passes the returned code to LoginObserverManager,
 * and failures and share results show a toast. The activity finishes itself on each onResume and
 * hides any open soft keyboard when it is destroyed.
 */
package com.obronex.ysproject.wxapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.hjq.toast.Toaster;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.obronex.ysproject.basic.baseui.utils.ActivityManagerUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.ui.start.SplashActivity;
import com.obronex.ysproject.utils.observer.LoginObserverManager;

/**
 * 微信登录、分享 回调
 */

public final class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    /**
     * Local response-type codes that onResp compares with baseResp.getType(): 1 selects the login
     * branch and 2 the share branch.
     */
    private final static int RETURN_MSG_TYPE_LOGIN = 1; // 登录
    private final static int RETURN_MSG_TYPE_SHARE = 2; // 分享

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy(), so the keyboard is hidden as this screen goes away.
        hintKeyboard();
    }

    /**
     * Both a focused view and its window token are checked because hideSoftInputFromWindow needs
     * the token; with no focused view nothing is done.
     */
    private void hintKeyboard() {//隐藏软键盘
        // 拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {
            //拿到view的token 不为空
            if (getCurrentFocus().getWindowToken() != null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX://微信拉起应用时传递参数
                // Only a ShowMessageFromWX.Req is handled; any other request object with this
                // type, and every other request type, is ignored.
                if (baseReq instanceof ShowMessageFromWX.Req) {
                    ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) baseReq;
                    String extMsg = showReq.message.messageExt; //extMsg即为调用接口时传递的数据
                    // 保存数据后从启动页重新进入应用
                    ActivityManagerUtils.getInstance().finishAllActivity();
                    UserUtils.getInstance(this).saveValue("EXT_INFO", extMsg);
                    // ActivityManagerUtils is asked to finish all activities before SplashActivity
                    // starts, so the app re-enters from the splash screen and no earlier screen is
                    // left behind.
                    startActivity(new Intent(this, SplashActivity.class));
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int respType = baseResp.getType();
        if (respType == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) baseResp;
            String extraData = launchMiniProResp.extMsg; // 对应JsApi navigateBackApplication中的extraData字段数据
        }
        Log.e("aa", "getPlatformInfo=" + baseResp.errCode);
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_BAN:          //被封禁
            case BaseResp.ErrCode.ERR_AUTH_DENIED:  //用户拒绝授权
            case BaseResp.ErrCode.ERR_USER_CANCEL:  //用户取消
                // For any of these three failure codes, "分享失败" is shown only when the type equals
                // 2; every other type, including login, shows "登录失败".
                if (RETURN_MSG_TYPE_SHARE == baseResp.getType()) {
                    Toaster.show("分享失败");
                } else {
                    Toaster.show("登录失败");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        //将微信返回的code交给登录观察者
                        String code = ((SendAuth.Resp) baseResp).code;
                        Log.e("aa", "getPlatformInfo=" + code);
                        // The code is forwarded only when it is non-empty, but finish() runs
                        // either way; a successful share does not finish here and is closed by
                        // onResume instead.
                        if (!TextUtils.isEmpty(code))
                            LoginObserverManager.getInstance().sendMsg(code);

                        finish();
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        Toaster.show("微信分享成功");
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //没有调用onResp回调 直接finish掉
        finish();
    }
}
