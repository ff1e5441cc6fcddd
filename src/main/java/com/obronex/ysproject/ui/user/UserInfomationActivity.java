/*
 * Shows and edits the signed-in user's account details. The profile is loaded over the network
 * into baseEntity, and the rows are filled from it. Each row then either opens an editor screen,
 * starts a WeChat or QQ bind through the social-login client, or changes the avatar through the
 * gallery or camera. Returning from any editor screen, and each successful avatar upload or bind,
 * calls getData again, so the screen always shows the server's latest state. The screen registers
 * with the login observer in init and unregisters in onDestroy; WeChat bind codes reach it through
 * that observer rather than through onSucceed.
 */
package com.obronex.ysproject.ui.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.dialog.LoadingDialog;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.imageSelect.ISNav;
import com.obronex.ysproject.basic.imageSelect.config.ISCameraConfig;
import com.obronex.ysproject.basic.imageSelect.config.ISListConfig;
import com.obronex.ysproject.dialog.ChoosePicDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.ui.login.SetPassWordActivity;
import com.obronex.ysproject.ui.user.password.SetPayPasswordActivity;
import com.obronex.ysproject.ui.user.password.UpdatePayPassWordActivity;
import com.obronex.ysproject.ui.user.setting.userinfo.SetUserNickNameActivity;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.observer.LoginObserverManager;
import com.obronex.ysproject.utils.observer.ObserverListener;
import com.obronex.ysproject.utils.umeng.Platform;
import com.obronex.ysproject.utils.umeng.UmengClient;
import com.obronex.ysproject.utils.umeng.UmengLogin;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Combines three roles: the screen itself, the social-login callback target, and the
 * login-observer listener. It is also the long-click handler for the invite-code row.
 */
public class UserInfomationActivity extends MyActivity implements UmengLogin.OnLoginListener, ObserverListener, View.OnLongClickListener {

    /**
     * Kept so the network callbacks can pass this activity to the image loader from inside their
     * anonymous classes.
     */
    private Context mContext;

    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;

    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;

    @BindView(R.id.mine_user_icon)
    ImageView mineUserIcon;
    @BindView(R.id.mine_update_avatar)
    LinearLayout mineUpdateAvatar;
    @BindView(R.id.mine_userName)
    TextView mineUserName;
    @BindView(R.id.mine_set_username)
    LinearLayout mineSetUsername;
    @BindView(R.id.mine_mobile)
    TextView mineMobile;
    @BindView(R.id.mine_bindWx)
    TextView mineBindWx;
    @BindView(R.id.mine_bindQq)
    TextView mineBindQq;
    @BindView(R.id.mine_signature)
    TextView mineSignature;
    @BindView(R.id.mine_loginPassword)
    TextView mineLoginPassword;
    @BindView(R.id.mine_set_loginpwd)
    LinearLayout mineSetLoginpwd;
    @BindView(R.id.mine_payPassword)
    TextView minePayPassword;
    @BindView(R.id.mine_set_paypwd)
    LinearLayout mineSetPaypwd;
    @BindView(R.id.mine_avatar)
    TextView mineAvatar;

    @BindView(R.id.mine_inviteUserName)
    TextView mineInviteUserName;
    @BindView(R.id.mine_inviteUserName_lay)
    LinearLayout mineInviteUserNameLay;

    @BindView(R.id.mine_inviteCode)
    TextView mineInviteCode;
    @BindView(R.id.mine_inviteCode_lay)
    LinearLayout mineInviteCodeLay;

    /**
     * Latest profile response; it stays null until the first getData call succeeds, and onClick
     * relies on that to block edits.
     */
    private BaseEntity baseEntity;
    /**
     * Created only when a WeChat or QQ bind starts. It doubles as a marker in update() that this
     * screen started a bind.
     */
    private LoadingDialog dialog;
    /**
     * Platform chosen for the bind that is currently in progress, either WECHAT or QQ.
     */
    private Platform platform;

