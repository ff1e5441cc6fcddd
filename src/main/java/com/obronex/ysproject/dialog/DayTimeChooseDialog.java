/*
 * Shows a bottom sheet where the user picks a day from a horizontal list, then a time slot from a
 * four-column grid of that day's times. Selection state lives in the isCheck flags of the
 * passed-in day beans and their time beans, so the caller's objects are changed in place.
 * mTimeBean is the one list behind the time adapter. It is refilled when a day is chosen, and both
 * adapters are refreshed after each change. Confirm hands the first checked time to onResult;
 * Cancel closes without a result.
 */
package com.obronex.ysproject.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.DoctorDayAdapter;
import com.obronex.ysproject.adapter.DoctorTimeAdapter;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.entity.DoctorSchedulesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * description :日期时间选择dialog
 */


public abstract class DayTimeChooseDialog extends BasicDialog implements BaseQuickAdapter.OnItemChildClickListener {


    @BindView(R.id.item_dialog_cancel)
    FrameLayout itemDialogCancel;
    @BindView(R.id.item_dialog_title)
    TextView itemDialogTitle;
    @BindView(R.id.item_dialog_choose)
    FrameLayout itemDialogChoose;
    @BindView(R.id.day_list)
    RecyclerView dayList;
    @BindView(R.id.time_list)
    RecyclerView timeList;

    /**
     * Held by reference and changed in place: each day click rewrites isCheck on every entry.
     */
    private List<DoctorSchedulesBean.DataBean> mDayBean;
    /**
     * Created once and reused. The time adapter keeps this reference, so the list is cleared and
     * refilled rather than replaced.
     */
    private List<DoctorSchedulesBean.DataBean.TimeBean> mTimeBean = new ArrayList<>();
    private DoctorDayAdapter doctorDayAdapter;
    private DoctorTimeAdapter doctorTimeAdapter;

    private String chooseDay;
    private String chooseTime;

    public DayTimeChooseDialog(Context context, List<DoctorSchedulesBean.DataBean> dayBean) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.mDayBean = dayBean;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_day_time_choose_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(false);//设置窗口外是否可以点击
        positionType(Gravity.BOTTOM);
        initDatas();
    }


    /**
     * 数据初始化
     */
    private void initDatas() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dayList.setLayoutManager(mLinearLayoutManager);
        doctorDayAdapter = new DoctorDayAdapter(mDayBean);
        dayList.setAdapter(doctorDayAdapter);
        doctorDayAdapter.setOnItemChildClickListener(this);
        dayList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Seeds the grid from days already marked as checked. If several are checked, their times
        // are joined in day order; if none are, the grid starts empty.
        for (DoctorSchedulesBean.DataBean dataBean : mDayBean) {
            if (dataBean.isCheck){
                if (dataBean.times!=null){
                    mTimeBean.addAll(dataBean.times);
                }
            }
        }

        // Four time slots per row, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        timeList.setLayoutManager(gridLayoutManager);
        doctorTimeAdapter = new DoctorTimeAdapter(mTimeBean);
        timeList.setAdapter(doctorTimeAdapter);
        doctorTimeAdapter.setOnItemChildClickListener(this);
        timeList.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        switch (view.getId()) {
            case R.id.item_doctor_day_lay:
                // Only the tapped day ends up checked, and its times replace the grid contents; a
                // day with null times leaves the grid empty. For example, tapping position 2 of 5
                // clears isCheck on 0, 1, 3 and 4.
                for (int i = 0; i < mDayBean.size(); i++) {
                    if (i == position) {
                        mTimeBean.clear();
                        mDayBean.get(i).isCheck = true;
                        if (mDayBean.get(i).times != null) {
                            mTimeBean.addAll(mDayBean.get(i).times);
                        }
                    } else {
                        mDayBean.get(i).isCheck = false;
                    }
                }
                doctorDayAdapter.notifyDataSetChanged();
                doctorTimeAdapter.notifyDataSetChanged();
                break;
            case R.id.item_doctor_time_lay:
                // Taps on slots whose usable flag is false are ignored, leaving the current choice
                // unchanged.
                if (mTimeBean.get(position).usable) {
                    // Single selection: only the tapped slot keeps isCheck true.
                    for (int i = 0; i < mTimeBean.size(); i++) {
                        if (i == position) {
                            mTimeBean.get(i).isCheck = true;
                        } else {
                            mTimeBean.get(i).isCheck = false;
                        }
                    }
                    doctorTimeAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @OnClick({R.id.item_dialog_cancel, R.id.item_dialog_choose})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_dialog_cancel:
                dismiss();
                break;
            case R.id.item_dialog_choose:
                // The first checked slot wins. Times loaded from a day keep any isCheck they
                // already had, so a slot checked earlier still counts. This break leaves only the
                // loop; if no slot is checked, nothing happens and the dialog stays open.
                for (DoctorSchedulesBean.DataBean.TimeBean timeBean :mTimeBean){
                    if (timeBean.isCheck){
                        onResult(timeBean);
                       dismiss();
                        break;
                    }
                }

                break;
        }
    }

    /**
     * Receives the chosen time bean. It is called only from Confirm when a slot is checked, just
     * before dismiss.
     */
    public abstract void onResult(DoctorSchedulesBean.DataBean.TimeBean timeBean);
}
