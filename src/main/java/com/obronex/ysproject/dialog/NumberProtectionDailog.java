/*
 * Dialog that either closes or places a phone call to the number given at construction, starting
 * the call from the context it was created with.
 */
package com.obronex.ysproject.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;

/**
 * 号码保护弹窗
 */
public class NumberProtectionDailog extends BasicDialog {
    private final Context mContext;
    /**
     * Must be non-null when the call button is pressed, because it is trimmed before use.
     */
    private String phoneCall;

    public NumberProtectionDailog(Context context, String phoneCall) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.phoneCall = phoneCall;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick({R.id.dialog_close, R.id.phone_call})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_close:
                dismiss();
                break;
            case R.id.phone_call:
                // The dialog closes before the call activity starts.
                dismiss();
                // ACTION_CALL dials at once instead of opening the dialer, and Android requires
                // the CALL_PHONE permission for it.
                Intent intent = new Intent(Intent.ACTION_CALL);
                // Trimming drops surrounding spaces so the tel: URI holds only the number.
                Uri data = Uri.parse("tel:" + phoneCall.trim());
                intent.setData(data);
                mContext.startActivity(intent);
                break;
        }
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_number_protection_dialog_layout;
    }
}
