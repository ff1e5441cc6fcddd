/*
 * Loading dialog that inflates dialog_loading, turns off dismissal by touching outside and centres
 * itself.
 */
package com.obronex.ysproject.basic.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.obronex.ysproject.R;

/**
 * 加载弹窗：居中的加载圈，点击外部不消失
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed after super.onCreate, so the base class finishes its own setup before these two
        // settings are applied.
        touchHide(false);
        positionType(Gravity.CENTER);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_loading;
    }
}
