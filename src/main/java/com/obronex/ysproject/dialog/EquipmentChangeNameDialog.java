/*
 * Lets the user rename a device: it shows the device id and the current name, and on confirm sends
 * snr with the edited name to the server. The dialog closes as soon as the request is sent,
 * without waiting for the reply. On success a toast shows and the subclass's refresh hook runs.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;

import java.util.HashMap;
import java.util.Map;

public abstract class EquipmentChangeNameDialog extends BasicDialog {

    private final Context mContext;
    private final WindowManager windowManager;
    String snr;
    String deviceName;
    @BindView(R.id.tv_snr)
    TextView tvSnr;
    @BindView(R.id.et_name)
    EditText etName;
    /**
     * context must be an Activity for the WindowManager cast, and an RxAppCompatActivity for the
     * request in modifyDeviceName.
     */
    public EquipmentChangeNameDialog(Context context, String snr, String deviceName) {
        super(context, R.style.UniversalDialogStyle);
        this.snr=snr;
        this.deviceName=deviceName;
        mContext=context;
        windowManager= ((Activity)context).getWindowManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
        tvSnr.setText("设备ID："+snr);
        etName.setText(deviceName);
    }

    @OnClick({R.id.tv_close,R.id.tv_confirm})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.tv_close:
                dismiss();
                break;
            case R.id.tv_confirm:
                modifyDeviceName();
                // The dialog is dismissed at once, and the reply still reaches the observer after
                // the dialog is gone.
                dismiss();
                break;
        }
    }

    private void modifyDeviceName() {
        Map<String, String> params=new HashMap<>();
        params.put("snr",snr);
        // The name is sent exactly as typed, even if it is empty or unchanged.
        params.put("deviceName",etName.getText().toString());
        RxNetWorkUtil.modifyDeviceName((RxAppCompatActivity)mContext,params,new MyObserver(mContext,true) {
            @Override
            public void onSuccess(Object demo) {
                toast("修改成功");
                refresh();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_equipment_change_name;
    }

    /**
     * Runs only after a successful rename, right after the success toast.
     */
    public abstract void refresh();
}
