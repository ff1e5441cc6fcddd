/*
 * Shows a centered hint dialog with a title, a message or a text field, and one or two buttons,
 * reporting the choice through onResult or onCancel before closing. It follows the same flow as
 * CommonDailog but always passes true to touchHide, sets no title color and inflates its own hint
 * layout. The texts are stored at construction and applied in onCreate through initViews.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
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

public abstract class CommonHintDailog extends BasicDialog {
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
     * context must be an Activity, since its window manager is read through a cast; the texts are
     * only stored here until onCreate.
     */
    public CommonHintDailog(Context context, String title, String leftStr, String rightStr, String content, boolean input) {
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
        touchHide(true);
        positionType(Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        // Input mode keeps the title visible even when it is empty and leaves the content text as
        // the layout has it; message mode hides an empty title and shows the content.
        if (showInput) {
            commonDialogTitle.setVisibility(View.VISIBLE);
            commonDialogTitle.setText(mTitle);
            commonDialogInputLay.setVisibility(View.VISIBLE);
        } else {
            commonDialogTitle.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
            commonDialogTitle.setText(mTitle);
            commonDialogInputLay.setVisibility(View.GONE);

            commonDialogContent.setVisibility(View.VISIBLE);
            commonDialogContent.setText(mContentStr);
        }
        // An empty left label hides the cancel button and its divider, leaving only the right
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
                // Passes the trimmed field text even when the input area is hidden, and runs the
                // callback before dismiss.
                onResult(commonDialogEt.getText().toString().trim());
                dismiss();
                break;
        }
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_common_dialog_hint_layout;
    }

    public abstract void onResult(String txt);

    public abstract void onCancel();
}
