/*
 * Centered prompt asking the user to turn on notifications, with a dismiss button and an open
 * button whose action is left to subclasses. Unlike the other dialogs here it extends BaseDialog
 * and passes false to touchHide.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.dialog.BaseDialog;

/**
 * 开启通知弹窗
 */
public abstract class NotificationDialog extends BaseDialog {
    @BindView(R.id.notification_dismiss)
    FrameLayout notificationDismiss;
    @BindView(R.id.notification_open)
    FrameLayout notificationOpen;

    private final Context mContext;
    private final WindowManager windowManager;

    public NotificationDialog(Context context) {
        super(context);
        this.mContext = context;
        windowManager = ((Activity) context).getWindowManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(false);
        positionType(Gravity.CENTER);
    }

    @OnClick({R.id.notification_dismiss, R.id.notification_open})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.notification_dismiss:
                dismiss();
                // The hook runs after dismiss; the default onDismiss below does nothing, so
                // subclasses override it to react when the user declines.
                onDismiss();
                break;
            case R.id.notification_open:
                // 开启设置
                openNotificationSet();
                // The dialog closes after the subclass callback returns, and onDismiss is not
                // called on this path.
                dismiss();
                break;
        }
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_notification_layout;
    }


    // 开启通知
    public abstract void openNotificationSet();

    /**
     * Called only from the dismiss button, not when the dialog closes by any other route.
     */
    public void onDismiss(){


    }
}
