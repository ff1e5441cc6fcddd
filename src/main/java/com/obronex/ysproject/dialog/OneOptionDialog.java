/*
 * Bottom-anchored message dialog showing caller-supplied text, with a cancel button that only
 * closes it and a confirm button that calls the subclass's choose hook and then closes it.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;

/**
 * 通用带一个确定按钮的弹窗
 */
public abstract class OneOptionDialog extends BasicDialog {

    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.fl_cancel)
    FrameLayout flCancel;
    @BindView(R.id.fl_choose)
    FrameLayout flChoose;
    private final Context mContext;
    private final WindowManager windowManager;
    /**
     * Copied into tvText only in onCreate, so later assignments are not shown.
     */
    String text;

    public OneOptionDialog(Context context, String text) {
        super(context, R.style.UniversalDialogStyle);
        this.text = text;
        this.mContext = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        windowManager = ((Activity) context).getWindowManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
        tvText.setText(text);
    }

    @OnClick({R.id.fl_cancel, R.id.fl_choose})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_cancel:
                dismiss();
                break;
            case R.id.fl_choose:
                // choose runs while the dialog is still showing, and dismiss follows once it
                // returns.
                choose();
                dismiss();
                break;
        }
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_one_option_dialog;
    }

    /**
     * Called only from the confirm button and never on cancel.
     */
    public abstract void choose();
}
