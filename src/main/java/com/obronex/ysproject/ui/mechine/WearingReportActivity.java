/*
 * Shows a device's wear report for the serial passed in the "snr" intent extra. init attaches
 * three RecyclerViews to the stage, chart and index lists, then reportData asks the presenter for
 * a report, and the presenter answers through getStoreInfo, which clears and rebuilds all five
 * lists and the text views from the response. Choosing a range in the time dialog stores a new end
 * date in mEndDate and requests again. requestNum counts the answered requests, gates that dialog
 * and decides whether a share request names an end date.
 */
package com.obronex.ysproject.ui.mechine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.WearItemAdapter;
import com.obronex.ysproject.adapter.WearItemChartAdapter;
import com.obronex.ysproject.adapter.WearLineChartAdapter;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.mvp.BasicMvpActivity;
import com.obronex.ysproject.dialog.ShareDialog;
import com.obronex.ysproject.dialog.WearTimeChooseDialog;
import com.obronex.ysproject.entity.FilerBean;
import com.obronex.ysproject.entity.WearBean;
import com.obronex.ysproject.mvp.contract.WearingContract;
import com.obronex.ysproject.mvp.p.WearingPresenter;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.view.CumulatelineView;
import com.obronex.ysproject.view.chart.WearChartNewView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备报告
 */
