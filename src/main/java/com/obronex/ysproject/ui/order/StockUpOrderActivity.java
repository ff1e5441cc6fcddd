/*
 * Shows purchase orders in four tabs. Each tab is a StockUpOrderFragment filtered by a status
 * string ("" for all, "un_pay", "un_receive", "finish") inside a ViewPager, which is kept in step
 * with a CommonTabLayout. The starting tab comes from the "position" intent extra. Fragments
 * report a total through sendValue, and a total of "0" replaces the tabs and pager with an empty
 * view. Both the empty view's button and the stock-up icon open ProcurementListActivity with
 * request code 1005.
 */
package com.obronex.ysproject.ui.order;

import android.content.Intent;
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

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.AllPagerAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.entity.TabEntity;
import com.obronex.ysproject.ui.fragment.order.StockUpOrderFragment;

import java.util.ArrayList;
import java.util.List;

public class StockUpOrderActivity extends MyActivity implements StockUpOrderFragment.MyListener {

    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.allorder_title_tab)
    CommonTabLayout allorderTitleTab;
    @BindView(R.id.allorder_vp)
    ViewPager allorderVp;

    /**
     * Index i here matches mTitles[i] and tab i, so the order of the adds in init must follow
     * mTitles.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private final String[] mTitles = {
            "全部", "待付款", "待收货", "已完成"
    };
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @BindView(R.id.iv_go_stock_up)
    ImageView ivGoStockUp;
    @BindView(R.id.ll_null)
    LinearLayout llNull;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_stock_up_order;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setStatusBar(R.color.color_02C5BB);
        hideToolbarView();
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("进货订单");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        // Defaults to 0, the all-orders tab; callers are expected to pass 0 to 3 to match the four
        // tabs.
        int position = getIntent().getIntExtra("position", 0);
        mFragments.add(StockUpOrderFragment.getInstance(""));
        mFragments.add(StockUpOrderFragment.getInstance("un_pay"));
        mFragments.add(StockUpOrderFragment.getInstance("un_receive"));
        mFragments.add(StockUpOrderFragment.getInstance("finish"));
        for (int i = 0; i < mFragments.size(); i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        allorderTitleTab.setTabData(mTabEntities);
        // The same titles array is given to the pager adapter as page titles.
        allorderVp.setAdapter(new AllPagerAdapter(getSupportFragmentManager(), mFragments, mTitles));
        allorderTitleTab.setCurrentTab(position);
        // Tab taps move the pager and page swipes move the tab highlight, so each listener keeps
        // the other control in step.
        allorderTitleTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                allorderVp.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        allorderVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                allorderTitleTab.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        allorderVp.setCurrentItem(position);
        // A limit of 5 exceeds the 3 other pages, so all four fragments are kept once created
        // instead of being rebuilt on swipe.
        allorderVp.setOffscreenPageLimit(5);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.common_back, R.id.iv_go_stock_up, R.id.empty_button})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.iv_go_stock_up:
            case R.id.empty_button:
                // Opens the procurement list with request code 1005; onActivityResult only defers
                // to the superclass.
                skipActivity(ProcurementListActivity.class, 1005);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Called by the fragments through MyListener. Only the exact string "0" shows the empty view,
     * and any other value shows the tabs. Because every fragment reports to this one method, the
     * most recent call decides what is visible.
     */
    @Override
    public void sendValue(String total) {
        if (total.equals("0")) {
            ivGoStockUp.setVisibility(View.GONE);
            allorderTitleTab.setVisibility(View.GONE);
            allorderVp.setVisibility(View.GONE);
            llNull.setVisibility(View.VISIBLE);
        } else {
            ivGoStockUp.setVisibility(View.VISIBLE);
            allorderTitleTab.setVisibility(View.VISIBLE);
            allorderVp.setVisibility(View.VISIBLE);
            llNull.setVisibility(View.GONE);
        }
    }
}
