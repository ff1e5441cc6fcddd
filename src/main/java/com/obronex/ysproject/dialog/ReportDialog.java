/*
 * Bottom sheet with a report entry and a cancel button. The report entry closes this sheet and
 * opens a ReportContentDialog for the same demonId and live flag, where the reason is picked.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.utils.CommonUtils;

public abstract class ReportDialog extends BasicDialog {
    private final Context mContext;
    private final WindowManager windowManager;
    private String demonId;
    private boolean isLive;

    public ReportDialog(Context context, String demonId) {
        super(context, R.style.UniversalDialogStyle);
        mContext = context;
        this.demonId = demonId;
        windowManager = ((Activity) mContext).getWindowManager();
    }

    public ReportDialog(Context context, String demonId, boolean isLive) {
        super(context, R.style.UniversalDialogStyle);
        mContext = context;
        this.demonId = demonId;
        this.isLive = isLive;
        windowManager = ((Activity) mContext).getWindowManager();
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_report_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
    }

    @OnClick({R.id.report_lay, R.id.choose_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.report_lay:
                // Returns early when CommonUtils.isOnDoubleClick reports true, before anything is
                // dismissed or opened.
                if (CommonUtils.isOnDoubleClick()) {
                    return;
                }
                ReportContentDialog contentDialog;
                dismiss();
                if (isLive) {
                    // ReportContentDialog is declared abstract, so an empty anonymous subclass is
                    // created. The three-argument form passes isLive as true; the two-argument
                    // form leaves it false.
                    contentDialog = new ReportContentDialog(mContext, demonId, true) {
                    };
                } else {
                    contentDialog = new ReportContentDialog(mContext, demonId) {
                    };
                }
                contentDialog.show();
                break;
            case R.id.choose_cancel:
                dismiss();
                break;
        }
    }
}
