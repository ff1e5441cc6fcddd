/*
 * Shows a policy whose name, text and button visibility come from a BaseEntity.DataBean passed in
 * the "policy" intent extra. When the bean allows it, a button row offers cancel or a confirm
 * action. Confirming opens a warning dialog, and agreeing to it calls the logoff endpoint. When
 * that request succeeds, cancelMethod clears local user state, finishes all tracked activities,
 * logs out of IM and opens MainActivity. Cancelling at either the button row or the dialog changes
 * nothing on the server.
 */
package com.obronex.ysproject.ui.user.setting;

import android.graphics.Color;
import android.os.Bundle;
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
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.ActivityManagerUtils;
import com.obronex.ysproject.basic.baseui.utils.UserExitSaveUtils;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.ui.MainActivity;

import java.util.HashMap;

public class PolicyActivity extends MyActivity {
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.policy_content)
    TextView policyContent;
    @BindView(R.id.policy_button_lay)
    LinearLayout policyButtonLay;
    @BindView(R.id.policy_cancel)
    FrameLayout policyCancel;
    @BindView(R.id.policy_ok)
    FrameLayout policyOk;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_policy;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        // The "policy" extra is used without a null check, so every caller must supply a
        // serializable DataBean under that key.
        BaseEntity.DataBean mBean = (BaseEntity.DataBean) getIntent().getSerializableExtra("policy");
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText(mBean.name);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        policyContent.setText(mBean.content);
        // When showButtonSubmit is false the cancel and confirm buttons are removed from the
        // layout, leaving the policy as read-only text.
        if (mBean.showButtonSubmit) {
            policyButtonLay.setVisibility(View.VISIBLE);
        } else {
            policyButtonLay.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    @OnClick({R.id.common_back, R.id.policy_cancel, R.id.policy_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            // Cancel just closes the screen, the same as the back button, without calling the
            // server.
            case R.id.policy_cancel:
                finish();
                break;
            case R.id.policy_ok:
                // The dialog is a second confirmation before logoff. Its text warns that login
                // will no longer be possible and personal data cannot be recovered.
                new CommonDailog(this, "", "取消", "确定注销",
                        "注销后您将不能进行登录，所有\n" +
                                "个人数据将不能恢复，请谨慎操作！", false) {
                    @Override
                    public void onResult(String inputText) {
                        // The dialog's input text is ignored. Agreeing only starts the logoff
                        // request.
                        cancelMethod();
                    }

                    @Override
                    public void onCancel() {

                    }
                }.show();
                break;
        }
    }

    private void cancelMethod() {
        // An empty parameter map is sent. All local cleanup waits for the server's success
        // callback, so a failed request leaves the session in place.
        RxNetWorkUtil.getUserLogoff(this, new HashMap<>(), new MyObserver(this, false) {
            @Override
            public void onSuccess(Object result) {
                Toaster.show("注销成功");
                // Clears the stored user data and resets the unread IM counters to a new empty
                // UnRead object, so nothing from the closed account stays in memory.
                UserUtils.getInstance(PolicyActivity.this).deleteFile();
                MyApp.timUnRead = new BaseEntity.UnRead();
                // All tracked activities are finished before MainActivity is started at the end of
                // this callback, so the new MainActivity is not among the screens closed here.
                ActivityManagerUtils.getInstance().finishAllActivity();
                // The IM logout finishes later. The TRTC teardown and live room exit run whether
                // it succeeds or reports an error.
                V2TIMManager.getInstance().logout(new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        MyApp.destroyTRTCCloud();
                        MyApp.exitLiveRoom(true);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        MyApp.destroyTRTCCloud();
                        MyApp.exitLiveRoom(true);
                    }
                });
                // FRAGMENT_POSITION is reset to 0 just before MainActivity is launched.
                UserExitSaveUtils.getInstance(getApplicationContext()).saveIntValue("FRAGMENT_POSITION", 0);
                skipActivity(MainActivity.class);

            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

}
