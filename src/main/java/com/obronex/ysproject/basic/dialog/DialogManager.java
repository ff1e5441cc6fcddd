/*
 * Keeps one app-wide reference to the current loading dialog. Showing a new one first dismisses
 * any tracked dialog, so only one is ever tracked.
 */
package com.obronex.ysproject.basic.dialog;

import android.content.Context;
import android.content.ContextWrapper;

import com.obronex.ysproject.basic.baseui.ui.BasicDialog;

public class DialogManager {
    private BaseDialog dialog;
    private BaseDialog loadingDialog;//加载弹窗

    private static DialogManager dialogManager;
    public static synchronized DialogManager getInstance() {
        if (null== dialogManager) {
            dialogManager =new DialogManager();
        }
        return dialogManager;
    }

    /**
     * 加载弹窗
     * */
    public void showLoading(Context context) {
        // The old dialog is dismissed before its reference is replaced; otherwise it would stay on
        // screen with no handle left to close it.
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog(context);
        if (null != loadingDialog) {
            this.loadingDialog.show();
        }
    }

    /**
     * dialog取消
     * */
    private void dismiss(BasicDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            ((ContextWrapper) dialog.getContext()).getBaseContext();
            dialog.dismiss();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            dismiss(loadingDialog);
        }
        // The reference is cleared even if the dialog was not showing.
        loadingDialog=null;
    }
}
