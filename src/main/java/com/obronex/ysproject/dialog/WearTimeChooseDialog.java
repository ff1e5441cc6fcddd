/*
 * Shows a bottom-anchored calendar grid of one month, flags the days that appear in the supplied
 * date list, and marks the passed date as the pre-selected start day. The previous and next
 * buttons rebuild the same list for another month, repeating the flagging pass each time. Tapping
 * a flagged day stores it as the end day, passes it to the subclass through onResult as both start
 * and end, and closes the dialog. Tapping an unflagged day shows a toast instead. The date fields
 * and the shared mDatas list are the state that links the grid, the month buttons and the tap
 * handler.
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
 * 佩戴时间段选择
 */
public abstract class WearTimeChooseDialog extends BasicDialog implements BaseQuickAdapter.OnItemChildClickListener {

    private static final long btnTime = 172800000L;

    /**
     * Cast to Activity in the constructor, so the context passed in must be an Activity or
     * construction throws ClassCastException.
     */
    private final Context mContext;
    /**
     * Dates that may be picked; a tap on any other day is rejected with a toast.
     */
    private final List<String> mHasReportDateList;
    private final WindowManager windowManager;

    private List<DataTimeBean> mDatas;
    /**
     * Day within the month currently shown, formatted yyyy-MM-dd; the month buttons step it and
     * rebuild the grid from it.
     */
    private String nowData;
    private DataChooseAdapter mAdapter;
    private DataTimeBean startDate;
    private DataTimeBean endDate;
    /**
     * Date matched against each cell to choose the start day; it must be non-null, since equals is
     * called on it.
     */
    private String date;

    @BindView(R.id.item_data_before_moth)
    FrameLayout itemDataBeforeMoth;
    @BindView(R.id.item_data_after_moth)
    FrameLayout itemDataAfterMoth;
    @BindView(R.id.item_data_nowdata)
    TextView itemDataNowdata;
    @BindView(R.id.item_data_list)
    RecyclerView itemDataList;
    @BindView(R.id.item_data_clocse)
    FrameLayout itemDataClocse;

    public WearTimeChooseDialog(Context context, List<String> dateList, String date) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        // Throws ClassCastException when the context is not an Activity.
        windowManager = ((Activity) context).getWindowManager();

