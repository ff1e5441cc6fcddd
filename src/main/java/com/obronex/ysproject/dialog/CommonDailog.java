/*
 * Builds a centered confirm dialog with an optional title, a message or a text field, and one or
 * two buttons, each routed to an abstract callback. Construction only stores the texts; initViews
 * applies them in onCreate. It chooses between input mode, which shows the text field, and message
 * mode, which shows the content text. Both buttons close the dialog after their callback runs: the
 * right one passes the trimmed field text to onResult, and the left one calls onCancel.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;

public abstract class CommonDailog extends BasicDialog {
    private final Context mContext;
    private final WindowManager windowManager;
    @BindView(R.id.common_dialog_title)
    TextView commonDialogTitle;
    @BindView(R.id.common_dialog_et)
    AppCompatEditText commonDialogEt;
    @BindView(R.id.common_dialog_input_lay)
    FrameLayout commonDialogInputLay;
    @BindView(R.id.common_dialog_cancel)
    TextView commonDialogCancel;
    @BindView(R.id.common_dialog_line)
    View commonDialogLine;
    @BindView(R.id.common_dialog_ok)
    TextView commonDialogOk;
    @BindView(R.id.common_dialog_content)
    TextView commonDialogContent;
    private final String mContentStr;
    private final String mTitle;
    private final String mLeftStr;
    private final String mRightStr;
    private final boolean showInput;
    /**
     * Default title color, used by the constructor that takes no titleColor; any value must be in
     * a format Color.parseColor accepts, or initViews throws.
     */
    private String mTitleColor="#333333";

    /**
     * context must be an Activity, because its window manager is read through a cast; titleColor
     * replaces the default color.
     */
    public CommonDailog(Context context, String title, String titleColor, String leftStr, String rightStr, String content, boolean input) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.windowManager = ((Activity) context).getWindowManager();
        this.mTitle = title;
        this.mTitleColor=titleColor;
        this.mLeftStr = leftStr;
        this.mRightStr = rightStr;
        this.showInput = input;
        this.mContentStr = content;
    }

    public CommonDailog(Context context, String title, String leftStr, String rightStr, String content, boolean input) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.windowManager = ((Activity) context).getWindowManager();
        this.mTitle = title;
        this.mLeftStr = leftStr;
        this.mRightStr = rightStr;
        this.showInput = input;
        this.mContentStr = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title must be non-null here; only an empty title gets touchHide(true), so a dialog
        // with a title gets false.
        if (mTitle.isEmpty()) {
            touchHide(true);
        } else {
            touchHide(false);
        }
        positionType(Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        // In input mode the title is shown even when empty, and the content text keeps its layout
        // default.
        if (showInput) {
            commonDialogTitle.setVisibility(View.VISIBLE);
            commonDialogTitle.setText(mTitle);
            commonDialogTitle.setTextColor(Color.parseColor(mTitleColor));

            commonDialogInputLay.setVisibility(View.VISIBLE);
        } else {
            commonDialogTitle.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
            commonDialogTitle.setText(mTitle);
            commonDialogTitle.setTextColor(Color.parseColor(mTitleColor));
            commonDialogInputLay.setVisibility(View.GONE);

            commonDialogContent.setVisibility(View.VISIBLE);
            commonDialogContent.setText(mContentStr);
        }
        // An empty left label hides both the cancel button and its divider, leaving only the right
        // button.
        commonDialogCancel.setVisibility(TextUtils.isEmpty(mLeftStr) ? View.GONE : View.VISIBLE);
        commonDialogLine.setVisibility(TextUtils.isEmpty(mLeftStr) ? View.GONE : View.VISIBLE);
        commonDialogCancel.setText(mLeftStr);
        commonDialogOk.setText(mRightStr);
    }

    @OnClick({R.id.common_dialog_cancel, R.id.common_dialog_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_dialog_cancel:
                onCancel();
                dismiss();
                break;
            case R.id.common_dialog_ok:
                // The field's text is read even when the input area is hidden, so message-mode
                // callers get whatever the field holds; the callback runs before dismiss.
                onResult(commonDialogEt.getText().toString().trim());
                dismiss();
                break;
        }
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_common_dialog_layout;
    }

    public abstract void onResult(String txt);

    public abstract void onCancel();
}
