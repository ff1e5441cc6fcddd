/*
 * Centered dialog of actions for one phone number: copy it to the clipboard, open the dialer with
 * it, or hand off to ChooseContactPersonDialog to save it to contacts. Every action dismisses this
 * dialog.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;

public abstract class ChoosePhoneDialog extends BasicDialog {

    private final Context mContext;
    private final WindowManager windowManager;
    private Activity activity;
    private String phone;

    public ChoosePhoneDialog(Context context, Activity activity, String phone) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.activity = activity;
        this.windowManager = ((Activity) context).getWindowManager();
        this.phone = phone;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_choose_phone_dialog_layout;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.CENTER);
    }

    @OnClick({R.id.phone_copy, R.id.phone_call, R.id.phone_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.phone_copy:
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts the number on the clipboard as plain text, then confirms with the base
                // dialog's toast helper.
                clipboard.setText(phone);
                toast("复制成功");
                dismiss();
                break;
            case R.id.phone_call:
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL with a tel: URI opens the dialer with the number filled in but does
                // not place the call.
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                activity.startActivity(intent);
                dismiss();
                break;
            case R.id.phone_add:
                // This dialog is dismissed before the contacts dialog is shown with the same
                // context, activity and number. The anonymous subclass body is empty because
                // ChooseContactPersonDialog declares no abstract methods.
                dismiss();
                new ChooseContactPersonDialog(mContext, activity, phone) {
                }.show();
                break;
        }
    }

}
