/*
 * A bottom-anchored picker dialog that lets the user roll wheels for month, day, hour and minute,
 * then hands the choice back as text. The four choose fields are seeded with the current time, and
 * each wheel's listener overwrites its own field. The month listener also rebuilds the day list
 * for the new month. On confirm the fields are joined into a string and passed to the subclass's
 * onResult. The "day" type hides the month and day wheels and returns only hour and minute.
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
import com.obronex.ysproject.entity.DataTimeBean;
import com.obronex.ysproject.entity.LableBean;
import com.obronex.ysproject.utils.DataUtils;
import com.obronex.ysproject.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public abstract class TimeChooseDialog extends BasicDialog{

    @BindView(R.id.item_dialog_title)
    TextView itemDialogTitle;

    @BindView(R.id.item_title_mouth)
    TextView itemTitleMouth;

    @BindView(R.id.item_title_day)
    TextView itemTitleDay;


    @BindView(R.id.item_time_mouth)
    WheelView itemTimeMouth;
    @BindView(R.id.item_time_day)
    WheelView itemTimeDay;
    @BindView(R.id.item_time_hour)
    WheelView itemTimeHour;
    @BindView(R.id.item_time_min)
    WheelView itemTimeMin;


    @BindView(R.id.item_dialog_cancel)
    FrameLayout itemDialogCancel;
    @BindView(R.id.item_dialog_choose)
    FrameLayout itemDialogChoose;
    private final WindowManager windowManager;
    private final Context mContext;
    private final String mType;   //时间类型: day / time


    /**
     * The context is cast to Activity, so passing any other kind of Context throws
     * ClassCastException here.
     */
    public TimeChooseDialog(Context context, String type){
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.windowManager = ((Activity)context).getWindowManager();
        mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
        initDatas();
    }

    /**
     * Any type other than "day" or "time" keeps every wheel visible and leaves the title as the
     * layout set it.
     */
    private void initDatas(){
        if ("day".equals(mType)){
            itemTitleMouth.setVisibility(View.GONE);
            itemTitleDay.setVisibility(View.GONE);
            itemTimeMouth.setVisibility(View.GONE);
            itemTimeDay.setVisibility(View.GONE);
            itemDialogTitle.setText("请选择时间");
        }else if ("time".equals(mType)){
            itemDialogTitle.setText("请选择日期");
        }
        List<LableBean> mouthData = new ArrayList<>();
        List<LableBean> dayData = new ArrayList<>();
        List<LableBean> hourData = new ArrayList<>();
        List<LableBean> minData = new ArrayList<>();
        final int nowYear = DataUtils.getYear();
        final int nowMonth = DataUtils.getMonth();
        final int nowDay = DataUtils.getDay();
        int nowHour = DataUtils.getHour();
        int nowMin = DataUtils.getMinute();
        // Seeding the fields means confirming without scrolling returns the current time, since
        // the listeners only fire on a change.
        chooseMin = nowMin + "";
        chooseHour = nowHour + "";
        chooseDay = nowDay + "";
        chooseMm = nowMonth + "";
        // Today's slot is picked by index nowDay - 1, which matches only when this list begins at
        // the month's first day.
        List<DataTimeBean> monthList = DataUtils.getMonth(DataUtils.getCurrDate("yyyy-MM-dd"));
        for (DataTimeBean bean : monthList){
            LableBean lableBean = new LableBean(bean.day);
            dayData.add(lableBean);
        }
        // Labels run 1 to 12, so a month's index is its number minus one; for example, month 3
        // sits at index 2.
        for (int a = 1; a <= 12; a++){
            LableBean lableBean = new LableBean(a + "");
            mouthData.add(lableBean);
        }
        // Hours 0 to 23 and minutes 0 to 59 start at zero, so the current value is also its own
        // index.
        for (int a = 0; a < 24; a++){
            LableBean lableBean = new LableBean(a + "");
            hourData.add(lableBean);
        }
        for (int a = 0; a < 60; a++){
            LableBean lableBean = new LableBean(a + "");
            minData.add(lableBean);
        }
        itemTimeMouth.setDataWithSelectedItemIndex(mouthData,nowMonth - 1);//当前月
        itemTimeMouth.setWheelViewSelectedListener(new WheelView.IWheelViewSelectedListener() {
            @Override
            public void wheelViewSelectedChanged(WheelView myWheelView, List<LableBean> dataList, int index) {
                Log.e("aa","---------->>>" + dataList.get(index));
                chooseMm = (dataList.get(index).name);
                // dayData is refilled in place, the same list object handed to the day wheel
                // below, and the wheel is then refreshed instead of being given a new list.
                dayData.clear();
                // The key always uses the current year, so changing month never moves to another
                // year.
                List<DataTimeBean> monthList = DataUtils.getMonth(nowYear + "-" + dataList.get(index).name);
                for (DataTimeBean bean : monthList){
                    dayData.add(new LableBean(bean.day));
                }
                // If the new month is shorter than the chosen day, the day is clamped to its last
                // entry; for example, a chosen day of 31 and a last entry of "30" gives "30". This
                // needs a non-empty list and numeric day labels.
                String lastDay = monthList.get(monthList.size() - 1).day;
                if (chooseDay != null && Integer.parseInt(chooseDay) > Integer.parseInt(lastDay)){
                    chooseDay = lastDay;
                }
                itemTimeDay.refreshView();
            }
        });
        itemTimeDay.setDataWithSelectedItemIndex(dayData,nowDay - 1);
        itemTimeDay.setWheelViewSelectedListener(new WheelView.IWheelViewSelectedListener() {
            @Override
            public void wheelViewSelectedChanged(WheelView myWheelView, List<LableBean> dataList, int index) {
                Log.e("aa","---------->>>" + dataList.get(index));
                chooseDay = (dataList.get(index).name);
            }
        });

        itemTimeHour.setDataWithSelectedItemIndex(hourData,nowHour);
        itemTimeHour.setWheelViewSelectedListener(new WheelView.IWheelViewSelectedListener() {
            @Override
            public void wheelViewSelectedChanged(WheelView myWheelView, List<LableBean> dataList, int index) {
                Log.e("aa","---------->>>" + dataList.get(index).name);
                chooseHour = (dataList.get(index).name);
            }
        });

        itemTimeMin.setDataWithSelectedItemIndex(minData,nowMin);
        itemTimeMin.setWheelViewSelectedListener(new WheelView.IWheelViewSelectedListener() {
            @Override
            public void wheelViewSelectedChanged(WheelView myWheelView, List<LableBean> dataList, int index) {
                Log.e("aa","---------->>>" + dataList.get(index));
                chooseMin = (dataList.get(index).name);
            }
        });
    }

    /**
     * Null until initDatas seeds them from the clock.
     */
    private String chooseMm,chooseDay,chooseHour,chooseMin;

    @Override
    protected int onCreateLayout() {
        return R.layout.item_medical_time_choose_layout;
    }

    /**
     * Minutes are not zero-padded; for example, month 3, day 5, 9:07 gives "3月5日9时7分", or "9时7分"
     * for the "day" type. Other types dismiss without calling onResult.
     */
    @OnClick({R.id.item_dialog_cancel,R.id.item_dialog_choose})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.item_dialog_cancel:
                dismiss();
                break;
            case R.id.item_dialog_choose:
                String time1 = chooseMm + "月" + chooseDay + "日" + chooseHour + "时" + chooseMin+"分";
                String time2 = chooseHour + "时" + chooseMin+"分";
                if ("day".equals(mType)){
                    onResult(time2);
                }else if ("time".equals(mType)){
                    onResult(time1);
                }
                dismiss();
                break;
        }
    }

    /**
     * @param time 当前选择的时间
     */
    public abstract void onResult(String time);
}