        mHasReportDateList = dateList;
        this.date = date;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        touchHide(true);
        positionType(Gravity.BOTTOM);
        // Runs after super.onCreate, which is expected to have inflated the layout and bound the
        // views that initViews uses.
        initViews();
    }

    private void initViews() {
        nowData = DataUtils.getCurrDate("yyyy-MM-dd");

        itemDataNowdata.setText(DataUtils.getCurrDate("yyyy年MM月"));
        // The month starts as the one containing today's date.
        mDatas = DataUtils.getMonth(nowData);

        for (DataTimeBean item : mDatas) {
            for (String src:mHasReportDateList){
                if (src.equals(item.date)) item.hasReport=true;
                // This match is tested inside the loop over the report list, so with an empty list
                // startDate is never set and no day is pre-selected.
                if (date.equals(item.date)) {
                    startDate = item;
                    startDate.itemState = DataTimeBean.ITEM_STATE_BEGIN_DATE;
                    startDate.isCheck = true;
                }
            }
        }

        // Seven columns give one week per row.
        GridLayoutManager manager = new GridLayoutManager(mContext, 7);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        itemDataList.setLayoutManager(manager);
        mAdapter = new DataChooseAdapter(mDatas);
        itemDataList.setAdapter(mAdapter);
        itemDataList.setItemAnimator(new DefaultItemAnimator());
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    protected int onCreateLayout() {
        return R.layout.item_time_choose_layout;
    }

    @OnClick({R.id.item_data_after_moth, R.id.item_data_before_moth, R.id.item_data_clocse})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_data_after_moth:
                nowData = DataUtils.getSomeMonthDay(nowData, 1);
                // The list is cleared and refilled rather than reassigned, so mDatas stays the
                // same instance that was handed to DataChooseAdapter.
                mDatas.clear();
                mDatas.addAll(DataUtils.getMonth(nowData));
                // Same flagging pass as in initViews, run on the new month's cells.
                for (DataTimeBean item : mDatas) {
                    for (String src:mHasReportDateList){
                        if (src.equals(item.date)) item.hasReport=true;
                        if (date.equals(item.date)) {
                            startDate = item;
                            startDate.itemState = DataTimeBean.ITEM_STATE_BEGIN_DATE;
                            startDate.isCheck = true;
                        }
                    }
                }
                itemDataNowdata.setText(DataUtils.formateChangeTime(nowData, "yyyy-MM-dd"));
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.item_data_before_moth:
                // Passing -1 instead of +1 steps back one month; the rest of this branch matches
                // the one above.
                nowData = DataUtils.getSomeMonthDay(nowData, -1);
                mDatas.clear();
                mDatas.addAll(DataUtils.getMonth(nowData));
                for (DataTimeBean item : mDatas) {
                    for (String src:mHasReportDateList){
                        if (src.equals(item.date)) item.hasReport=true;
                        if (date.equals(item.date)) {
                            startDate = item;
                            startDate.itemState = DataTimeBean.ITEM_STATE_BEGIN_DATE;
                            startDate.isCheck = true;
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
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        DataTimeBean item = mDatas.get(position);
        if (view.getId() == R.id.data_text_lay) {
            // Cells with no date, such as padding before the first day of a month, ignore taps.
            if (TextUtils.isEmpty(item.date)) return;
            if (endDate == null) {
                //第一次点击选中结束时间
                if(mHasReportDateList.contains(item.date)){
                    endDate = item;
                    endDate.itemState = DataTimeBean.ITEM_STATE_SELECTED;
                    // The single chosen day is sent as both ends of the range.
                    onResult(endDate.date,endDate.date);
                    dismiss();
                }else {
                    toast("该日期无睡眠数据");
                }
            } else if (startDate != null && endDate != null){
                // Must run before startDate and endDate are reassigned, because it reads their
                // positions to clear the cells between them.
                clearState();
                //再次点击时重新选择开始时间
                startDate.itemState = DataTimeBean.ITEM_STATE_NORMAL;
                startDate = item;
                startDate.itemState = DataTimeBean.ITEM_STATE_BEGIN_DATE;
                // Only the new start keeps isCheck, so one cell shows as checked.
                for (DataTimeBean timeBean : mDatas) timeBean.isCheck = false;
                startDate.isCheck = true;
                endDate.itemState = DataTimeBean.ITEM_STATE_NORMAL;
                endDate = null;
            }
            mAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Resets the cells strictly between the start and end positions to normal. Example: start at
     * index 3 and end at index 7 resets indices 4, 5 and 6. If the end comes before the start, the
     * loop does not run. A start object missing from mDatas gives indexOf -1, so the loop begins
     * at 0.
     */
    private void clearState() {
        if (endDate == null) return;
        if (startDate == null) return;

        int posStart = mDatas.indexOf(startDate) + 1;
        int posEnd = mDatas.indexOf(endDate);

        for (int i = posStart; i < posEnd; i++) {
            DataTimeBean timeBean = mDatas.get(i);
            timeBean.itemState = DataTimeBean.ITEM_STATE_NORMAL;
        }
    }

    private void setState() {
        if (endDate == null) return;
        if (startDate == null) return;

        int posStart = mDatas.indexOf(startDate) + 1;
        int posEnd = mDatas.indexOf(endDate);

        for (int i = posStart; i < posEnd; i++) {
            DataTimeBean timeBean = mDatas.get(i);

            if (TextUtils.isEmpty(timeBean.day)) continue;

            timeBean.itemState = DataTimeBean.ITEM_STATE_SELECTED;
        }

    }


    //回调响应
    public abstract void onResult(String startDate, String endDate);
}
