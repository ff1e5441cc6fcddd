/*
 * Hosts the user's past coupons as two swipeable tabs. Each tab is a HistoryCouponFragment created
 * with the kind string "used" or "expire". Both are shown under one tab strip bound to the
 * ViewPager, which always opens on the first tab.
 */
package com.obronex.ysproject.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.MyPagerAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.ui.fragment.balance.HistoryCouponFragment;

import java.util.ArrayList;
import java.util.List;

public class HistoryCouponActivity extends MyActivity {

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
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.coupon_tab)
    SlidingTabLayout couponTab;
    @BindView(R.id.coupon_vp)
    ViewPager couponVp;

    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Titles are paired by index with the fragments added in init, so both must stay in the same
     * order and have the same length.
     */
    private final String[] mTitles = {"已使用", "已过期"};

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_history_coupon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("优惠券");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        // Index 0 is the "used" fragment and index 1 is the "expire" fragment, in the same order
        // as mTitles.
        mFragments.add(HistoryCouponFragment.getInstance("used"));
        mFragments.add(HistoryCouponFragment.getInstance("expire"));
        MyPagerAdapter mAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        couponVp.setAdapter(mAdapter);
        // The pager always starts on the first tab; no intent extra is read to choose another one.
        couponVp.setCurrentItem(0);
        // The tab strip takes its labels from mTitles and stays in step with the pager's page
        // changes.
        couponTab.setViewPager(couponVp, mTitles);
    }

    @Override
    @OnClick({R.id.common_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
        }
    }
}
