/*
 * Bottom-anchored dialog for entering or editing a patient's name, phone and ID number. When
 * constructed with existing patient data, it pre-fills the fields and keeps that patient's id;
 * with null it starts empty in add mode. Pressing the confirm area builds a new ListBean from the
 * current field text and hands it to the abstract onResult, so saving and dismissal are left to
 * the subclass, while the close button only dismisses.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.entity.PatientsBean;
import com.obronex.ysproject.utils.DateFormatUtils;

import java.text.ParseException;

public abstract class AddPatientsDialog extends BasicDialog {
    @BindView(R.id.dialog_close)
    FrameLayout dialogClose;
    @BindView(R.id.dialog_title)
    TextView dialogTitle;
    @BindView(R.id.patients_name)
    TextView patientsName;
    @BindView(R.id.patients_phone)
    AppCompatEditText patientsPhone;
    @BindView(R.id.patients_idCard)
    AppCompatEditText patientsIdCard;
    @BindView(R.id.dialog_button)
    TextView dialogButton;
    private final WindowManager windowManager;
    //标记选择的性别
    private String sex = "1";
    /**
     * Stays empty in add mode and holds the edited patient's id in edit mode, which is how onClick
     * tells the two modes apart.
     */
    private String patientId = "";
    private final Context mContext;
    private PatientsBean.DataBean.ListBean mPatientsData;

    public AddPatientsDialog(Context context, PatientsBean.DataBean.ListBean patientsData) {
        super(context, R.style.UniversalDialogStyle);
        mContext = context;
        // Requires an Activity context; any other Context throws ClassCastException here.
        windowManager = ((Activity) context).getWindowManager();
        this.mPatientsData = patientsData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
        initViews();
    }

    private void initViews() {
        if(mPatientsData!=null){
            dialogTitle.setText("修改就诊人");
            dialogButton.setText("确认修改");
            patientsName.setText(mPatientsData.name);
            patientsPhone.setText(mPatientsData.mobile);
            patientsIdCard.setText(mPatientsData.idCard);
            patientId = mPatientsData.patientId;
        }else{
            dialogTitle.setText("新增就诊人");
            dialogButton.setText("确认新增");
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    }

    @OnClick({R.id.dialog_close, R.id.dialog_add_lay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_close:
                dismiss();
                break;
            case R.id.dialog_add_lay:
                PatientsBean.DataBean.ListBean patients = new PatientsBean.DataBean.ListBean();
                // In add mode, patientId is not set on the new bean, so the receiver can tell an
                // add from an edit.
                if(!patientId.isEmpty()){
                    patients.patientId = patientId;
                }
                patients.name = patientsName.getText().toString();
                patients.sex = sex;
                patients.mobile = patientsPhone.getText().toString();
                patients.idCard = patientsIdCard.getText().toString();
                onResult(patients);
                break;
        }
    }

    //选择出生日期封装方法
    private DialogDatePicker initSbsjTimerPicker(final EditText tv_time) throws ParseException {
        // Builds a date picker that writes the chosen timestamp, formatted by
        // DateFormatUtils.long2Str with false, into the given field; the caller still has to show
        // it.
        DialogDatePicker picker = new DialogDatePicker(getContext(), "", new DialogDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                tv_time.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        });
        // Cancelable, without precise time, with looping scroll and with animation enabled.
        picker.setCancelable(true);
        picker.setCanShowPreciseTime(false);
        picker.setScrollLoop(true);
        picker.setCanShowAnim(true);
        return picker;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_add_patients_dialog;
    }

    /**
     * Called with a freshly built bean on every confirm click, even when the fields are empty.
     */
    public abstract void onResult(PatientsBean.DataBean.ListBean patients);
}