    /**
     * Styles the title bar, registers as a login observer, wires the invite-code long click and
     * starts the first profile load.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(0xFFFFFFFF);
        commonTitle.setText("账号信息");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        // Must be balanced by the unregister call in onDestroy, or the manager keeps sending
        // updates to a destroyed activity.
        LoginObserverManager.getInstance().registrationObserver(this);
        mContext = this;
        mineInviteCodeLay.setOnLongClickListener(this);
        getData();
    }

    /**
     * Requests the profile with no parameters and copies each field into its row. Where a value is
     * missing, the row shows a prompt label instead: "去绑定" for an unbound account, "去设置" for an
     * empty signature or unset password, "去修改" once a password exists.
     */
    private void getData() {
        RxNetWorkUtil.getUserGet(this, new HashMap<String, String>(), new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                baseEntity = (BaseEntity) entity;
                GlideUtils.loadRoundImage(mContext, baseEntity.data.avatar, mineUserIcon);
                mineUserName.setText(baseEntity.data.userName);
                mineMobile.setText(baseEntity.data.mobile);
                // For a bound account the row shows the linked account's name. For an unbound one
                // it shows the prompt, and that prompt row is the only case where onClick starts a
                // bind.
                mineBindWx.setText(baseEntity.data.bindWx ? baseEntity.data.wxName : "去绑定");
                mineBindQq.setText(baseEntity.data.bindQq ? baseEntity.data.qqName : "去绑定");
                mineSignature.setText(TextUtils.isEmpty(baseEntity.data.signature) ? "去设置" : baseEntity.data.signature);
                mineLoginPassword.setText(baseEntity.data.setPassword ? "去修改" : "去设置");
                minePayPassword.setText(baseEntity.data.setPayPassword ? "去修改" : "去设置");

                mineInviteCode.setText(baseEntity.data.inviteCode);

                // Visibility depends on the inviter's id, not the name, so the row is hidden
                // whenever inviteUserId is empty, even if a name was returned.
                mineInviteUserName.setText(TextUtils.isEmpty(baseEntity.data.inviteUserId) ? "" : baseEntity.data.inviteUserName);
                mineInviteUserNameLay.setVisibility(TextUtils.isEmpty(baseEntity.data.inviteUserId) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_user_infomation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Handles every row through one method. Until a profile has loaded, only back and
     * change-avatar respond, because every other branch reads baseEntity.data.
     */
    @Override
    @OnClick({R.id.common_back, R.id.mine_update_avatar, R.id.mine_set_username, R.id.mine_set_phoneNum, R.id.mine_set_bindWeChat, R.id.mine_set_bindQq, R.id.mine_set_signature, R.id.mine_set_loginpwd, R.id.mine_set_paypwd})
    public void onClick(View view) {
        if (baseEntity == null && view.getId() != R.id.common_back && view.getId() != R.id.mine_update_avatar) {
            return;
        }
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.mine_update_avatar:
                // Stops here if the image picker's permission check fails, so the choice dialog
                // only appears once access is granted.
                if (!ISNav.ownPermission(this)) {
                    return;
                }
                ChoosePicDialog choosePicDialog = new ChoosePicDialog(this, "image") {
                    @Override
                    public void takePhoto() {
                        takePhotos();
                    }

                    @Override
                    public void choosePicture() {
                        choosePic();
                    }
                };
                choosePicDialog.show();
                break;
            // The username, phone and signature rows all open the same editor screen. The "type"
            // extra tells it which field to edit, and the current profile is passed with it.
            // Request code 1001 makes onActivityResult reload the profile afterwards.
            case R.id.mine_set_username:
                mBundle = new Bundle();
                mBundle.putString("type", "username");
                mBundle.putSerializable("data", baseEntity.data);
                skipActivity(SetUserNickNameActivity.class, 1001);
                break;
            case R.id.mine_set_phoneNum:
                mBundle = new Bundle();
                mBundle.putString("type", "phoneNum");
                mBundle.putSerializable("data", baseEntity.data);
                skipActivity(SetUserNickNameActivity.class, 1001);

                break;
            // Binding starts only when no WeChat account is linked; tapping a bound row does
            // nothing. The result arrives later through update(), not onSucceed.
            case R.id.mine_set_bindWeChat:
                if (!baseEntity.data.bindWx) {
                    dialog = new LoadingDialog(this);
                    platform = Platform.WECHAT;
                    UmengClient.login(this, platform, this);
                }
                break;
            // Same flow as WeChat, but the QQ result comes back through onSucceed, which then
            // calls qqBind.
            case R.id.mine_set_bindQq:
                if (!baseEntity.data.bindQq) {
                    dialog = new LoadingDialog(this);
                    platform = Platform.QQ;
                    UmengClient.login(this, platform, this);
                }
                break;
            case R.id.mine_set_signature:
                mBundle = new Bundle();
                mBundle.putString("type", "signature");
                mBundle.putSerializable("data", baseEntity.data);
                skipActivity(SetUserNickNameActivity.class, 1001);

                break;
            // When a login password already exists, this opens the update screen with type
            // "updatePassword"; otherwise it opens the set-password screen with a title extra.
            // Both use request code 1001 so the label is refreshed on return.
            case R.id.mine_set_loginpwd:
                if (baseEntity.data.setPassword) {
                    mBundle = new Bundle();
                    mBundle.putString("type", "updatePassword");
                    skipActivity(UpdatePayPassWordActivity.class, 1001);
                } else {
                    mBundle = new Bundle();
                    mBundle.putString("title", "设置密码");
                    skipActivity(SetPassWordActivity.class, 1001);
                }


                break;
            // Same split as the login password: an existing pay password goes to the update
            // screen, a missing one to the set-pay-password screen.
            case R.id.mine_set_paypwd:
                if (baseEntity.data.setPayPassword) {
                    mBundle = new Bundle();
                    mBundle.putString("type", "updatePayPassword");
                    skipActivity(UpdatePayPassWordActivity.class, 1001);
                } else {
                    mBundle = new Bundle();
                    mBundle.putString("title", "设置支付密码");
                    skipActivity(SetPayPasswordActivity.class, 1001);
                }
                break;
        }
    }

    /**
     * Opens the gallery for a single image. Request code 0 routes the result to the gallery branch
     * of onActivityResult, which reads the first path of the "result" list.
     */
    private void choosePic() {
        // 自由配置选项
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(false)
                // 是否记住上次选中记录
                .rememberSelected(false)
                // 使用沉浸式状态栏
                .statusBarColor(Color.parseColor("#3F51B5"))
                // 最大选择图片数量
                .maxNum(1)
                .allImagesText("所有图片")
                .build();
        ISNav.getInstance().toListActivity(this, config, 0);
    }

    /**
     * Opens the camera with default settings. Request code 1 routes the result to the camera
     * branch, which reads a single "result" path.
     */
    private void takePhotos() {
        ISCameraConfig config = new ISCameraConfig.Builder()
                .build();
        ISNav.getInstance().toCameraActivity(this, config, 1);
    }

    /**
     * Uploads the multipart avatar map; on success it reloads the profile so the new avatar and
     * other fields are redrawn.
     */
    private void updateAvatar(Map<String, RequestBody> map) {
        RxNetWorkUtil.getUpdateAvatar(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity response = (BaseEntity) entity;
                getData();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * The social-login client gets every result first, so its login flow completes regardless of
     * request code. Codes 0 and 1 are avatar picks that need RESULT_OK and data; 1001 reloads the
     * profile whatever the result code, even after a cancelled edit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UmengClient.onActivityResult(this, requestCode, resultCode, data);

        if ((requestCode == 0) && (resultCode == RESULT_OK) && data != null) {
            List<String> pathList = data.getStringArrayListExtra("result");
            File file = new File(pathList.get(0));
            Map<String, RequestBody> map = new HashMap<>();
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The key closes the quoted part name and appends a filename attribute. If the part
            // header is built as name="key", a file named a.jpg gives a part named avatarImg with
            // filename "a.jpg".
            map.put("avatarImg\"; filename=\"" + file.getName(), requestFile);
            updateAvatar(map);
        } else if ((requestCode == 1) && (resultCode == RESULT_OK) && data != null) {
            String path = data.getStringExtra("result");
            File file = new File(path);
            Map<String, RequestBody> map = new HashMap<>();
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // Same encoding as the gallery branch, applied to the single path returned by the
            // camera.
            map.put("avatarImg\"; filename=\"" + file.getName(), requestFile);
            updateAvatar(map);
        } else if (requestCode == 1001) {
            getData();
        }

    }

    /**
     * Only QQ is acted on here; other platforms fall through. This relies on dialog having been
     * created when the QQ bind was tapped.
     */
    @Override
    public void onSucceed(Platform platform, UmengLogin.LoginData data) {
        switch (platform) {
            case QQ:
                dialog.cancel();
                qqBind(data);
                break;
            default:
                break;
        }

    }

    /**
     * Sends the token from the QQ login as the "code" parameter, then reloads the profile and
     * shows a toast on success.
     */
    private void qqBind(UmengLogin.LoginData data) {
        Map<String, String> map = new HashMap<>();
        map.put("code", data.getToken());
        RxNetWorkUtil.bindQq(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                getData();
                Toaster.show("绑定qq成功");
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }


    /**
     * Login-observer callback. Empty messages are ignored, and nothing happens unless dialog
     * exists, meaning a bind was started on this screen. The message "loginSuccess" only closes
     * the dialog; any other text is treated as a WeChat authorization code.
     */
    @Override
    public void update(String msg) {
        Log.e("aa", getClass().getSimpleName() + "----------wechat登录---------->>>>>" + msg);
        if (!TextUtils.isEmpty(msg)) {

            Log.e("aa", "update----------- >>" + msg);
            if (dialog != null) {
                dialog.cancel();
                if (!"loginSuccess".equals(msg)) {
                    wxBind(msg);
                }
            }
        }
    }

    /**
     * Posts the received WeChat code as "code"; on success it reloads the profile and shows a
     * toast.
     */
    private void wxBind(String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("code", msg);
        RxNetWorkUtil.bindWx(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                getData();
                Toaster.show("绑定微信成功");
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Closes any bind dialog still open and unregisters from the login observer so it no longer
     * calls back into this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.cancel();
        }
        LoginObserverManager.getInstance().unregistrationObserver(this);
    }

    /**
     * Copies the trimmed invite code to the clipboard as plain text with no label, then makes the
     * text selectable.
     */
    @Override
    public boolean onLongClick(View v) {
        //获取剪切板
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        //创建内容
        ClipData data = ClipData.newPlainText(null, mineInviteCode.getText().toString().trim());

        //将内容添加到剪切板上
        clipboard.setPrimaryClip(data);
        mineInviteCode.setTextIsSelectable(true);
        // Returning false leaves the long click unconsumed, so other handling of the event can
        // still run.
        return false;
    }
}
