/*
 * Shows a bottom dialog for a live room whose only handled action is report. That click closes
 * this dialog first and then opens a ReportDialog for the same room id, so the two never show
 * together.
 */
package com.obronex.ysproject.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;

public class LiveMoreDialog extends BasicDialog {
    private final Context mContext;
    /**
     * Kept only to pass to the ReportDialog opened from the report entry.
     */
    private String mRoomId;

    public LiveMoreDialog(Context context, String roomId) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.mRoomId = roomId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_dialog_live_more_layout;
    }

    @OnClick({R.id.ll_report})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_report:
                dismiss();
                ReportDialog reportDialog = new ReportDialog(mContext, mRoomId, true) {
                };
                reportDialog.show();
                break;
        }
    }
}
