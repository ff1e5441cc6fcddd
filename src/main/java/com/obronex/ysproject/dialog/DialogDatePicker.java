/*
 * Bottom dialog that keeps one Calendar as the selection and fills five wheels with two-digit
 * labels. Each wheel's index is written back into that Calendar as the user scrolls. The
 * constructor parses the initial value, and onCreate applies the display options and builds the
 * wheels. Year and month changes rebuild the day list, and the OK button reports the Calendar's
 * time in milliseconds. The setters take effect only if called before onCreate runs, since the
 * wheels and the animation are set up there.
 */
package com.obronex.ysproject.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.entity.LableBean;
import com.obronex.ysproject.view.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日期选择弹窗：年、月、日滚轮（可加时、分），点确定回调所选时间的毫秒数。
 * date为初始选中的时间（"yyyy-MM-dd"或"yyyy-MM-dd HH:mm"），为空时选中当前时间。
 */
public class DialogDatePicker extends BasicDialog {

    // 年份范围：当前年往前100年到往后10年
    private static final int YEARS_BEFORE = 100;
    private static final int YEARS_AFTER = 10;

    @BindView(R.id.date_picker_year)
    WheelView yearWheel;
    @BindView(R.id.date_picker_month)
    WheelView monthWheel;
    @BindView(R.id.date_picker_day)
    WheelView dayWheel;
    @BindView(R.id.date_picker_hour)
    WheelView hourWheel;
    @BindView(R.id.date_picker_minute)
    WheelView minuteWheel;

    private final Callback mCallback;
    /**
     * Single source of truth for the result; the wheel listeners set its fields directly.
     */
    private final Calendar mSelected = Calendar.getInstance();
    /**
     * Fixed at construction; a year wheel index plus this value gives the year.
     */
    private final int mStartYear;
    private final List<LableBean> mYears = new ArrayList<>();
    private final List<LableBean> mMonths = new ArrayList<>();
    private final List<LableBean> mDays = new ArrayList<>();
    private final List<LableBean> mHours = new ArrayList<>();
    private final List<LableBean> mMinutes = new ArrayList<>();
    private boolean mCanShowPreciseTime = true;
    private boolean mScrollLoop = true;
    private boolean mCanShowAnim = true;

