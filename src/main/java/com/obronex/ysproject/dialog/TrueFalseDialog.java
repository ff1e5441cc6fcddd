/*
 * A bottom dialog with cancel, false and true buttons. The true and false buttons report their
 * value to the subclass's onResult and then dismiss. Cancel only dismisses, with no callback.
 */
package com.obronex.ysproject.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;

public abstract class TrueFalseDialog extends BasicDialog{


    public TrueFalseDialog(Context context){
        super(context, R.style.UniversalDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_true_false_dialog_layout;
    }

    /**
     * onResult is called before dismiss, so the callback runs while the dialog is still showing.
     */
    @OnClick({R.id.dialog_cancel,R.id.dialog_false_lay,R.id.dialog_true_lay})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.dialog_cancel:
                dismiss();
                break;
            case R.id.dialog_false_lay:
                onResult(false);
                dismiss();
                break;
            case R.id.dialog_true_lay:
                onResult(true);
                dismiss();
                break;

        }
    }

    public abstract void onResult(boolean isTrue);
}
