/*
 * Shows a centered pay-password prompt and passes the entered code to its subclass. When the code
 * field is complete, onGopay gets the text and the dialog closes. The close button calls onGiveUp
 * with an empty string before closing, and the forgot link opens ForgetPayPassWordActivity. The
 * "wholesale" type changes the title and hides the forgot link.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.xuexiang.xui.widget.edittext.verify.VerifyCodeEditText;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.ui.user.password.ForgetPayPassWordActivity;

/***
 * <p>功能描述：输入密码对话框</p>
 */
public abstract class InputPasswordDialog extends BasicDialog {
    @BindView(R.id.dialog_pay_dismiss)
    FrameLayout dialogPayDismiss;
    @BindView(R.id.pay_prue_pwd)
    VerifyCodeEditText payPruePwd;
    @BindView(R.id.pay_forget_password)
    TextView payForgetPassword;
    @BindView(R.id.title)
    TextView mTitle;
    private String pwd;
    private final Context mContext;
    private final WindowManager windowManager;
    /**
     * Null when the one-argument constructor is used; only the value "wholesale" changes the UI.
     */
    private String mType;

    public InputPasswordDialog(Context context) {
        super(context,R.style.UniversalDialogStyle);
        mContext = context;
        // The context must be an Activity, since it is cast here.
        windowManager = ((Activity)context).getWindowManager();
    }
    public InputPasswordDialog(Context context,String type) {
        super(context,R.style.UniversalDialogStyle);
        mContext = context;
        mType = type;
        windowManager = ((Activity)context).getWindowManager();
    }
    @Override
    protected int onCreateLayout() {
        return R.layout.item_pay_input_password_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置点击窗口外不消失
        touchHide(false);
        //设置位置（居中）
        positionType(Gravity.CENTER);
        //初始化视图
        initViews();
    }

    private void initViews() {
        if (mType != null && mType.equals("wholesale")){
            mTitle.setText("请输入校验密码");
            payForgetPassword.setVisibility(View.INVISIBLE);
        }
        payPruePwd.setOnInputListener(new VerifyCodeEditText.OnInputListener() {
            @Override
            public void onComplete(String password) {
                // onGopay runs before dismiss, so the subclass gets the password while the dialog
                // is still showing.
                onGopay(password);
                dismiss();
            }

            @Override
            public void onChange(String password) {

            }

            @Override
            public void onClear() {

            }

        });



    }


    @OnClick({R.id.dialog_pay_dismiss, R.id.pay_forget_password})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.dialog_pay_dismiss:
                // onGiveUp runs before dismiss; HospitalPayDialog uses it to show a confirm dialog
                // that can show this dialog again.
                onGiveUp("");
                dismiss();
                break;
            case R.id.pay_forget_password:
                //跳转忘记密码界面
                mContext.startActivity(new Intent(mContext, ForgetPayPassWordActivity.class));
                dismiss();
                break;

        }
    }

    public abstract void onGiveUp(String money);

    public abstract void onGopay(String password);
}