    public DialogDatePicker(Context context, String date, Callback callback) {
        super(context, R.style.UniversalDialogStyle);
        this.mCallback = callback;
        if (!TextUtils.isEmpty(date)) {
            // A value longer than 10 characters is parsed with hours and minutes; a date-only
            // value leaves the time at midnight. On a parse failure the current time is kept.
            String pattern = date.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
            try {
                mSelected.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Clearing seconds and milliseconds makes the reported time a whole minute, which matters
        // when the current time is kept.
        mSelected.set(Calendar.SECOND, 0);
        mSelected.set(Calendar.MILLISECOND, 0);
        mStartYear = Calendar.getInstance().get(Calendar.YEAR) - YEARS_BEFORE;
    }

    /**
     * 是否显示时、分
     */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        mCanShowPreciseTime = canShowPreciseTime;
    }

    /**
     * 滚轮是否循环滚动
     */
    public void setScrollLoop(boolean scrollLoop) {
        mScrollLoop = scrollLoop;
    }

    /**
     * 是否显示从底部弹出的动画
     */
    public void setCanShowAnim(boolean canShowAnim) {
        mCanShowAnim = canShowAnim;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_dialog_date_picker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        positionType(Gravity.BOTTOM);
        if (!mCanShowAnim) {
            // Animation 0 removes the window's enter and exit animation.
            getWindow().setWindowAnimations(0);
        }
        initWheels();
    }

    /**
     * Clears and refills the given list in place with labels padded to two digits plus the unit;
     * for example, 1 to 3 with "日" gives 01日, 02日, 03日. Returning the same list object lets a
     * wheel that already holds it show the new content after a refresh.
     */
    private static List<LableBean> numbers(List<LableBean> list, int from, int to, String unit) {
        list.clear();
        for (int i = from; i <= to; i++) {
            list.add(new LableBean((i < 10 ? "0" + i : String.valueOf(i)) + unit));
        }
        return list;
    }

    private void initWheels() {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        numbers(mYears, mStartYear, thisYear + YEARS_AFTER, "年");
        numbers(mMonths, 1, 12, "月");
        numbers(mHours, 0, 23, "时");
        numbers(mMinutes, 0, 59, "分");
        for (WheelView wheel : new WheelView[]{yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel}) {
            wheel.setScrollLoop(mScrollLoop);
        }
        hourWheel.setVisibility(mCanShowPreciseTime ? View.VISIBLE : View.GONE);
        minuteWheel.setVisibility(mCanShowPreciseTime ? View.VISIBLE : View.GONE);

        // Clamps the initial year into the wheel's range; a year older than mStartYear becomes
        // index 0.
        int year = Math.max(mStartYear, Math.min(thisYear + YEARS_AFTER, mSelected.get(Calendar.YEAR)));
        mSelected.set(Calendar.YEAR, year);
        yearWheel.setDataWithSelectedItemIndex(mYears, year - mStartYear);
        // Calendar.MONTH is 0-based, which matches the index in the 1 to 12 list.
        monthWheel.setDataWithSelectedItemIndex(mMonths, mSelected.get(Calendar.MONTH));
        // The day list is sized for the selected month, for example 29 entries for February of a
        // leap year.
        numbers(mDays, 1, mSelected.getActualMaximum(Calendar.DAY_OF_MONTH), "日");
        dayWheel.setDataWithSelectedItemIndex(mDays, mSelected.get(Calendar.DAY_OF_MONTH) - 1);
        hourWheel.setDataWithSelectedItemIndex(mHours, mSelected.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setDataWithSelectedItemIndex(mMinutes, mSelected.get(Calendar.MINUTE));

        yearWheel.setWheelViewSelectedListener(new WheelView.IWheelViewSelectedListener() {
            @Override
            public void wheelViewSelectedChanged(WheelView myWheelView, List<LableBean> datas, int index) {
                // The month is read from mSelected, since this wheel only reports the new year.
                changeMonth(mStartYear + index, mSelected.get(Calendar.MONTH));
            }
        });
        monthWheel.setWheelViewSelectedListener(new WheelView.IWheelViewSelectedListener() {
            @Override
            public void wheelViewSelectedChanged(WheelView myWheelView, List<LableBean> datas, int index) {
                changeMonth(mSelected.get(Calendar.YEAR), index);
            }
        });
        dayWheel.setWheelViewSelectedListener(new WheelView.IWheelViewSelectedListener() {
            @Override
            public void wheelViewSelectedChanged(WheelView myWheelView, List<LableBean> datas, int index) {
                // Index 0 is day 1.
                mSelected.set(Calendar.DAY_OF_MONTH, index + 1);
            }
        });
        hourWheel.setWheelViewSelectedListener(new WheelView.IWheelViewSelectedListener() {
            @Override
            public void wheelViewSelectedChanged(WheelView myWheelView, List<LableBean> datas, int index) {
                mSelected.set(Calendar.HOUR_OF_DAY, index);
            }
        });
        minuteWheel.setWheelViewSelectedListener(new WheelView.IWheelViewSelectedListener() {
            @Override
            public void wheelViewSelectedChanged(WheelView myWheelView, List<LableBean> datas, int index) {
                mSelected.set(Calendar.MINUTE, index);
            }
        });
    }

    /**
     * 年或月改变后，按该月天数重建日列表；原来的日超出天数时取该月最后一天
     */
    private void changeMonth(int year, int month) {
        // Day is set to 1 before year and month change, so a lenient Calendar does not roll a 31st
        // into the next month.
        int day = mSelected.get(Calendar.DAY_OF_MONTH);
        mSelected.set(Calendar.DAY_OF_MONTH, 1);
        mSelected.set(Calendar.YEAR, year);
        mSelected.set(Calendar.MONTH, month);
        int maxDay = mSelected.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Example: the 31st becomes the 30th in a 30-day month, and the 28th in February of a
        // non-leap year.
        mSelected.set(Calendar.DAY_OF_MONTH, Math.min(day, maxDay));
        numbers(mDays, 1, maxDay, "日");
        // The day wheel keeps the same list object, so a refresh shows the new length.
        dayWheel.refreshView();
    }

    @OnClick({R.id.date_picker_cancel, R.id.date_picker_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.date_picker_cancel:
                dismiss();
                break;
            case R.id.date_picker_ok:
                // With the time wheels hidden, the result is midnight of the chosen day in the
                // default time zone.
                if (!mCanShowPreciseTime) {
                    mSelected.set(Calendar.HOUR_OF_DAY, 0);
                    mSelected.set(Calendar.MINUTE, 0);
                }
                if (mCallback != null) {
                    // A null callback just closes the dialog; cancel never reports.
                    mCallback.onTimeSelected(mSelected.getTimeInMillis());
                }
                dismiss();
                break;
        }
    }

    public interface Callback {
        void onTimeSelected(long timestamp);
    }
}