public class WearingReportActivity extends BasicMvpActivity<WearingContract.View, WearingContract.Presenter> implements WearingContract.View {


    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.content_list)
    RecyclerView contentList;
    @BindView(R.id.wear_beginTime)
    TextView wearBeginTime;
    @BindView(R.id.wear_endTime)
    TextView wearEndTime;
    @BindView(R.id.wear_sleepDuration)
    TextView wearSleepDuration;
    @BindView(R.id.wear_seleep_starttime)
    TextView wearSeleepStartTime;
    @BindView(R.id.wear_seleep_endtime)
    TextView wearSeleepEndTime;
    @BindView(R.id.rl_bottom_box)
    RelativeLayout bottomBox;
    @BindView(R.id.wear_chart)
    WearChartNewView chartView;
    @BindView(R.id.cumulate_line)
    CumulatelineView cumulateLine;
    @BindView(R.id.chart_item_list)
    RecyclerView chartitemList;
    @BindView(R.id.chart_list)
    RecyclerView chartList;
    @BindView(R.id.ll_list)
    LinearLayout layList;
    @BindView(R.id.rl_wear_share)
    RelativeLayout wearShare;
    /**
     * The adapters get their lists in init and are only notified after that; getStoreInfo refills
     * those same list objects in place instead of assigning new ones.
     */
    private WearItemAdapter itemAdapter;
    private WearItemChartAdapter chartitemAdapter;
    private WearLineChartAdapter chartAdapter;
    /**
     * Number of reports received through getStoreInfo: 0 means mData is still empty, and 1 means
     * only the first report, requested without an endDate, has arrived.
     */
    private int requestNum = 0;

    private String mSnr;
    private String mDeviceType;
    /**
     * Null until the user picks a range in the time dialog; while it is empty, reportData sends no
     * endDate.
     */
    private String mEndDate;

    /**
     * After each report this holds two entries: index 0 is the summary (itemType 0) with dates,
     * times and chart data, and index 1 holds the index list (itemType 1).
     */
    private List<WearBean.DataBean> mData = new ArrayList<>();
    private List<WearBean.DataBean.ChartListBean> chartBeans = new ArrayList<>();
    private List<WearBean.DataBean.IndexsBean> indexsBeans = new ArrayList<>();
    /**
     * stagesBeans drops stages named "无数据"; stagesLineBeans also drops stages whose percent is
     * "0", and it feeds only the cumulative line view.
     */
    private List<WearBean.DataBean.StagesBean> stagesBeans = new ArrayList<>();
    private List<WearBean.DataBean.StagesBean> stagesLineBeans = new ArrayList<>();

    @Override
    protected WearingContract.Presenter createPresenter() {
        return new WearingPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        // On Lollipop and up, the colour set above is later covered by the banner drawable once
        // the window has been laid out; older versions keep the plain colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setThisStatusBarColor();
        } else {
            setStatusBar(R.color.color_02C5BB);
        }
        commonTitleBg.setBackgroundResource(R.drawable.bg_backgtound_weating_banner);
        commonBackIcon.setColorFilter(0xffffffff);
        commonTitle.setText("设备报告");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        // Stage items use a two-column grid, while the chart and index lists below are
        // single-column vertical lists.
        GridLayoutManager manager = new GridLayoutManager(WearingReportActivity.this, 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        chartitemList.setLayoutManager(manager);
        chartitemList.setNestedScrollingEnabled(false);
        chartitemList.setAdapter(chartitemAdapter = new WearItemChartAdapter(stagesBeans));
        LinearLayoutManager manager1 = new LinearLayoutManager(WearingReportActivity.this);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        chartList.setLayoutManager(manager1);
        chartList.setNestedScrollingEnabled(false);
        chartList.setAdapter(chartAdapter = new WearLineChartAdapter(chartBeans));
        LinearLayoutManager manager2 = new LinearLayoutManager(WearingReportActivity.this);
        manager2.setOrientation(LinearLayoutManager.VERTICAL);
        contentList.setLayoutManager(manager2);
        contentList.setNestedScrollingEnabled(false);
        contentList.setAdapter(itemAdapter = new WearItemAdapter(indexsBeans));
        // Both extras are read before the first request, because reportData puts mSnr into the
        // parameters.
        mSnr = getIntent().getStringExtra("snr");
        mDeviceType = getIntent().getStringExtra("deviceType");
        reportData();
    }

    /**
     * Called on start and after every range choice; the result arrives later through getStoreInfo.
     */
    private void reportData() {
        Map<String, String> map = new HashMap<>();
        map.put("snr", mSnr);
        if (!TextUtils.isEmpty(mEndDate)) {
            map.put("endDate", mEndDate);
        }
        getPresenter().getWearingInfo(map, false);
    }


    /**
     * Presenter callback for a loaded report. Everything is cleared first, so a second report
     * replaces the first instead of adding to it. The text views read mData.get(0), and beginTime
     * and endTime must have at least five characters, since only their first five are shown; for
     * example "23:15:00" appears as "23:15".
     */
    @Override
    public void getStoreInfo(WearBean data) {
        requestNum++;
        mData.clear();
        chartBeans.clear();
        indexsBeans.clear();
        stagesBeans.clear();
        stagesLineBeans.clear();
        // Both charts stay hidden until setColumInfo and setStagesInfo have received the new data
        // further down.
        chartView.setVisibility(View.GONE);
        cumulateLine.setVisibility(View.GONE);
        layList.setVisibility(View.VISIBLE);
        WearBean.DataBean bean = new WearBean.DataBean();
        bean.itemType = 0;
        bean.beginDate = data.data.beginDate;
        bean.endDate = data.data.endDate;
        bean.beginTime = data.data.beginTime;
        bean.endTime = data.data.endTime;
        bean.sleepDuration = data.data.sleepDuration;
        bean.datas = data.data.datas;
        bean.chartList = data.data.chartList;
        bean.hasReportDateList = data.data.hasReportDateList;
        chartBeans.addAll(data.data.chartList);
        // A stage named "无数据" is left out of both lists; a stage with a percent of "0" is left out
        // only of the line list. For example, a "0" stage still appears in the grid but not on the
        // cumulative line.
        for (WearBean.DataBean.StagesBean stagesBean : data.data.stages) {
            if (!"无数据".equals(stagesBean.name)) {
                stagesBeans.add(stagesBean);
            }
            if (!"无数据".equals(stagesBean.name) && !"0".equals(stagesBean.percent)) {
                stagesLineBeans.add(stagesBean);
            }
        }

        // The summary keeps the filtered list, not data.data.stages.
        bean.stages = stagesBeans;
        mData.add(bean);

        WearBean.DataBean bean2 = new WearBean.DataBean();
        bean2.itemType = 1;
        for (WearBean.DataBean.IndexsBean indexsBean : data.data.indexs) {
            // Entries with more than one param get itemType 0 and the rest get 1; for example, two
            // params give 0 and one param gives 1.
            if(indexsBean.params.size() > 1){
                indexsBean.itemType = 0;
            }else{
                indexsBean.itemType = 1;
            }
        }
        bean2.indexs = data.data.indexs;
        mData.add(bean2);
        indexsBeans.addAll(bean2.indexs);
        chartView.setColumInfo(bean.datas);
        chartView.setVisibility(View.VISIBLE);
        cumulateLine.setStagesInfo(stagesLineBeans);
        cumulateLine.setVisibility(View.VISIBLE);
        wearBeginTime.setText(mData.get(0).beginDate);
        wearEndTime.setText(mData.get(0).endDate);
        wearSeleepStartTime.setText(mData.get(0).beginTime.substring(0, 5));
        wearSeleepEndTime.setText(mData.get(0).endTime.substring(0, 5));
        wearSleepDuration.setText(mData.get(0).sleepDuration);
        bottomBox.setVisibility(View.VISIBLE);
        chartAdapter.notifyDataSetChanged();
        chartitemAdapter.notifyDataSetChanged();
        itemAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_wearing_report;
    }

    @OnClick({R.id.common_back, R.id.wear_time_choose, R.id.rl_wear_share})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.rl_wear_share:
                // The share button stays disabled from here until a getShareImg callback enables
                // it again, so a second share cannot start in the meantime.
                if (CommonUtils.isOnDoubleClick()) {
                    return;
                }
                getShareImg();
                wearShare.setEnabled(false);
                break;
            case R.id.wear_time_choose:
                if (CommonUtils.isOnDoubleClick()) {
                    return;
                }
                // Before the first report mData is empty, and the dialog needs mData.get(0) for
                // the dates that have reports and for the current end date.
                if (requestNum == 0) {
                    return;
                }
                WearTimeChooseDialog timeChooseDialog = new WearTimeChooseDialog(this, mData.get(0).hasReportDateList, mData.get(0).endDate) {
                    @Override
                    public void onResult(String sData, String eData) {
                        // The dialog's end date becomes mEndDate for the next request. The summary
                        // times are overwritten here, but getStoreInfo rebuilds mData when the new
                        // report arrives.
                        mEndDate = eData;
                        for (int i = 0; i < mData.size(); i++) {
                            WearBean.DataBean bean = mData.get(i);
                            if (bean.itemType == 0) {
                                bean.beginTime = sData;
                                bean.endTime = eData;
                            }
                        }
                        reportData();
                    }
                };
                timeChooseDialog.show();
                break;
        }
    }

    /**
     * Requests a share image for the report on screen and shows it in a ShareDialog.
     */
    private void getShareImg() {
        Map<String, String> map = new HashMap<>();
        map.put("busType", "deviceReportShare");
        map.put("snr", mSnr);
        // The first report was requested without endDate, so at requestNum 1 the share request
        // also leaves it out; after any later report the summary's endDate is sent.
        if (requestNum != 1) {
            map.put("endDate", mData.get(0).endDate);
        }
        RxNetWorkUtil.getShareImg(this, map, new MyObserver<FilerBean>(this, true) {
            @Override
            public void onSuccess(FilerBean entity) {
                // The image comes as Base64 text in entity.data and is decoded first to bytes,
                // then to a Bitmap.
                byte[] tmp = Base64.decode(entity.data, Base64.DEFAULT);
                Bitmap qrcode = BitmapFactory.decodeByteArray(tmp, 0, tmp.length);
                ShareDialog dialog = new ShareDialog(WearingReportActivity.this, qrcode, "", null);
                dialog.show();
                wearShare.setEnabled(true);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // Enabling the button on failure as well keeps it from staying disabled after a
                // failed request.
                wearShare.setEnabled(true);
            }
        });
    }

    /**
     * 首次布局后设置状态栏背景，使其与标题栏背景一致.
     */
    private void setThisStatusBarColor() {
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            /**
             * Called when the layout bounds of a view changes due to layout processing.
             *
             * @param view       The view whose layout bounds changed.
             * @param left       The new value of the view's left property.
             * @param top        The new value of the view's top property.
             * @param right      The new value of the view's right property.
             * @param bottom     The new value of the view's bottom property.
             * @param oldLeft    The previous value of the view's left property.
             * @param oldTop     The previous value of the view's top property.
             * @param oldRight   The previous value of the view's right property.
             * @param oldBottom  The previous value of the view's bottom property.
             */
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                initStatusBar();
                getWindow().getDecorView().removeOnLayoutChangeListener(this); //删除监听器
            }
        });
    }

    /**
     * 修改状态栏背景 .
     */
    private void initStatusBar() {
        // The status bar background view is found by its framework id name, which getIdentifier
        // resolves at run time from the android package.
        int id = this.getResources().getIdentifier("statusBarBackground", "id", "android");
        getWindow().findViewById(id).setBackgroundResource(R.drawable.bg_backgtound_weating_banner);
    }


    @Override
    protected WearingContract.View createView() {
        return this;
    }
}
