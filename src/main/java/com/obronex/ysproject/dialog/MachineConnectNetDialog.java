/*
 * Shows a centered dialog for device network setup in one of two layouts, chosen by the text
 * passed in. With no text it shows the progress area and a stop label; with text it shows the
 * failure icon and that text as the message. The single button calls the abstract onResult. The
 * dialog does not dismiss itself, so the subclass decides what happens next.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.dialog.BaseDialog;

public abstract class MachineConnectNetDialog extends BaseDialog {
    @BindView(R.id.wifi_stop_connect)
    FrameLayout wifiStopConnect;
    @BindView(R.id.tv_shut)
    AppCompatTextView tvShut;

    @BindView(R.id.iv_network_failure)
    ImageView ivNetworkFailure;
    @BindView(R.id.proceed_lay)
    FrameLayout proceedLay;
    @BindView(R.id.tv_text)
    AppCompatTextView tvText;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    /**
     * Null or empty selects the in-progress layout; any other value is shown as the failure
     * message.
     */
    private String mText;
    private final WindowManager windowManager;

    public MachineConnectNetDialog(Context context, String text) {
        super(context, R.style.UniversalDialogStyle);
        // The context must be an Activity, otherwise construction fails with ClassCastException.
        this.windowManager = ((Activity) context).getWindowManager();
        this.mText = text;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_machine_connect_net_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // False keeps taps outside from dismissing, which leaves the button as the user's way out.
        touchHide(false);
        positionType(Gravity.CENTER);
        if (TextUtils.isEmpty(mText)) {
            ivNetworkFailure.setVisibility(View.GONE);
            tvText.setVisibility(View.GONE);
            proceedLay.setVisibility(View.VISIBLE);
            tvTitle.setText("设备配网中...");
            tvShut.setText("终止配网");
        } else {
            ivNetworkFailure.setVisibility(View.VISIBLE);
            tvText.setVisibility(View.VISIBLE);
            proceedLay.setVisibility(View.GONE);
            tvTitle.setText("连接失败...");
            tvText.setText(mText);
            tvShut.setText("我知道了");
        }

    }

    public abstract void onResult();


    @OnClick({R.id.wifi_stop_connect})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wifi_stop_connect:
                onResult();
                break;
            default:
                break;
        }
    }
}
