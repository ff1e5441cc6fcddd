/*
 * Shows a privacy consent dialog that touching outside does not close. It colours two fixed
 * character ranges of the layout's text and makes them clickable, and each opens the agreement
 * screen with a title and web URL. The agree and disagree buttons call the abstract hooks that
 * subclasses supply and then dismiss.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.ui.user.AllAgreementActivity;

public abstract class PrivacyPolicyDialog extends BasicDialog {
    @BindView(R.id.privacy_content)
    TextView privacyContent;
    @BindView(R.id.privacy_disagree)
    TextView privacyDisagree;
    @BindView(R.id.privacy_agree)
    TextView privacyAgree;
    private final Context mContext;
    private final WindowManager windowManager;

    public PrivacyPolicyDialog(Context context) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        windowManager = ((Activity) context).getWindowManager();
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_privacypolicy_dialog_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(false);
        positionType(Gravity.CENTER);
        // The span offsets are fixed character indices into the layout string, so editing that
        // text moves or breaks the links, and text shorter than 62 characters makes setSpan throw.
        SpannableString spannableString = new SpannableString(privacyContent.getText().toString());
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_02C5BB)), 45, 52, 33);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_02C5BB)), 54, 62, 33);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // mBundle is replaced with a fresh Bundle holding the title and web_url before
                // skipActivity.
                mBundle = new Bundle();
                mBundle.putString("title", "用户注册协议");
                mBundle.putString("web_url", "https://www.app.example//h5/#/Registered");
                skipActivity(AllAgreementActivity.class);
            }
        }, 45, 52, 33);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                mBundle = new Bundle();
                mBundle.putString("web_url", "https://www.app.example//h5/#/Privacy");
                mBundle.putString("title", "用户隐私政策");
                skipActivity(AllAgreementActivity.class);
            }
        }, 54, 62, 33);

        privacyContent.setText(spannableString, TextView.BufferType.SPANNABLE);
        // The clickable spans only receive taps once LinkMovementMethod is installed.
        privacyContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @OnClick({R.id.privacy_disagree, R.id.privacy_agree})
    public void onClick(View view) {
        switch (view.getId()) {
            // The subclass hook runs before dismiss, while the dialog is still showing.
            case R.id.privacy_disagree:
                disagreeMethod();
                dismiss();
                break;
            case R.id.privacy_agree:
                agreeMethod();
                dismiss();
                break;
        }
    }

    public abstract void agreeMethod();

    public abstract void disagreeMethod();
}
