/*
 * Shows a bottom calendar grid for picking a date range. Cells come from DataUtils.getMonth for
 * the date in nowData, laid out seven per row. A cell is flagged hasReport when its date string
 * exactly equals an entry of the report list. Arrow clicks shift nowData and rebuild the same list
 * in place. Cell clicks drive a state machine over startDate and endDate that marks cells through
 * itemState and isCheck, and a complete range is passed to onResult before the dialog closes.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.DataChooseAdapter;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.entity.DataTimeBean;
import com.obronex.ysproject.utils.DataUtils;

import java.util.List;

/**
 * <pre>
 *     desc   : 选择日期范围弹窗
 * </pre>
 */
@SuppressWarnings("all")
public abstract class MedicalTimeChooseDialog extends BasicDialog implements BaseQuickAdapter.OnItemChildClickListener {
    private final Context mContext;

    /**
     * Date string for the displayed month, kept in yyyy-MM-dd form and passed back to DataUtils on
     * each month change.
     */
    private String nowData;
    @BindView(R.id.item_data_nowdata)
    TextView itemDataNowdata;
    @BindView(R.id.item_data_after_moth)
    FrameLayout itemDataAfterMoth;
    @BindView(R.id.item_data_before_moth)
    FrameLayout itemDataBeforeMoth;
    @BindView(R.id.item_data_list)
    RecyclerView itemDataList;
    @BindView(R.id.item_data_clocse)
    FrameLayout itemDataClocse;
    private final WindowManager windowManager;

    /**
     * The adapter holds this same list, so month changes clear and refill it rather than replace
     * it.
     */
    private List<DataTimeBean> mDatas;
    private DataChooseAdapter mAdapter;

    /**
     * Selection state: both null before any tap, only startDate set after the first tap, and both
     * set once a range is chosen. Beans are held by reference and matched with ==.
     */
    private DataTimeBean startDate;
    private DataTimeBean endDate;
    // 有报告时间
    private final List<String> mHasReportDateList;

    public MedicalTimeChooseDialog(Context context, List<String> hasReportDateList) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.windowManager = ((Activity) context).getWindowManager();
        this.mHasReportDateList = hasReportDateList;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_time_choose_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置点击外部是否消失
        touchHide(true);
        //设置弹窗位置
        positionType(Gravity.BOTTOM);

