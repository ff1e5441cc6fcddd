/*
 * Shows a centered two-button dialog, used either to enter a coupon code or to confirm a points
 * exchange, chosen by showInput. With showInput true, the code input and the title are shown, and
 * OK sends the trimmed code to RxNetWorkUtil.getCouponByCode. A reply with data goes to onResult
 * and closes the dialog; a reply without data shows its msg inline. With showInput false, the
 * content text is shown, and OK either just closes (content "point") or calls onResult(null).
 * Cancel always calls onCancel("") and closes.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * description :提醒dialog
 */


public abstract class CouponRemindDialog extends BasicDialog {


    @BindView(R.id.common_dialog_title)
    TextView commonDialogTitle;
    @BindView(R.id.common_dialog_cancel)
    TextView commonDialogCancel;
    @BindView(R.id.common_dialog_ok)
    TextView commonDialogOk;
    @BindView(R.id.common_dialog_et)
    AppCompatEditText commonDialogEt;
    @BindView(R.id.common_dialog_errormsg)
    TextView commonDialogErrormsg;
    @BindView(R.id.common_dialog_input_lay)
    FrameLayout commonDialogInputLay;
    @BindView(R.id.common_dialog_content)
    TextView commonDialogContent;


    private final Context mContext;
    /**
     * An empty or null left or right label leaves the layout's default button text in place.
     */
    private final String mTitle, mLeftStr, mRightStr;
    private final boolean showInput;
    private final WindowManager windowManager;
    private final String mContentStr;

    @Override
    protected int onCreateLayout() {
        return R.layout.ic_coupon_remind_layout;
    }

    /**
     * contentStr doubles as a mode flag. "point" selects the insufficient-points message, and any
     * other value is the points amount put into the confirm text. The context must be an Activity
     * and, for the code lookup, an RxAppCompatActivity.
     */
    public CouponRemindDialog(Context context, String title, String leftStr, String rightStr, String contentStr, boolean showInput) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.windowManager = ((Activity) context).getWindowManager();
        this.mTitle = title;
        this.mLeftStr = leftStr;
        this.mRightStr = rightStr;
        this.showInput = showInput;
        this.mContentStr = contentStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);//设置窗口外是否可以点击
        positionType(Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        if (!TextUtils.isEmpty(mLeftStr)) {
            commonDialogCancel.setText(mLeftStr);
        }
        if (!TextUtils.isEmpty(mRightStr)) {
            commonDialogOk.setText(mRightStr);
        }
        if (showInput) {
            commonDialogInputLay.setVisibility(View.VISIBLE);
            commonDialogTitle.setVisibility(View.VISIBLE);
            commonDialogTitle.setText(mTitle);
        } else {
            // "point" is only checked as a marker and is never displayed; the dialog then just
            // says points are too low, and OK only closes it.
            if ("point".equals(mContentStr)) {
                commonDialogContent.setText("积分不足，无法兑换");
            } else {
                // The prefix 是否消费 is 4 characters, so a span from 4 to length+4 colors exactly the
                // amount. For example, contentStr "100" colors indices 4 to 7. mContentStr must be
                // non-null here because its length is read.
                SpannableString spannableString = new SpannableString("是否消费" + mContentStr + "积分兑换该优惠券");
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_02C5BB)), 4, mContentStr.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
                commonDialogContent.setText(spannableString, TextView.BufferType.SPANNABLE);
            }

            // In this mode the title is hidden when it is empty; in input mode it is always shown.
            commonDialogTitle.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
            commonDialogTitle.setText(mTitle);
            commonDialogContent.setVisibility(View.VISIBLE);
            commonDialogInputLay.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.common_dialog_cancel, R.id.common_dialog_ok})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_dialog_cancel:
                onCancel("");
                dismiss();
                break;
            case R.id.common_dialog_ok:
                // The point marker is checked before showInput, so a "point" dialog never triggers
                // the lookup or onResult, even with the input shown.
                if ("point".equals(mContentStr)) {
                    dismiss();
                } else {
                    if (showInput) {
                        exChangeMethod();
                    } else {
                        onResult(null);
                        dismiss();
                    }
                }
                break;
        }
    }


    /**
     * 优惠券兑换
     */
    private void exChangeMethod() {
        Map<String, String> map = new HashMap<>();
        // The code is trimmed, so spaces around it are not sent; an empty entry is still sent, as
        // an empty code.
        map.put("code", commonDialogEt.getText().toString().trim());
        RxNetWorkUtil.getCouponByCode((RxAppCompatActivity) mContext, map, new MyObserver<BaseEntity>(mContext, true) {
            @Override
            public void onSuccess(BaseEntity bean) {
                // A reply without data counts as a rejected code: its message appears inline and
                // the dialog stays open for another try.
                if (bean.data == null) {
                    commonDialogErrormsg.setVisibility(View.VISIBLE);
                    commonDialogErrormsg.setText(bean.msg);
                } else {
                    // The entered code is written into the returned data, so whoever receives
                    // onResult gets the code along with the coupon details.
                    bean.data.couponCode = commonDialogEt.getText().toString().trim();
                    onResult(bean);
                    dismiss();
                }
            }

            // A failed request does nothing here, so the dialog stays open and shows no inline
            // error.
            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }


    /**
     * Receives the lookup result in input mode, or null after a plain confirmation.
     */
    protected abstract void onResult(BaseEntity baseEntity);

    /**
     * Called with an empty string each time Cancel is tapped, before the dialog closes.
     */
    protected abstract void onCancel(String error);
}
