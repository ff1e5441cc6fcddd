/*
 * Bottom dialog that asks whether to leave a live broadcast, offering three choices. Cancel only
 * closes the dialog. The other two call their matching abstract hook and then close, so subclasses
 * decide what staying or leaving does.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;

/**
 *  退出直播弹窗
 * */
public abstract class ExitLiveDialog extends BasicDialog {
    private final Context mContext;
    private Activity activity;

    public ExitLiveDialog(Context context,Activity activity) {
        super(context, R.style.UniversalDialogStyle);
        mContext=context;
        this.activity=activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
    }

    /**
     * 暂不退出关闭
     */
    public abstract void setExitFalse();

    /**
     * 结束并退出
     */
    public abstract void setExitTrue();

    /**
     * Each hook runs before dismiss, so it executes while the dialog is still showing.
     */
    @OnClick({R.id.exit_false,R.id.exit_true,R.id.choose_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choose_cancel:
                dismiss();
                break;
            case R.id.exit_false:
                setExitFalse();
                dismiss();
                break;
            case R.id.exit_true:
                setExitTrue();
                dismiss();
                break;
        }
    }

    /**
     * The inflated layout must contain exit_false, exit_true and choose_cancel, the views that
     * ButterKnife binds to onClick.
     */
    protected int onCreateLayout() {
        return R.layout.item_exit_live_dialog;
    }

}
