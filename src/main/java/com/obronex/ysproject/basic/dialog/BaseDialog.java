/*
 * Abstract dialog parent that only forwards its two constructors, with or without a theme resource
 * id, to BasicDialog.
 */
package com.obronex.ysproject.basic.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obronex.ysproject.basic.baseui.ui.BasicDialog;

/**
 * 弹窗基类，行为全部来自 BasicDialog
 */
public abstract class BaseDialog extends BasicDialog {

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}
