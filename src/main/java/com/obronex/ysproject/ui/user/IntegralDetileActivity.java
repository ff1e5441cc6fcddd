/*
 * Shows the detail of one point record. The "id" extra from the launching intent is sent to the
 * point detail endpoint, and the reply fills the amount text and a vertical list of status
 * entries. init sizes a colored strip to the status bar height, styles the header, wires the list
 * adapter to mInfos, then starts the request. The back button closes the screen.
 */
package com.obronex.ysproject.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.OrderMessageDetileAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.BarTextColorUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.SortBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity for the detail of a single point record.
 */
public class IntegralDetileActivity extends MyActivity {

    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.view_top)
    View viewTop;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.integral_amount)
    TextView integralAmount;
    @BindView(R.id.integral_amount_type)
    TextView integralAmountType;
    @BindView(R.id.integral_state_list)
    RecyclerView integralStateList;
    /**
     * Record id read from the "id" extra and sent as the request's id parameter.
     */
    private String mId;
    private String mBusType;
    private OrderMessageDetileAdapter mAdapter;
    /**
     * Backing list shared by reference with mAdapter, so entries added here appear after
     * notifyDataSetChanged.
     */
    private List<SortBean> mInfos = new ArrayList<>();

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_integral_detile;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        showStatusView(false);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        //获取状态栏高度
        int height = BarTextColorUtils.getStatusBarHeight(this);
        // A height of -1 from BarTextColorUtils is treated as unknown, and viewTop then keeps its
        // layout size. Otherwise the strip gets the exact status bar height and the header color.
        if (height != -1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height);
            viewTop.setLayoutParams(params);
            viewTop.setBackgroundColor(ContextCompat.getColor(IntegralDetileActivity.this, R.color.color_02C5BB));
        }
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("明细详情");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        // If the extra is missing, getStringExtra returns null, and that null is put into the
        // request map as is.
        mId = getIntent().getStringExtra("id");
        mBusType = getIntent().getStringExtra("busType");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        integralStateList.setLayoutManager(linearLayoutManager);
        // mAdapter is assigned inline so getData can notify it once items arrive.
        integralStateList.setAdapter(mAdapter = new OrderMessageDetileAdapter(R.layout.item_balance_detile_layout, mInfos));
        getData();
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", mId);
        RxNetWorkUtil.getAllPointDetile(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object object) {
                BaseEntity entity = (BaseEntity) object;
                // The reply's entries are appended rather than replacing the list, so each
                // successful call adds them after any already present.
                mInfos.addAll(entity.data.infos);
                mAdapter.notifyDataSetChanged();
                // The amount is shown as the raw point string, with no unit and no zero default.
                integralAmount.setText(entity.data.point);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Only the back button is wired here, and it finishes the activity.
     */
    @OnClick({R.id.common_back})
    public void onClik(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
        }
    }
}
