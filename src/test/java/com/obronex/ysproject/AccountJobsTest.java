/*
 * Robolectric tests that run the login, account, password, logoff and settings flows through the
 * real activities and check their effects. setUp gets a fresh server from
 * AppTestSupport.freshStart. Tests queue custom answers with mServer.answer and save a login token
 * before building any screen that loads data. They then click views, follow started activities,
 * and assert on the server's recorded requests, UserUtils values, toasts, dialogs and next-started
 * intents. Recorded requests are matched by a "METHOD path" prefix and searched for "name=value"
 * parameters.
 */
package com.obronex.ysproject;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obronex.ysproject.basic.baseui.utils.PermissionUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.imageSelect.ImageSelectActivity;
import com.obronex.ysproject.dialog.ShowBigImageDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.server.ApiStubServer;
import com.obronex.ysproject.ui.MainActivity;
import com.obronex.ysproject.ui.fragment.login.PasswordFragment;
import com.obronex.ysproject.ui.login.ForgetActivity;
import com.obronex.ysproject.ui.login.LoginActivity;
import com.obronex.ysproject.ui.login.SetPassWordActivity;
import com.obronex.ysproject.ui.user.password.ForgetPayPassWordActivity;
import com.obronex.ysproject.ui.user.password.SetPayPasswordActivity;
import com.obronex.ysproject.ui.user.password.UpdatePayPassWordActivity;
import com.obronex.ysproject.ui.user.UserInfomationActivity;
import com.obronex.ysproject.ui.user.binmobile.BinMobileActivity;
import com.obronex.ysproject.ui.user.AllAgreementActivity;
import com.obronex.ysproject.ui.user.setting.AboutActivity;
import com.obronex.ysproject.ui.user.setting.AccessControlActivity;
import com.obronex.ysproject.ui.user.setting.AptitudesActivity;
import com.obronex.ysproject.ui.user.setting.InformationListActivity;
import com.obronex.ysproject.ui.user.setting.RegistrationAgreemenActivity;
import com.obronex.ysproject.ui.user.setting.PolicyActivity;
import com.obronex.ysproject.ui.user.setting.SettingActivity;
import com.obronex.ysproject.ui.user.setting.logout.CheckConditionActivity;
import com.obronex.ysproject.ui.user.setting.logout.PhoneAuthenticationActivity;
import com.obronex.ysproject.ui.user.setting.userinfo.SetUserNickNameActivity;
import com.obronex.ysproject.ui.user.setting.userinfo.SetUserPhoneNumActivity;
import com.obronex.ysproject.view.CommonTabLayout;
import com.tencent.imsdk.v2.V2TIMManager;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import com.obronex.ysproject.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login, account and settings jobs, driven through the real screens against the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * A fresh server is made for each test, and its recorded request list is what request, count
     * and logged search.
     */
    private ApiStubServer mServer;

    @Before
    public void setUp() {
        mServer = AppTestSupport.freshStart(true);
    }

    /** The sign-in stand-in's accounts are static: later tests start with none set. */
    @After
    public void tearDown() {
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, null);
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null);
    }

    /**
     * Holds stored login data such as LOGIN_TOKEN. The tests expect a cleared value to read back
     * as an empty string, not null.
     */
    private static UserUtils prefs() {
        return UserUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void tap(Activity activity, int id) {
        // Runs posted main-thread work before the click. Calling AppTestSupport.settle afterwards
        // lets the click's results come in before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        AppTestSupport.settle();
    }

    /**
     * Only sets the text without idling the looper; the next tap does that.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the earliest recorded request starting with prefix, or null. A caller that then
     * calls contains fails with a NullPointerException when the request was never sent.
     */
    private String request(String prefix) {
        List<String> requests = mServer.getRequests();
        for (String request : requests) {
            if (request.startsWith(prefix)) {
                return request;
            }
        }
        return null;
    }

    /**
     * Counts prefix matches, so a longer path that begins with the same prefix is counted as well.
     */
    private int count(String prefix) {
        int count = 0;
        for (String request : mServer.getRequests()) {
            if (request.startsWith(prefix)) {
                count++;
            }
        }
        return count;
    }

    private boolean logged(String prefix) {
        return request(prefix) != null;
    }

    /**
     * Registers a bare package with the shadow PackageManager so the app's checks for that
     * installed client see it.
     */
    private static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * The account the sign-in SDK hands back for platform.
     */
    private static void signInAs(SHARE_MEDIA platform, String accessToken, String name) {
        // The token given here is what the login and bind requests must carry as their code
        // parameter.
        Map<String, String> account = new HashMap<>();
        account.put("accessToken", accessToken);
        account.put("name", name);
        UMShareAPI.setAccount(platform, account);
    }

    private static Intent nickIntent(String type) {
        // This is the profile data the nickname screen receives as the "data" extra, alongside the
        // "type" extra.
        BaseEntity.DataBean data = new BaseEntity.DataBean();
        data.userName = "睡眠用户";
        data.mobile = "13800000000";
        return new Intent(RuntimeEnvironment.getApplication(), SetUserNickNameActivity.class)
                .putExtra("type", type).putExtra("data", data);
    }

    /**
     * A field of the password tab (its phone field has the same id as the SMS tab's).
     */
    private static EditText passwordField(LoginActivity login, int id) {
        for (Fragment fragment : login.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PasswordFragment) {
                return fragment.getView().findViewById(id);
            }
        }
        // Failing here means the tap on the password tab did not show its fragment.
        throw new AssertionError("password tab not shown");
    }

    /**
     * Login screen with the privacy box ticked (the consent flag the login requests wait for).
     */
    private LoginActivity openLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.login_privacy_check);
        return login;
    }

    // ---- B1 / B2: logging in ----

    @Test
    public void smsCodeLoginSendsCodeThenLogsInAndLoadsProfile() {
        LoginActivity login = openLogin();
        type(login, R.id.verifiacate_user_phonenumber, "13800000000");
        // The same button sends the code first. Afterwards it reads 确定, and the next tap submits
        // the login.
        tap(login, R.id.verificate_getcode_lay);
        assertTrue(logged("POST /web/user/sendVerifyCode"));
        assertEquals("确定", text(login, R.id.verificate_getcode_text));

        type(login, R.id.verficate_input_code, "123456");
        tap(login, R.id.verificate_getcode_lay);
        assertTrue(logged("POST /web/user/loginByVerifyCode"));
        // A successful login is followed by a profile fetch, which supplies the saved user name.
        assertTrue(logged("POST /web/user/get"));
        // These values come from the server's login and profile answers, so matching them shows
        // both were stored.
        assertEquals("token-sms-1001", prefs().getValue("LOGIN_TOKEN"));
        assertEquals("睡眠用户", prefs().getValue("USER_NAME"));
        // MyApp.loginIM signs in to chat with the account the server hands out
        assertEquals(prefs().getValue("IM_USER_ID"), V2TIMManager.getInstance().getLoginUser());
        assertTrue(login.isFinishing());
    }

    @Test
    public void passwordLoginSendsEncryptedPasswordAndLogsIn() {
        LoginActivity login = openLogin();
        // Switches to the password tab, whose fields are reached through passwordField.
        tap(login, R.id.login_pwd);
        passwordField(login, R.id.verifiacate_user_phonenumber).setText("13800000000");
        passwordField(login, R.id.pwd_password).setText("Secret123");
        tap(login, R.id.pwd_login);
        String request = request("POST /web/user/loginByPassword");
        assertTrue(request.contains("mobile=13800000000"));
        // The typed password must not appear as-is in the request; how it is transformed is not
        // checked.
        assertFalse(request.contains("Secret123"));
        assertEquals("token-pwd-1001", prefs().getValue("LOGIN_TOKEN"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void passwordLoginWithBadPhoneShowsErrorAndSendsNothing() {
        LoginActivity login = openLogin();
        tap(login, R.id.login_pwd);
        // Seven digits fail the phone check on screen before any request is made.
        passwordField(login, R.id.verifiacate_user_phonenumber).setText("1380000");
        tap(login, R.id.pwd_login);
        assertEquals("手机号码有误，请重新输入", text(login, R.id.login_pwd_error_text));
        assertFalse(logged("POST /web/user/loginByPassword"));
    }

    @Test
    public void smsLoginWithShortCodeIsRejectedOnScreen() {
        LoginActivity login = openLogin();
        type(login, R.id.verifiacate_user_phonenumber, "13800000000");
        tap(login, R.id.verificate_getcode_lay);
        // A three-digit code is refused locally with the code error text.
        type(login, R.id.verficate_input_code, "123");
        tap(login, R.id.verificate_getcode_lay);
        assertEquals("验证码输入有误，请核对后重新输入", text(login, R.id.login_verficate_error_text));
        assertFalse(logged("POST /web/user/loginByVerifyCode"));
    }

    @Test
    public void smsCodeIsSentOnceWhileCountdownRuns() {
        LoginActivity login = openLogin();
        type(login, R.id.verifiacate_user_phonenumber, "13800000000");
        // The two taps come with no time passing, so the second falls inside the countdown and
        // sends nothing.
        tap(login, R.id.verficate_code_lay);
        tap(login, R.id.verficate_code_lay);
        assertEquals(1, count("POST /web/user/sendVerifyCode"));
        assertTrue(text(login, R.id.verficate_code_text).endsWith("秒后重新获取"));
    }

    @Test
    public void loginWithoutConsentAsksFirstAndDecliningSendsNothing() {
        // Built without openLogin, so the privacy box stays unticked and the login asks for
        // consent in a dialog.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.login_pwd);
        passwordField(login, R.id.verifiacate_user_phonenumber).setText("13800000000");
        passwordField(login, R.id.pwd_password).setText("Secret123");
        tap(login, R.id.pwd_login);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // Dialog views are not in the activity, so they are clicked directly and settled by hand
        // instead of through tap.
        consent.findViewById(R.id.common_dialog_cancel).performClick();
        AppTestSupport.settle();
        assertEquals("请阅读并获取相关协议", ShadowToast.getTextOfLatestToast());
        assertFalse(logged("POST /web/user/loginByPassword"));
    }

    // ---- B4: forgotten password ----

    @Test
    public void forgottenPasswordFromLoginSendsCodeAndNewPassword() {
        LoginActivity login = openLogin();
        tap(login, R.id.login_pwd);
        tap(login, R.id.pwd_forgetpwd);
        Activity forget = AppTestSupport.followStart();
        assertTrue(forget instanceof ForgetActivity);
        type(forget, R.id.forget_input_photo_number, "13800000000");
        tap(forget, R.id.forget_getcode);
        // The code request names its purpose with busType, and each flow in this class checks its
        // own value.
        assertTrue(request("POST /web/user/sendVerifyCode").contains("busType=find_password"));
        type(forget, R.id.forget_input_verficate_code, "123456");
        type(forget, R.id.forget_input_new_pwd, "Secret123");
        type(forget, R.id.forget_input_pwd_again, "Secret123");
        tap(forget, R.id.forget_submit);
        String request = request("POST /web/user/findPassword");
        assertTrue(request.contains("verifyCode=123456"));
        // As with login, the new password is not sent as typed.
        assertFalse(request.contains("Secret123"));
        assertEquals("修改密码成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // A successful reset closes the screen so the user goes back to log in.
        assertTrue(forget.isFinishing());
    }

    @Test
    public void forgottenPasswordRejectsWeakPassword() {
        Activity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        type(forget, R.id.forget_input_photo_number, "13800000000");
        type(forget, R.id.forget_input_verficate_code, "123456");
        // Five characters. The error only has to start with the minimum-length text.
        type(forget, R.id.forget_input_new_pwd, "short");
        tap(forget, R.id.forget_submit);
        assertTrue(text(forget, R.id.forget_errorcode_newpwd).startsWith("最少8位"));
        assertFalse(logged("POST /web/user/findPassword"));
    }

    // ---- B5: log out; B7: an expired token ----

    @Test
    public void logoutClearsAccountAndReturnsToMain() {
        prefs().saveValue("LOGIN_TOKEN", "token-1");
        // Logs in to chat directly so the test can show that logout signs out of it too.
        MyApp.loginIM();
        AppTestSupport.settle();
        assertEquals("u1001", V2TIMManager.getInstance().getLoginUser());
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(setting, R.id.setting_loginout);
        // Logout goes through only after the confirm dialog's OK button.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();
        AppTestSupport.settle();
        assertTrue(logged("POST /web/user/logout"));
        assertEquals("", prefs().getValue("LOGIN_TOKEN"));
        assertEquals(null, V2TIMManager.getInstance().getLoginUser());
        assertEquals("您已退出登录", ShadowToast.getTextOfLatestToast());
        // The next start is read from the settings screen's shadow; logout returns to
        // MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredTokenAnswerSendsUserToLogin() {
        prefs().saveValue("LOGIN_TOKEN", "token-old");
        // This failing answer to the logout call is enough to clear the token and open the login
        // screen.
        mServer.answer("/web/user/logout", "{\"code\":1,\"success\":false,\"msg\":\"token expired\"}");
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(setting, R.id.setting_loginout);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();
        AppTestSupport.settle();
        assertEquals("", prefs().getValue("LOGIN_TOKEN"));
        // Looked up on the application's shadow, not on the settings screen's.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- B3: QQ / WeChat login, then binding a phone ----

    @Test
    public void qqLoginWithoutPhoneGoesToBindingThenLogsIn() {
        // Makes the QQ client appear installed.
        installApp("com.tencent.mobileqq");
        signInAs(SHARE_MEDIA.QQ, "qq-token-1", "QQ用户");
        LoginActivity login = openLogin();
        tap(login, R.id.login_qq);
        String request = request("POST /web/user/loginByQq");
        // The sign-in SDK's access token is sent as the code parameter.
        assertTrue(request.contains("code=qq-token-1"));
        // The token is saved before the phone is bound, and going back from binding drops it
        // again.
        assertEquals("token-qq-1001", prefs().getValue("LOGIN_TOKEN"));
        Activity bind = AppTestSupport.followStart();
        assertTrue(bind instanceof BinMobileActivity);

        type(bind, R.id.bind_mobile_phone, "13800000000");
        tap(bind, R.id.bind_mobile_getCode);
        assertTrue(request("POST /web/user/sendVerifyCode").contains("busType=bind_mobile"));
        type(bind, R.id.bind_mobile_code, "123456");
        tap(bind, R.id.bind_mobile_submit);
        assertTrue(request("POST /web/user/bindMobile").contains("mobile=13800000000"));
        // Binding stores the phone as LOGIN_MOBILE and closes both the binding and the login
        // screen.
        assertEquals("13800000000", prefs().getValue("LOGIN_MOBILE"));
        assertTrue(bind.isFinishing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void backOnBindingDropsTheTokenAndLeaves() {
        installApp("com.tencent.mobileqq");
        signInAs(SHARE_MEDIA.QQ, "qq-token-1", "QQ用户");
        tap(openLogin(), R.id.login_qq);
        Activity bind = AppTestSupport.followStart();
        // Sends the back key straight to the screen's onKeyDown.
        bind.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("", prefs().getValue("LOGIN_TOKEN"));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void qqLoginCancelledInSdkSendsNothing() {
        installApp("com.tencent.mobileqq");
        // A null account makes the sign-in end as cancelled, which shows a toast and sends
        // nothing.
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, null);
        LoginActivity login = openLogin();
        tap(login, R.id.login_qq);
        assertEquals("取消了登录", ShadowToast.getTextOfLatestToast());
        assertFalse(logged("POST /web/user/loginByQq"));
    }

    @Test
    public void wechatLoginWithoutWechatInstalledSaysSo() {
        // No WeChat package is installed in this test, so the app refuses before any sign-in.
        LoginActivity login = openLogin();
        tap(login, R.id.login_wechat);
        assertEquals("你尚未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatLoginCodeFromWechatLogsIn() {
        installApp("com.tencent.mm");
        // The token set here is not what gets sent; the code in the WeChat answer below is.
        signInAs(SHARE_MEDIA.WEIXIN, "wx-token", "微信用户");
        LoginActivity login = openLogin();
        tap(login, R.id.login_wechat);
        // WeChat's answer reaches WXEntryActivity.onResp, which hands the code on
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "wx-code-1";
        // A separate WXEntryActivity only needs create() to receive onResp.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(answer);
        AppTestSupport.settle();
        assertTrue(request("POST /web/user/loginByWx").contains("code=wx-code-1"));
        assertEquals("token-wx-1001", prefs().getValue("LOGIN_TOKEN"));
        assertTrue(login.isFinishing());
    }

    // ---- J2 / J3: account info, avatar, binding QQ, nickname, phone ----

    @Test
    public void accountInfoShowsProfileAndBindsQq() {
        prefs().saveValue("LOGIN_TOKEN", "token-1");
        // The account set here is what the bind request carries as code.
        signInAs(SHARE_MEDIA.QQ, "qq-token-2", "QQ用户");
        Activity info = Robolectric.buildActivity(UserInfomationActivity.class).setup().get();
        // Settling after setup lets the profile answer fill in the screen before its texts are
        // read.
        AppTestSupport.settle();
        assertEquals("睡眠用户", text(info, R.id.mine_userName));
        assertEquals("去绑定", text(info, R.id.mine_bindQq));
        tap(info, R.id.mine_set_bindQq);
        assertTrue(request("POST /web/user/bindQq").contains("code=qq-token-2"));
        assertEquals("绑定qq成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void avatarPickedFromGalleryIsUploaded() throws Exception {
        // Grants the image read permissions before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.getImageReadPermissions());
        Activity info = openAccountInfo();
        tap(info, R.id.mine_update_avatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.pic_choose_picture).performClick();
        Intent picker = shadowOf(info).getNextStartedActivity();
        assertEquals(ImageSelectActivity.class.getName(), picker.getComponent().getClassName());

        // A three-byte temp file is used; its path goes back in the "result" string list extra.
        File picture = File.createTempFile("avatar", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        // receiveResult answers the started picker intent with RESULT_OK, as if the user chose the
        // file.
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", picked));
        AppTestSupport.settle();
        assertTrue(logged("POST /web/user/updateAvatar"));
        // the profile is loaded again after the upload
        assertEquals(2, count("POST /web/user/get"));
    }

    @Test
    public void accountInfoEntriesWaitForTheProfile() {
        prefs().saveValue("LOGIN_TOKEN", "token-1");
        // The failing profile answer must be queued before the screen is built, since building it
        // sends the fetch; that is why openAccountInfo is not used.
        mServer.answer("/web/user/get", "{\"code\":2,\"success\":false,\"msg\":\"参数错误\"}");
        Activity info = Robolectric.buildActivity(UserInfomationActivity.class).setup().get();
        AppTestSupport.settle();
        tap(info, R.id.mine_set_username);
        // No start at all: the nickname entry does nothing while the profile is missing.
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void nicknameFromAccountInfoIsSaved() {
        prefs().saveValue("LOGIN_TOKEN", "token-1");
        Activity info = Robolectric.buildActivity(UserInfomationActivity.class).setup().get();
        AppTestSupport.settle();
        tap(info, R.id.mine_set_username);
        Activity nick = AppTestSupport.followStart();
        assertTrue(nick instanceof SetUserNickNameActivity);
        // The nickname screen opens filled with the current name.
        assertEquals("睡眠用户", text(nick, R.id.set_info_username));
        type(nick, R.id.set_info_username, "新名字");
        tap(nick, R.id.set_info_username_submit);
        assertTrue(request("POST /web/user/updateUserInfo").contains("userName=新名字"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(nick.isFinishing());
    }

    @Test
    public void nicknameWithSpecialCharactersIsRefused() {
        Activity nick = Robolectric.buildActivity(SetUserNickNameActivity.class, nickIntent("username")).setup().get();
        // '#' counts as a special character, and the check happens before any request.
        type(nick, R.id.set_info_username, "名字#1");
        tap(nick, R.id.set_info_username_submit);
        assertEquals("用户名不能包含特殊字符", ShadowToast.getTextOfLatestToast());
        assertFalse(logged("POST /web/user/updateUserInfo"));
    }

    @Test
    public void phoneIsChangedAfterCheckingTheOldOne() {
        Activity info = openAccountInfo();
        tap(info, R.id.mine_set_phoneNum);
        Activity phone = AppTestSupport.followStart();
        assertEquals("手机号码", text(phone, R.id.common_title));
        // Submitting first asks for an SMS code in a dialog.
        tap(phone, R.id.set_info_phoneNum_submit);
        Dialog check = ShadowDialog.getLatestDialog();
        assertTrue(check.isShowing());
        check.findViewById(R.id.set_getcode).performClick();
        AppTestSupport.settle();
        assertTrue(request("POST /web/user/sendVerifyCode").contains("busType=modify_mobile"));
        ((EditText) check.findViewById(R.id.set_code)).setText("123456");
        // Idles the looper after typing, as tap would, because the dialog's OK is clicked
        // directly.
        shadowOf(Looper.getMainLooper()).idle();
        check.findViewById(R.id.set_ok).performClick();
        AppTestSupport.settle();
        assertTrue(request("POST /web/user/authentication").contains("verifyCode=123456"));
        // A correct code closes the dialog and opens the new-number screen.
        assertFalse(check.isShowing());

        Activity newPhone = AppTestSupport.followStart();
        assertTrue(newPhone instanceof SetUserPhoneNumActivity);
        type(newPhone, R.id.set_phone_number, "13900000000");
        tap(newPhone, R.id.set_phone_submit);
        // Submitting without the new code shows an inline error, and the next submit is retried on
        // the same screen.
        assertEquals("验证码不能为空", text(newPhone, R.id.set_phone_error));
        type(newPhone, R.id.set_phone_code, "654321");
        tap(newPhone, R.id.set_phone_submit);
        assertTrue(request("POST /web/user/updateMobile").contains("mobile=13900000000"));
        assertTrue(newPhone.isFinishing());
    }

    // ---- J4 / J5: login and pay passwords ----

    private Activity openAccountInfo() {
        // The token must be stored before the screen is built, because building it fetches the
        // profile. Any custom profile answer must be queued before calling this.
        prefs().saveValue("LOGIN_TOKEN", "token-1");
        Activity info = Robolectric.buildActivity(UserInfomationActivity.class).setup().get();
        AppTestSupport.settle();
        return info;
    }

    /** The account info answer of a user who has set both passwords. */
    private void passwordsAlreadySet() {
        // setPassword and setPayPassword set to true switch both entries to their change screens
        // instead of the set screens.
        mServer.answer("/web/user/get", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"userId\":\"1001\","
                + "\"userName\":\"睡眠用户\",\"mobile\":\"13800000000\",\"setPassword\":true,\"setPayPassword\":true}}");
    }

    @Test
    public void loginPasswordIsSetFromAccountInfo() {
        Activity info = openAccountInfo();
        // With the default profile the login password is not set yet.
        assertEquals("去设置", text(info, R.id.mine_loginPassword));
        tap(info, R.id.mine_set_loginpwd);
        Activity set = AppTestSupport.followStart();
        assertTrue(set instanceof SetPassWordActivity);
        type(set, R.id.setpwd_input_password, "Secret123");
        tap(set, R.id.setpwd_submit);
        String request = request("POST /web/user/setPassword");
        // A password parameter is sent, but never the typed text itself.
        assertTrue(request.contains("password="));
        assertFalse(request.contains("Secret123"));
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
    }

    @Test
    public void weakLoginPasswordIsRefused() {
        Activity set = Robolectric.buildActivity(SetPassWordActivity.class).setup().get();
        // Eight letters meet the length but are still refused with the same message, so length
        // alone does not pass.
        type(set, R.id.setpwd_input_password, "abcdefgh");
        tap(set, R.id.setpwd_submit);
        assertTrue(text(set, R.id.setpwd_pwd_error_msg).startsWith("最少8位"));
        assertFalse(logged("POST /web/user/setPassword"));
    }

    @Test
    public void payPasswordIsSetFromAccountInfo() {
        Activity info = openAccountInfo();
        tap(info, R.id.mine_set_paypwd);
        Activity set = AppTestSupport.followStart();
        assertTrue(set instanceof SetPayPasswordActivity);
        assertEquals("设置支付密码", text(set, R.id.common_title));
        // The pay flow asks for a code first, tagged set_pay_password.
        tap(set, R.id.setpay_getcode);
        assertTrue(request("POST /web/user/sendVerifyCode").contains("busType=set_pay_password"));
        type(set, R.id.setpay_paypwd, "123456");
        type(set, R.id.setpay_repaypwd, "123456");
        type(set, R.id.setpay_etCode, "654321");
        tap(set, R.id.setpay_submit);
        assertTrue(request("POST /web/user/setPayPassword").contains("verifyCode=654321"));
        assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
    }

    @Test
    public void payPasswordIsChangedFromAccountInfo() {
        passwordsAlreadySet();
        Activity info = openAccountInfo();
        // Shows the change label because of the answer queued by passwordsAlreadySet.
        assertEquals("去修改", text(info, R.id.mine_payPassword));
        tap(info, R.id.mine_set_paypwd);
        Activity update = AppTestSupport.followStart();
        assertTrue(update instanceof UpdatePayPassWordActivity);
        assertEquals("修改支付密码", text(update, R.id.common_title));
        tap(update, R.id.forget_pay_getCode);
        assertTrue(request("POST /web/user/sendVerifyCode").contains("busType=modify_pay_password"));
        type(update, R.id.forget_pay_old_pwd, "123456");
        type(update, R.id.forget_pay_new_pwd, "654321");
        type(update, R.id.forget_pay_again_pwd, "654321");
        type(update, R.id.forget_pay_code, "111111");
        tap(update, R.id.forget_pay_submit);
        assertTrue(request("POST /web/user/updatePayPassword").contains("verifyCode=111111"));
        assertEquals("支付密码修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginPasswordIsChangedFromAccountInfo() {
        passwordsAlreadySet();
        Activity info = openAccountInfo();
        tap(info, R.id.mine_set_loginpwd);
        Activity update = AppTestSupport.followStart();
        // Only the title tells the login-password variant apart. Its fields carry a 1 suffix,
        // while the code and submit ids are shared with the pay variant.
        assertEquals("修改登录密码", text(update, R.id.common_title));
        type(update, R.id.forget_pay_old_pwd1, "Secret123");
        type(update, R.id.forget_pay_new_pwd1, "Secret456");
        type(update, R.id.forget_pay_again_pwd1, "Secret456");
        // No code is requested first here; the typed code is sent as it is.
        type(update, R.id.forget_pay_code, "111111");
        tap(update, R.id.forget_pay_submit);
        assertTrue(request("POST /web/user/updatePassword").contains("verifyCode=111111"));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPayPasswordIsResetFromChangeScreen() {
        // Opened directly with type updatePayPassword to reach its forgotten-password link.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdatePayPassWordActivity.class)
                .putExtra("type", "updatePayPassword");
        Activity update = Robolectric.buildActivity(UpdatePayPassWordActivity.class, intent).setup().get();
        tap(update, R.id.forget_password);
        Activity forget = AppTestSupport.followStart();
        assertTrue(forget instanceof ForgetPayPassWordActivity);
        type(forget, R.id.forget_pay_new_pwd, "654321");
        // Mismatched repeats are caught on screen before the request.
        type(forget, R.id.forget_pay_again_pwd, "654322");
        type(forget, R.id.forget_pay_code, "111111");
        tap(forget, R.id.forget_pay_submit);
        assertEquals("两次输入密码不一致", text(forget, R.id.forget_pay_error));
        assertFalse(logged("POST /web/user/findPayPassword"));

        // Only the repeat field is corrected; the other inputs keep their text for the second
        // submit.
        type(forget, R.id.forget_pay_again_pwd, "654321");
        tap(forget, R.id.forget_pay_submit);
        assertTrue(request("POST /web/user/findPayPassword").contains("verifyCode=111111"));
        assertEquals("支付密码修改成功", ShadowToast.getTextOfLatestToast());
    }

    // ---- B6: deleting the account ----

    /** About ("更多"), with the update check answering that this is the latest version. */
    private Activity openAbout() {
        // update false makes the version check report the latest version. It is queued before the
        // screen is built so the first check gets it.
        mServer.answer("/web/sys/getAppUpdate", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"update\":false}}");
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        AppTestSupport.settle();
        return about;
    }

    /** About ("更多") -> 注销账号 -> identity check by SMS code -> the logoff conditions. */
    private Activity reachLogoffConditions() {
        // The stored mobile is what the identity check screen shows.
        prefs().saveValue("LOGIN_TOKEN", "token-1");
        prefs().saveValue("LOGIN_MOBILE", "13800000000");
        Activity about = openAbout();
        tap(about, R.id.about_cancel);
        Activity check = AppTestSupport.followStart();
        assertTrue(check instanceof PhoneAuthenticationActivity);
        assertEquals("13800000000", text(check, R.id.phone_authen_phone_number));
        tap(check, R.id.phone_authen_getcode);
        assertTrue(request("POST /web/user/sendVerifyCode").contains("busType=logout"));
        type(check, R.id.phone_authen_code, "123456");
        tap(check, R.id.phone_authen_nextsubmit);
        // The SMS code is checked with checkLogoff before the conditions screen opens.
        assertTrue(request("POST /web/user/checkLogoff").contains("verifyCode=123456"));
        Activity conditions = AppTestSupport.followStart();
        assertTrue(conditions instanceof CheckConditionActivity);
        // the user scrolls down to the submit footer under the conditions
        RecyclerView list = conditions.findViewById(R.id.check_condition_list);
        // Without scrolling, the footer row holding submit_layout would not be attached, and tap
        // could not find it.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppTestSupport.settle();
        return conditions;
    }

    @Test
    public void accountIsDeletedAfterConditionsAndAgreement() {
        Activity conditions = reachLogoffConditions();
        RecyclerView list = conditions.findViewById(R.id.check_condition_list);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // The first row's text comes from the default conditions answer.
        assertEquals("1.账户内无未完成的订单", ((TextView) first.itemView.findViewById(R.id.check_condition_describe)).getText().toString());
        tap(conditions, R.id.submit_layout);
        // Passing the conditions loads the logoff agreement and then shows it on PolicyActivity.
        assertTrue(request("POST /web/article/get").contains("articleType=logoffAgreement"));
        Activity policy = AppTestSupport.followStart();
        assertTrue(policy instanceof PolicyActivity);
        assertEquals("注销协议", text(policy, R.id.common_title));
        // Agreeing opens a confirm dialog, and only its OK sends the logoff.
        tap(policy, R.id.policy_ok);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();
        AppTestSupport.settle();
        assertTrue(logged("POST /web/user/logoff"));
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getValue("LOGIN_TOKEN"));
        // As with logout, the end state is an empty token and a start of MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(policy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountWithUnmetConditionCannotGoOn() {
        // One condition with type false, queued before the flow starts, is enough to stop the
        // submit.
        mServer.answer("/web/user/checkCondition", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":["
                + "{\"describe\":\"账户余额已全部提现\",\"type\":false,\"content\":\"请先提现\"}]}");
        Activity conditions = reachLogoffConditions();
        tap(conditions, R.id.submit_layout);
        assertEquals("不满足注销条件", ShadowToast.getTextOfLatestToast());
        // The flow stops before the agreement is even fetched.
        assertFalse(logged("POST /web/article/get"));
    }

    // ---- J1 / J17: settings menu, lists, about, agreements, permissions ----

    private static String rowText(RecyclerView list, int position, int id) {
        // The row must already be laid out, because findViewHolderForAdapterPosition returns null
        // otherwise and this helper then throws.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    private Activity openSetting() {
        // Unlike openAccountInfo, nothing is settled here.
        prefs().saveValue("LOGIN_TOKEN", "token-1");
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void settingsMenuOpensPersonalAndSdkInformationLists() {
        Activity setting = openSetting();
        tap(setting, R.id.setting_information);
        Activity user = AppTestSupport.followStart();
        assertTrue(user instanceof InformationListActivity);
        assertEquals("个人信息收集清单", text(user, R.id.common_title));
        // Opening the personal list fetches its content from getOtherInfos.
        assertTrue(logged("POST /web/user/opt/getOtherInfos"));
        RecyclerView groups = user.findViewById(R.id.information_list);
        assertEquals("基本信息", rowText(groups, 0, R.id.tv_title));
        assertEquals("设备信息", rowText(groups, 1, R.id.tv_title));

        // The settings screen is still clickable after the first start, so the second list is
        // opened from it too.
        tap(setting, R.id.setting_information_sdk);
        Activity sdk = AppTestSupport.followStart();
        assertEquals("第三方共享信息清单", text(sdk, R.id.common_title));
        assertEquals("微信开放平台", rowText((RecyclerView) sdk.findViewById(R.id.information_list), 0, R.id.tv_title));
    }

    @Test
    public void aboutShowsVersionStateAndOpensAgreements() {
        Activity setting = openSetting();
        // Queued before tapping About so the version check on that screen gets this answer.
        mServer.answer("/web/sys/getAppUpdate", "{\"code\":0,\"success\":true,\"msg\":\"ok\",\"data\":{\"update\":false}}");
        tap(setting, R.id.setting_about);
        Activity about = AppTestSupport.followStart();
        assertTrue(about instanceof AboutActivity);
        assertEquals("当前是最新版本", text(about, R.id.about_check_newversionTv));
        // privacy_img starts visible and is hidden once the privacy policy is opened.
        assertEquals(View.VISIBLE, about.findViewById(R.id.privacy_img).getVisibility());

        tap(about, R.id.about_yinsi);
        // Opening the policy records the agreement with the server before showing the page.
        assertTrue(request("POST /web/agreement/saveUserAgreements").contains("agreementIds=11"));
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(AllAgreementActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("用户隐私政策", privacy.getStringExtra("title"));
        assertEquals(View.GONE, about.findViewById(R.id.privacy_img).getVisibility());

        tap(about, R.id.about_xieyi);
        Activity agreements = AppTestSupport.followStart();
        assertTrue(agreements instanceof RegistrationAgreemenActivity);
        RecyclerView list = agreements.findViewById(R.id.agree_inform_list);
        assertEquals("用户注册协议", rowText(list, 0, R.id.tv_registration_agreemen));
        // Clicking the row's inner layout, not the itemView, opens the agreement page titled like
        // the row.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_registration_agreemen).performClick();
        Intent page = shadowOf(agreements).getNextStartedActivity();
        assertEquals(AllAgreementActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("用户注册协议", page.getStringExtra("title"));
    }

    @Test
    public void permissionsScreenListsWhatIsGranted() {
        // Only the camera is granted, so the storage row reads off and the camera row reads on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity about = openAbout();
        tap(about, R.id.access_control);
        Activity access = AppTestSupport.followStart();
        assertTrue(access instanceof AccessControlActivity);
        RecyclerView list = access.findViewById(R.id.control_list);
        assertEquals("读写手机存储权限", rowText(list, 0, R.id.control_name));
        assertEquals("未开启", rowText(list, 0, R.id.control_type));
        assertEquals("相机权限", rowText(list, 1, R.id.control_name));
        assertEquals("已开启", rowText(list, 1, R.id.control_type));
    }

    @Test
    public void mineTabOpensSettingsAndAccountInfo() {
        prefs().saveValue("LOGIN_TOKEN", "token-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle();
        // The tab layout's first child holds the tab views, and its fifth child is the tab clicked
        // below.
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(4).performClick();
        AppTestSupport.settle();
        // Drops starts queued while the main screen and the tab opened, so the next start read is
        // the one from the settings tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(main, R.id.mine_setting);
        Activity setting = AppTestSupport.followStart();
        assertTrue(setting instanceof SettingActivity);
        assertEquals("设置", text(setting, R.id.common_title));
        // Under Robolectric this advances the simulated clock instead of blocking, so the second
        // tap comes one second after the first.
        SystemClock.sleep(1000);
        tap(main, R.id.user_info);
        assertTrue(AppTestSupport.followStart() instanceof UserInfomationActivity);
    }

    @Test
    public void credentialsShowWithDetailsAndOpenLarge() {
        Activity setting = openSetting();
        tap(setting, R.id.aptitudes_yinsi);
        Activity aptitudes = AppTestSupport.followStart();
        assertTrue(aptitudes instanceof AptitudesActivity);
        RecyclerView list = aptitudes.findViewById(R.id.aptitudes_list);
        assertEquals("营业执照", rowText(list, 0, R.id.aptitudes_title));
        // Each credential row holds its own nested list of detail rows.
        RecyclerView details = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.aptitudes_content_list);
        assertEquals("名称:示例睡眠科技有限公司", rowText(details, 0, R.id.aptitudes_content));
        // Tapping the row's image area opens the large-image dialog.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_lay).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShowBigImageDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
