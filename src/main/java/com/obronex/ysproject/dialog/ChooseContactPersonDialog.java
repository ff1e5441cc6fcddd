/*
 * Bottom sheet that offers to save a phone number to the device contacts, either by adding it to
 * an existing contact or by creating a new one. Each choice starts a contacts intent with the
 * number as the PHONE extra, then dismisses. Cancel only dismisses. Intents are started from the
 * separate activity argument, while the context must also be an Activity because of the
 * constructor cast.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;

public abstract class ChooseContactPersonDialog extends BasicDialog {

    @BindView(R.id.add_existing)
    FrameLayout addExisting;
    @BindView(R.id.choose_cancel)
    FrameLayout chooseCancel;
    @BindView(R.id.create_new)
    FrameLayout createNew;
    private final Context mContext;
    private final WindowManager windowManager;
    private Activity activity;
    private String phone;

    public ChooseContactPersonDialog(Context context, Activity activity, String phone) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.activity = activity;
        this.windowManager = ((Activity) context).getWindowManager();
        this.phone = phone;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_contact_person_choose_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
    }

    @OnClick({R.id.choose_cancel, R.id.add_existing, R.id.create_new})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choose_cancel:
                dismiss();
                break;
            // Each setType call replaces the one before, so only the raw_contact MIME type is in
            // effect when the intent starts. ACTION_INSERT_OR_EDIT lets the user pick a contact to
            // add the number to.
            case R.id.add_existing:
                // 添加到已有联系人
                Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                intent.setType("vnd.android.cursor.item/person");
                intent.setType("vnd.android.cursor.item/contact");
                intent.setType("vnd.android.cursor.item/raw_contact");
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
                // 通过startActivity启动现有的意图(启动系统通讯录)
                activity.startActivity(intent);
                dismiss();
                break;
            case R.id.create_new:
                // 创建新的联系人
                Intent addIntent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                addIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
                activity.startActivity(addIntent);
                dismiss();
                break;

        }
    }
}
