/*
 * Shows a caller-supplied title in a dialog anchored to the top of the screen, which closes when
 * touched outside. The title is stored by the constructor and applied in onCreate after
 * super.onCreate.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;

public class PermissionsDialog extends BasicDialog {

    private final Context mContext;
    private final WindowManager windowManager;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    private String title;
    /**
     * context must be an Activity, because the constructor casts it to read the WindowManager.
     */
    public PermissionsDialog(Context context, String title) {
        super(context, R.style.UniversalDialogStyle);
        mContext = context;
        windowManager = ((Activity) context).getWindowManager();
        this.title=title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.TOP);
        tvTitle.setText(title);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_permissions_dialog_layout;
    }

}
