/*
 * Shows a device's report as a three-row list (score header, index list, charts), lets the user
 * narrow it to a date range, and lets the user share it as an image. getData fetches the latest
 * report for the device serial and type passed in the launching intent, and getNewData fetches a
 * chosen range. Both rebuild the shared mData list in place and notify the adapter. The num
 * counter records which of the two last filled the list, and getShareImg reads it to decide
 * whether to send the first row's dates. Item clicks inside the adapter drive range picking and
 * resetting, and every back action ends through finish(103).
 */
package com.obronex.ysproject.ui.mechine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.EquipmentReportAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.BarTextColorUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.MedicalTimeChooseDialog;
import com.obronex.ysproject.dialog.ShareDialog;
import com.obronex.ysproject.entity.FilerBean;
import com.obronex.ysproject.entity.MechineBean;
import com.obronex.ysproject.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipmentReportActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.mechine_report_top)
    View mechineReportTop;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.medical_score_list)
    RecyclerView medicalScoreList;
    @BindView(R.id.rl_respirator_share)
    RelativeLayout respiratorShare;
    @BindView(R.id.rl_bottom_box)
    RelativeLayout bottomBox;
    /**
     * Built once in initViews over mData. Later loads change mData and call notifyDataSetChanged
     * instead of replacing the list, so the adapter keeps the same reference.
     */
    private EquipmentReportAdapter mAdapter;
    /**
     * Holds three rows after a successful load, ordered by itemType 0, 1, 2. Row 0 is the one the
     * range dialog edits and the one sharing reads its dates from.
     */
    private List<MechineBean.DataBean> mData = new ArrayList<>();
    private String mSnr;
    private String mDeviceType;
    /**
     * Running sum of vertical scroll deltas in pixels, used as an approximate scroll offset for
     * the header switch.
     */
    private int between;
    /**
     * Range sent with the next request. It is left null on first launch, so the first request
     * carries no dates.
     */
    private String mStartDate;
    private String mEndDate;
    private MechineBean mechineBean;
    /**
     * Copied into row 0's isReSearch on each load: true after a range is picked, false after
     * resetting.
     */
    private boolean mIsReSearch;
    /**
     * Start and end descriptions from the last getData response only, so a reset restores the
     * latest report's range even after several range searches.
     */
    private String mReStartTime;
    private String mReEndTime;
    /**
     * 0 before any load, set to 1 by getData and incremented by each getNewData success. For
     * example, a latest load followed by two range picks gives 3, and any value other than 1 makes
     * sharing send dates.
     */
    private int num = 0;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_equipment_report;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        showStatusView(false);
        setStatusBar(R.color.color_2BC0CF);
        // A result of -1 is treated as an unknown height and leaves the top spacer at its layout
        // size; otherwise the spacer is resized to cover the status bar exactly.
        int statusBar = BarTextColorUtils.getStatusBarHeight(this);
        if (statusBar != -1) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBar);
            mechineReportTop.setLayoutParams(params);
        }

        Intent intent = this.getIntent();
        mSnr = intent.getStringExtra("snr");
        mDeviceType = intent.getStringExtra("deviceType");
        //顶部UI设置
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_2BC0CF));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("设备报告");
        commonLine.setVisibility(View.GONE);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        productSecondTitle.setVisibility(View.GONE);
        // initViews must run before getData because the success callback calls
        // mAdapter.notifyDataSetChanged.
        initViews();
        getData();
    }

    /**
     * Date keys are added only when non-empty, so the first call sends no dates. After a reset the
     * keys carry the previous latest-report range descriptions.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("snr", mSnr);
        map.put("deviceType", mDeviceType);
        if (!TextUtils.isEmpty(mStartDate)) {
            map.put("startDate", mStartDate);
        }
        if (!TextUtils.isEmpty(mEndDate)) {
            map.put("endDate", mEndDate);
        }
        RxNetWorkUtil.getLatestReport(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                // Resetting to 1 marks the list as showing the latest report, which makes
                // getShareImg leave the dates out.
                num = 1;
                if (mData != null) {
                    mData.clear();
                }
                mechineBean = (MechineBean) entity;
                // Header fields are copied one by one into a fresh bean instead of adding
                // mechineBean.data itself, so each of the three rows is a separate object carrying
                // only its itemType's data.
                MechineBean.DataBean dataBean = new MechineBean.DataBean();
                dataBean.score = mechineBean.data.score;
                dataBean.snr = mechineBean.data.snr;
                dataBean.lastUseDate = mechineBean.data.lastUseDate;
                dataBean.usedDays = mechineBean.data.usedDays;
                dataBean.scoreAdvice = mechineBean.data.scoreAdvice;
                dataBean.endDate = mechineBean.data.endDate;
                dataBean.startDate = mechineBean.data.startDate;
                dataBean.startTimeDes = mechineBean.data.startTimeDes;
                dataBean.endTimeDes = mechineBean.data.endTimeDes;
                dataBean.isReSearch = mIsReSearch;
                dataBean.itemType = 0;
                // Kept for the reset action in onItemChildClick.
                mReStartTime = mechineBean.data.startTimeDes;
                mReEndTime = mechineBean.data.endTimeDes;
                //医学评分数据
                mData.add(dataBean);
                //详情列表数据
                MechineBean.DataBean indexsBean = new MechineBean.DataBean();
                indexsBean.indexList = mechineBean.data.indexList;
                indexsBean.itemType = 1;
                mData.add(indexsBean);
                //健康指数
                MechineBean.DataBean chartBeans = new MechineBean.DataBean();
                chartBeans.chartList = mechineBean.data.chartList;
                chartBeans.itemType = 2;
                mData.add(chartBeans);
                mAdapter.notifyDataSetChanged();
                // A device with no report dates still gets its rows rendered but does not get the
                // bottom box, and the range picker will not open for it.
                if (mechineBean.data.hasReportDateList.size() != 0) {
                    bottomBox.setVisibility(View.VISIBLE);
                } else {
                    toast("该设备无数据");
                }
            }

            // Failure leaves mData and the list as they were.
            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private void initViews() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        medicalScoreList.setLayoutManager(manager);
        mAdapter = new EquipmentReportAdapter(mData);
        medicalScoreList.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.notifyDataSetChanged();
        medicalScoreList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down adds a positive dy and scrolling up subtracts. For example, down
                // 30 then 30 gives 60, which shows the compact title with a solid top bar;
                // scrolling back up 20 gives 40 and restores the transparent bar.
                between += dy;
                if (between > 50) {
                    productSecondTitle.setVisibility(View.VISIBLE);
                    mechineReportTop.setBackgroundColor(ContextCompat.getColor(EquipmentReportActivity.this, R.color.color_02C5BB));
                } else {
                    productSecondTitle.setVisibility(View.GONE);
                    mechineReportTop.setBackgroundColor(ContextCompat.getColor(EquipmentReportActivity.this, R.color.color_00000000));
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            // Same exit path as the header back button and the hardware back key.
            case R.id.medical_common_back:
                finish(103);
                break;
            case R.id.medical_choose_back:
                // Reset: reload the latest report over the range it last reported, with the
                // re-search flag cleared so row 0 is rebuilt with isReSearch false.
                mStartDate = mReStartTime;
                mEndDate = mReEndTime;
                mIsReSearch = false;
                getData();
                break;
            case R.id.medical_choose_time:
                // Ignored on rapid repeat taps and when there are no report dates to choose from.
                if (CommonUtils.isOnDoubleClick() || mechineBean.data.hasReportDateList.size() == 0) {
                    return;
                }
                MedicalTimeChooseDialog dialog = new MedicalTimeChooseDialog(this, mechineBean.data.hasReportDateList) {
                    @Override
                    public void onResult(String sData, String eData) {
                        mStartDate = sData;
                        mEndDate = eData;
                        mIsReSearch = true;
                        // Row 0 gets the picked dates before the request completes. On success it
                        // is replaced by a new bean built from the response.
                        for (int i = 0; i < mData.size(); i++) {
                            MechineBean.DataBean bean = mData.get(i);
                            if (bean.itemType == 0) {
                                bean.startDate = sData;
                                bean.endDate = eData;
                            }
                        }
                        getNewData();
                    }
                };
                dialog.show();
                break;
        }
    }

    /**
     * Same parameters as getData but sent to the range endpoint. Unlike getData, it does not
     * update mReStartTime, mReEndTime or the bottom box.
     */
    private void getNewData() {
        Map<String, String> map = new HashMap<>();
        map.put("snr", mSnr);
        map.put("deviceType", mDeviceType);
        if (!TextUtils.isEmpty(mStartDate)) {
            map.put("startDate", mStartDate);
        }
        if (!TextUtils.isEmpty(mEndDate)) {
            map.put("endDate", mEndDate);
        }
        RxNetWorkUtil.getRangeReport(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                // Incremented rather than set, so after any range search num is at least 2 until
                // getData runs again.
                num += 1;
                if (mData != null) {
                    mData.clear();
                }
                MechineBean rangeBean = (MechineBean) entity;
                MechineBean.DataBean dataBean = new MechineBean.DataBean();
                dataBean.score = rangeBean.data.score;
                dataBean.snr = rangeBean.data.snr;
                dataBean.lastUseDate = rangeBean.data.lastUseDate;
                dataBean.usedDays = rangeBean.data.usedDays;
                dataBean.scoreAdvice = rangeBean.data.scoreAdvice;
                dataBean.endDate = rangeBean.data.endDate;
                dataBean.startDate = rangeBean.data.startDate;
                dataBean.startTimeDes = rangeBean.data.startTimeDes;
                dataBean.endTimeDes = rangeBean.data.endTimeDes;
                dataBean.isReSearch = mIsReSearch;
                dataBean.itemType = 0;
                //医学评分数据
                mData.add(dataBean);
                //详情列表数据
                MechineBean.DataBean indexsBean = new MechineBean.DataBean();
                indexsBean.indexList = rangeBean.data.indexList;
                indexsBean.itemType = 1;
                mData.add(indexsBean);
                //健康指数
                MechineBean.DataBean chartBeans = new MechineBean.DataBean();
                chartBeans.chartList = rangeBean.data.chartList;
                chartBeans.itemType = 2;
                mData.add(chartBeans);
                // Logs the whole rebuilt list as JSON under the tag mData.
                Log.d("mData", new Gson().toJson(mData));
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    @Override
    @OnClick({R.id.common_back, R.id.rl_respirator_share})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish(103);
                break;
            case R.id.rl_respirator_share:
                if (CommonUtils.isOnDoubleClick()) {
                    return;
                }
                getShareImg();
                // Disabled until the share request finishes either way, so a second request cannot
                // start in the meantime. Both observer callbacks re-enable it.
                respiratorShare.setEnabled(false);
                break;
            default:
                break;
        }
    }

    private void getShareImg() {
        Map<String, String> map = new HashMap<>();
        map.put("busType", "deviceReportShare");
        map.put("snr", mSnr);
        // Dates are sent only when the list last came from a range search. Each one falls back to
        // row 0's lastUseDate when the row has no date of its own.
        if (num != 1) {
            map.put("startDate", TextUtils.isEmpty(mData.get(0).startDate) ? mData.get(0).lastUseDate : mData.get(0).startDate);
            map.put("endDate", TextUtils.isEmpty(mData.get(0).endDate) ? mData.get(0).lastUseDate : mData.get(0).endDate);
        }
        RxNetWorkUtil.getShareImg(this, map, new MyObserver(this, true) {

            @Override
            public void onSuccess(Object entity) {
                FilerBean bean = (FilerBean) entity;
                String img = bean.data;
                // The response data is a Base64 string of an encoded image, decoded to bytes and
                // then to a Bitmap for the share dialog.
                byte[] decode = Base64.decode(img, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                ShareDialog dialog = new ShareDialog(EquipmentReportActivity.this, bitmap, "", null);
                dialog.show();
                respiratorShare.setEnabled(true);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                respiratorShare.setEnabled(true);
            }
        });
    }

    /**
     * Consumes the back key press and exits through finish(103) like the other back actions, so
     * the default back handling does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //处理物理返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish(103);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
