/*
 * Bottom-anchored picker with two wheels, hours 00 to 12 and minutes 00 to 59, opened on a given
 * starting hour and minute. The constructor stores the start values, onCreate fills both wheels,
 * and each wheel's listener overwrites a stored choice string. Pressing the choose button hands
 * the current hour and minute strings to the subclass's onResult and closes the dialog, while
 * cancel only closes it.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.entity.LableBean;
import com.obronex.ysproject.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐定时弹窗
 */
public abstract class MusicTimingDialog extends BasicDialog {

    @BindView(R.id.item_time_hour)
    WheelView itemTimeHour;
    @BindView(R.id.item_title_mouth)
    TextView itemTitleMouth;
    @BindView(R.id.item_time_min)
    WheelView itemTimeMin;
    @BindView(R.id.item_title_day)
    TextView itemTitleDay;
    @BindView(R.id.item_dialog_cancel)
    FrameLayout itemDialogCancel;
    @BindView(R.id.item_dialog_choose)
    FrameLayout itemDialogChoose;
    @BindView(R.id.item_dialog_title)
    TextView itemDialogTitle;
    /**
     * Starting selection from the caller, also used directly as the wheel index, so hour 3 selects
     * the fourth entry "03" because index 0 is "00".
     */
    private int nowHour;
    private int nowMin;
    /**
     * Strings passed to onResult; they start as unpadded start values and become two-digit labels
     * once a wheel moves.
     */
    private String chooseHour;
    private String chooseMin;
    private final Context mContext;
    private final WindowManager windowManager;

    public MusicTimingDialog(Context context, int hour, int min) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.nowHour = hour;
        this.nowMin = min;
        // The context must be an Activity, or this cast throws ClassCastException.
        windowManager = ((Activity) context).getWindowManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
        initDatas();
    }

    private void initDatas() {
        List<LableBean> hourList = new ArrayList<>();
        List<LableBean> minList = new ArrayList<>();
        // Both branches leave the choice strings as plain decimal start values: a start of 0:0
        // gives "0" and "0", and a start of 2:30 gives "2" and "30", not the padded "02" a wheel
        // would report.
        if (nowHour == 0 && nowMin == 0) {
            nowHour = 0;
            nowMin = 0;
            chooseMin = "0";
            chooseHour = "0";
        } else {
            chooseMin = nowMin + "";
            chooseHour = nowHour + "";
        }
        // Index 0 is "00" and entries 1 to 9 get a leading zero, giving 13 labels "00" to "12"
        // whose list index equals the hour value.
        hourList.add(new LableBean("00"));
        for (int i = 1; i <= 12; i++) {
            String hourStr = i > 9 ? String.valueOf(i) : "0" + i;
            hourList.add(new LableBean(hourStr));
        }
        // The minutes follow the same pattern: 60 labels from "00" to "59", with the index equal
        // to the minute value.
        minList.add(new LableBean("00"));
        for (int i = 1; i <= 59; i++) {
            String minStr = i > 9 ? String.valueOf(i) : "0" + i;
            minList.add(new LableBean(minStr));
        }
        itemTimeHour.setDataWithSelectedItemIndex(hourList, nowHour);
        itemTimeHour.setWheelViewSelectedListener(new WheelView.IWheelViewSelectedListener() {
            @Override
            public void wheelViewSelectedChanged(WheelView myWheelView, List<LableBean> datas, int index) {
                Log.e("aa", "---------->>>" + datas.get(index).name);
                // Only the label is kept, so onResult receives "07" rather than the index 7.
                chooseHour = datas.get(index).name;
            }
        });
        itemTimeMin.setDataWithSelectedItemIndex(minList, nowMin);
        itemTimeMin.setWheelViewSelectedListener(new WheelView.IWheelViewSelectedListener() {
            @Override
            public void wheelViewSelectedChanged(WheelView myWheelView, List<LableBean> datas, int index) {
                Log.e("aa", "---------->>>" + String.valueOf(datas.get(index)));
                chooseMin = datas.get(index).name;
            }
        });
    }

    @OnClick({R.id.item_dialog_cancel, R.id.item_dialog_choose})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_dialog_cancel:
                dismiss();
                break;
            case R.id.item_dialog_choose:
                // The reported values are whatever the listeners last stored, or the start values
                // if neither wheel moved.
                onResult(chooseHour, chooseMin);
                dismiss();
                break;
        }
    }

    /**
     * Hour and minute arrive as strings, so implementations must parse them and accept both the
     * "7" and "07" forms.
     */
    public abstract void onResult(String hour, String min);

    @Override
    protected int onCreateLayout() {
        return R.layout.item_music_timing_layout;
    }
}
