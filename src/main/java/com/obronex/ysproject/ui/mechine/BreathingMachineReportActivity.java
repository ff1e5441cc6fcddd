/*
 * Drives a breathing-machine control screen made of pick-lists, time dialogs and two sliders. The
 * mode, week and time rows each open a CommonPopupDialog, and all three report to OnAddItemChoose,
 * which shows or hides the scheduling rows and updates labels based on the chosen text. The day
 * and appointment rows open TimeChooseDialogs whose results go straight into their labels. Both
 * sliders report to onProgressChanged, which writes the value as minutes. The record row opens
 * MachineRecordActivity, and back closes the screen.
 */
package com.obronex.ysproject.ui.mechine;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.BarTextColorUtils;
import com.obronex.ysproject.dialog.TimeChooseDialog;
import com.obronex.ysproject.dialog.popup.CommonPopupDialog;
import com.obronex.ysproject.entity.SortBean;
import com.obronex.ysproject.view.CanScrollProgressView;

import java.util.List;

/**
 *
 * 呼吸机控制
 */


public class BreathingMachineReportActivity extends MyActivity implements CommonPopupDialog.CommonPopupDialogListener, CanScrollProgressView.OnProgressChangedListener {
    @BindView(R.id.machine_title)
    LinearLayout machineTitle;
    @BindView(R.id.medical_model_choose)
    TextView medicalModelChoose;
    @BindView(R.id.medical_model_choose_lay)
    FrameLayout medicalModelChooseLay;
    @BindView(R.id.medical_model_time_choose)
    LinearLayout medicalModelTimeChoose;
    @BindView(R.id.medical_model_time_lay)
    FrameLayout medicalModelTimeLay;
    @BindView(R.id.medical_model_week)
    TextView medicalModelWeek;
    @BindView(R.id.medical_model_week_lay)
    FrameLayout medicalModelWeekLay;
    @BindView(R.id.medical_model_week_choose)
    TextView medicalModelWeekChoose;
    @BindView(R.id.medical_model_week_choose_lay)
    LinearLayout medicalModelWeekChooseLay;
    @BindView(R.id.medical_model_day)
    TextView medicalModelDay;
    @BindView(R.id.medical_model_day_lay)
    FrameLayout medicalModelDayLay;
    @BindView(R.id.medical_model_day_choose)
    LinearLayout medicalModelDayChoose;
    @BindView(R.id.medical_model_appointment_time_tv)
    TextView medicalModelAppointmentTimeTv;
    @BindView(R.id.medical_model_appointment_time_choose)
    FrameLayout medicalModelAppointmentTimeChoose;
    @BindView(R.id.medical_model_appointment_time)
    LinearLayout medicalModelAppointmentTime;
    @BindView(R.id.medical_progress_time_bar)
    CanScrollProgressView medicalProgressTimeBar;
    @BindView(R.id.medical_progress_time)
    TextView medicalProgressTime;
    @BindView(R.id.medical_progress_time_bar2)
    CanScrollProgressView medicalProgressTimeBar2;
    @BindView(R.id.medical_progress_time2)
    TextView medicalProgressTime2;
    @BindView(R.id.machine_hour_lay)
    LinearLayout machineHourLay;
    @BindView(R.id.machine_times_lay)
    LinearLayout machineTimesLay;
    @BindView(R.id.medical_record)
    LinearLayout medicalRecord;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.fragment_top)
    View fragmentTop;

    /**
     * Option lists for the three popups: mModel opens from the mode row, mModelWeek from the week
     * row and mModelTime from the time row.
     */
    private List<SortBean> mModel = SortBean.getModels();
    private List<SortBean> mModelTime = SortBean.getModelTime();
    private List<SortBean> mModelWeek = SortBean.getModelWeek();
    @Override
    protected int onCreateLayout() {
        return R.layout.activity_breathing_machine_report;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        showStatusView(false);
        // A value of -1 means the status bar height could not be read, and the spacer then keeps
        // its layout height. Otherwise it gets new RelativeLayout params that are full width and
        // exactly as tall as the status bar.
        int statusBarHeight = BarTextColorUtils.getStatusBarHeight(this);
        if (statusBarHeight != -1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            fragmentTop.setLayoutParams(params);
        }
        initViews();
    }



    /**
     * Both sliders get the same setup, start at progress 20 and report to this activity, which
     * tells them apart by view id.
     */
    private void initViews() {


        medicalProgressTimeBar.setOnProgressChangedListener(this);
        medicalProgressTimeBar.setPointColor(R.color.color_02C5BB);
        medicalProgressTimeBar.setPointRadius(22);
        medicalProgressTimeBar.setProgress(20);

        medicalProgressTimeBar2.setOnProgressChangedListener(this);
        medicalProgressTimeBar2.setPointColor(R.color.color_02C5BB);
        medicalProgressTimeBar2.setPointRadius(22);
        medicalProgressTimeBar2.setProgress(20);
    }






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    @Override
    @OnClick({R.id.common_back, R.id.medical_model_choose_lay, R.id.medical_model_week_lay,  R.id.medical_model_day_lay, R.id.medical_model_time_lay, R.id.medical_model_appointment_time_choose,R.id.medical_record})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.medical_model_choose_lay:
                // Each popup is anchored to the row that opened it. The callback receives only the
                // chosen text, not which popup fired.
                CommonPopupDialog.getInstance(this, this, mModel, medicalModelChooseLay);
                break;
            case R.id.medical_model_week_lay:
                CommonPopupDialog.getInstance(this, this, mModelWeek, medicalModelWeekLay);
                break;
            case R.id.medical_model_time_lay:
                CommonPopupDialog.getInstance(this, this, mModelTime, medicalModelTimeLay);
                break;
            case R.id.medical_model_day_lay:
                // Each tap builds a new dialog. In "day" mode the result string is shown unchanged
                // in medicalModelDay, while the appointment row below uses "time" mode and writes
                // to its own label.
                TimeChooseDialog timeChooseDialog = new TimeChooseDialog(this, "day") {
                    @Override
                    public void onResult(String time) {
                        medicalModelDay.setText(time);
                    }
                };
                timeChooseDialog.show();
                break;
            case R.id.medical_model_appointment_time_choose:
                TimeChooseDialog timeChooseDialog2 = new TimeChooseDialog(this, "time") {
                    @Override
                    public void onResult(String time) {
                        medicalModelAppointmentTimeTv.setText(time);
                    }
                };
                timeChooseDialog2.show();
                break;
            case R.id.medical_record:
                skipActivity(MachineRecordActivity.class);
                break;
            default:
        }
    }

    @Override
    public void OnAddItemChoose(String content) {
        if ("立即执行".equals(content)) {
            medicalModelTimeChoose.setVisibility(View.GONE);
            medicalModelWeekChooseLay.setVisibility(View.GONE);
            medicalModelDayChoose.setVisibility(View.GONE);
            medicalModelAppointmentTime.setVisibility(View.GONE);
            medicalModelChoose.setText(content);
        } else if ("预约执行".equals(content)) {
            medicalModelTimeChoose.setVisibility(View.GONE);
            medicalModelWeekChooseLay.setVisibility(View.GONE);
            medicalModelDayChoose.setVisibility(View.GONE);
            medicalModelAppointmentTime.setVisibility(View.VISIBLE);
            medicalModelChoose.setText(content);
        } else if ("重复执行".equals(content)) {
            medicalModelTimeChoose.setVisibility(View.VISIBLE);
            medicalModelWeekChooseLay.setVisibility(View.GONE);
            medicalModelDayChoose.setVisibility(View.GONE);
            medicalModelAppointmentTime.setVisibility(View.GONE);
            medicalModelChoose.setText(content);
        } else if ("按周".equals(content)) {
            medicalModelWeekChooseLay.setVisibility(View.VISIBLE);
            medicalModelDayChoose.setVisibility(View.GONE);
            medicalModelWeek.setText(content);
        } else if ("按天".equals(content)) {
            medicalModelWeekChooseLay.setVisibility(View.GONE);
            medicalModelDayChoose.setVisibility(View.VISIBLE);
            medicalModelWeek.setText(content);
        } else {
            // Any text that matches none of the five labels is treated as a week-choice value and
            // shown in medicalModelWeekChoose, whichever popup it came from.
            medicalModelWeekChoose.setText(content);
        }
    }



    @Override
    public void onProgressChanged(View view, int progress) {
        switch (view.getId()) {
            case R.id.medical_progress_time_bar:
                medicalProgressTime.setText(progress + "分钟");
                break;
            case R.id.medical_progress_time_bar2:
                medicalProgressTime2.setText(progress + "分钟");
                break;
            default:
        }
    }

}