        initViews();
    }

    private void initViews() {

        nowData = DataUtils.getCurrDate("yyyy-MM-dd");
        itemDataNowdata.setText(DataUtils.getCurrDate("yyyy年MM月"));
        mDatas = DataUtils.getMonth(nowData);
        // Runs once per cell for each report date. An empty report list leaves every cell
        // unflagged, and the report list must not be null.
        for (DataTimeBean bean : mDatas) {
            for (String hasReportDate : mHasReportDateList) {
                if (hasReportDate.equals(bean.date)) {
                    bean.hasReport = true;
                }
            }
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 7);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        itemDataList.setLayoutManager(gridLayoutManager);
        itemDataList.setAdapter(mAdapter = new DataChooseAdapter(mDatas));
        itemDataList.setItemAnimator(new DefaultItemAnimator());
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.notifyDataSetChanged();
    }

    @OnClick(value = {R.id.item_data_after_moth, R.id.item_data_before_moth, R.id.item_data_clocse})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_data_after_moth:
                //后一个月数据
                nowData = DataUtils.getSomeMonthDay(nowData, 1);
                mDatas.clear();
                mDatas.addAll(DataUtils.getMonth(nowData));
                for (DataTimeBean bean : mDatas) {
                    for (String hasReportDate : mHasReportDateList) {
                        if (hasReportDate.equals(bean.date)) {
                            bean.hasReport = true;
                        }
                    }
                }
                itemDataNowdata.setText(DataUtils.formateChangeTime(nowData, "yyyy-MM-dd"));
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.item_data_before_moth:
                //前一个月数据
                nowData = DataUtils.getSomeMonthDay(nowData, -1);
                mDatas.clear();
                mDatas.addAll(DataUtils.getMonth(nowData));
                for (DataTimeBean bean : mDatas) {
                    for (String hasReportDate : mHasReportDateList) {
                        if (hasReportDate.equals(bean.date)) {
                            bean.hasReport = true;
                        }
                    }
                }
                itemDataNowdata.setText(DataUtils.formateChangeTime(nowData, "yyyy-MM-dd"));
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.item_data_clocse:
                dismiss();
                break;

        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
        DataTimeBean datab = mDatas.get(position);
        switch (view.getId()) {
            case R.id.data_text_lay:
                // Cells with an empty date ignore taps and leave the selection unchanged.
                if (TextUtils.isEmpty(datab.date)) {
                    return;
                }
                // First tap: the cell becomes the start and its isCheck flag is flipped.
                if (startDate == null) {
                    startDate = datab;
                    datab.itemState = DataTimeBean.ITEM_STATE_BEGIN_DATE;
                    datab.isCheck = !datab.isCheck;
                } else if (endDate == null) {
                    // Tapping the start again closes a one-day range. onResult gets the same date
                    // twice and the dialog closes at once, without the delay used below.
                    if (startDate == datab) {
                        endDate = datab;
                        datab.itemState = DataTimeBean.ITEM_STATE_SELECTED;
                        onResult(startDate.date, endDate.date);
                        dismiss();
                    } else if (datab.million < startDate.million) {
                        startDate.itemState = DataTimeBean.ITEM_STATE_NORMAL;
                        startDate = datab;
                        datab.itemState = DataTimeBean.ITEM_STATE_BEGIN_DATE;
                        for (DataTimeBean dataTimeBean : mDatas) {
                            // 单选
                            dataTimeBean.isCheck = false;
                        }
                        datab.isCheck = true;
                    } else {
                        // A later cell completes the range. For example, a start on the 5th and a
                        // tap on the 12th make the 12th the end, and setState marks the 6th to the
                        // 11th as selected.
                        endDate = datab;
                        datab.itemState = DataTimeBean.ITEM_STATE_END_DATE;

                        for (DataTimeBean dataTimeBean : mDatas) {
                            // 单选
                            dataTimeBean.isCheck = false;
                        }

                        setState();

                        // 延时回调结果并关闭弹窗，过渡效果
                        final String resultStart = startDate.date;
                        final String resultEnd = endDate.date;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onResult(resultStart, resultEnd);
                                dismiss();
                            }
                        }, 500);
                    }
                } else {
                    // A tap while a full range is set starts over. The in-between cells are
                    // cleared first, because clearState needs the old startDate and endDate to
                    // find them; then the tapped cell becomes the new start.
                    if (startDate != null & endDate != null) {
                        clearState();
                        startDate.itemState = DataTimeBean.ITEM_STATE_NORMAL;
                        startDate = datab;
                        datab.itemState = DataTimeBean.ITEM_STATE_BEGIN_DATE;
                        for (DataTimeBean dataTimeBean : mDatas) {
                            // 单选
                            dataTimeBean.isCheck = false;
                        }
                        datab.isCheck = true;
                        endDate.itemState = DataTimeBean.ITEM_STATE_NORMAL;
                        endDate = null;
                    }
                }

                mAdapter.notifyDataSetChanged();

                break;
            default:
                break;
        }
    }

    /**
     * Resets only the cells strictly between start and end to normal; the caller resets the two
     * ends itself.
     */
    private void clearState() {
        if (endDate != null & startDate != null) {
            // indexOf gives -1 for a bean not in the current month's list, which shifts the loop
            // bounds.
            int indexOfStart = mDatas.indexOf(startDate);
            int indexOfEnd = mDatas.indexOf(endDate);
            for (int i = indexOfStart + 1; i < indexOfEnd; i++) {
                DataTimeBean bean = mDatas.get(i);
                bean.itemState = DataTimeBean.ITEM_STATE_NORMAL;
            }
        }
    }

    /**
     * Marks the cells strictly between start and end as selected, skipping cells whose day is
     * empty.
     */
    private void setState() {
        if (endDate != null & startDate != null) {
            int indexOfStart = mDatas.indexOf(startDate);
            int indexOfEnd = mDatas.indexOf(endDate);
            for (int i = indexOfStart + 1; i < indexOfEnd; i++) {
                DataTimeBean bean = mDatas.get(i);
                if (!TextUtils.isEmpty(bean.day)) {
                    bean.itemState = DataTimeBean.ITEM_STATE_SELECTED;
                }
            }
        }
    }

    /**
     * Receives the chosen start and end date strings; for a one-day range both are the same.
     */
    public abstract void onResult(String start, String end);
}
