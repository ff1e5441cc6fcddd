/*
 * Set-password screen: the user enters a new password and an invite code, and the screen checks
 * the password before submitting it. The password must pass CommonUtils.isTextInput and then
 * FileUtil.isPwd, and each failure shows its own message in setpwd_pwd_error_msg. A valid password
 * is RSA-encrypted with the key from CommonUtils.loadPublicKey, Base64-encoded and posted through
 * getSetPswd; the screen finishes on success.
 */
package com.obronex.ysproject.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.LoginBean;
import com.obronex.ysproject.utils.Base64Utils;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.FileUtil;

import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

public class SetPassWordActivity extends MyActivity {

    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.setpwd_input_inviteCode)
    AppCompatEditText setpwdInputInviteCode;
    @BindView(R.id.verificate_getcode_text)
    AppCompatTextView verificateGetcodeText;
    @BindView(R.id.setpwd_verficatecode_error_msg)
    AppCompatTextView setpwdVerficatecodeErrorMsg;
    @BindView(R.id.setpwd_submit)
    FrameLayout setpwdSubmit;
    @BindView(R.id.setpwd_input_password)
    AppCompatEditText setpwdInputPassword;

    @BindView(R.id.setpwd_pwd_error_msg)
    AppCompatTextView setpwdPwdErrorMsg;
    @BindView(R.id.common_right)
    FrameLayout commonRight;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_set_pass_word;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        showStatusView(true);
        hideToolbarView();
        setStatusBar(R.color.color_white);
        commonTitle.setText("设置密码");
        commonLine.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
    }

    @Override
    @OnClick({R.id.common_back, R.id.setpwd_submit})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.common_back) {
            finish();
        } else if (id == R.id.setpwd_submit) {

            // Both checks work on the trimmed text, so leading and trailing spaces are neither
            // counted nor rejected. The character check runs first, so a password with disallowed
            // characters shows that message rather than the length and mix rule.
            if (!CommonUtils.isTextInput(setpwdInputPassword.getText().toString().trim())) {
                setpwdPwdErrorMsg.setVisibility(View.VISIBLE);
                setpwdPwdErrorMsg.setText("密码不能包含特殊字符");
                return;
            }

            if (!FileUtil.isPwd(setpwdInputPassword.getText().toString().trim())) {
                setpwdPwdErrorMsg.setVisibility(View.VISIBLE);
                setpwdPwdErrorMsg.setText("最少8位，需要字母（包含大小写）数字/特殊字符中至少两种（^ $ . * + - ? = ! :）");
                return;
            }

            //提交密码设置
            setpwd();
        }
    }

    /**
     * Both values are read from their fields again here, not passed in, so the text submitted is
     * whatever the fields hold at the moment of the click.
     */
    private void setpwd() {
        //加密内容
        RSAPublicKey publicKey = null;
        // If the key cannot be loaded, the exception is only printed and publicKey is still null
        // when encryptData is called.
        try {
            publicKey = CommonUtils.loadPublicKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String pwd = setpwdInputPassword.getText().toString().trim();
        // getBytes() with no argument uses the platform's default charset to turn the password
        // into bytes before RSA encryption.
        byte[] input = pwd.getBytes();
        //加密后的字节
        byte[] outputByte = CommonUtils.encryptData(input, publicKey);
        // RSA output is raw binary, so it is Base64-encoded to be sent as a string form field.
        String resPwd = Base64Utils.encode(outputByte);
        Map<String, String> params = new HashMap<>();
        params.put("password", resPwd);
        // The invite code is sent trimmed, as typed, with no validation of its own; an empty field
        // is sent as an empty string.
        params.put("inviteCode", setpwdInputInviteCode.getText().toString().trim());
        RxNetWorkUtil.getSetPswd(SetPassWordActivity.this, params, new MyObserver(SetPassWordActivity.this, true) {
            @Override
            public void onSuccess(Object entity) {
                // The response is only cast to LoginBean and not read further. Success is reported
                // with a toast, and the screen finishes.
                LoginBean bean = (LoginBean) entity;
                Toaster.show("密码设置成功");

                finish();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }
}
