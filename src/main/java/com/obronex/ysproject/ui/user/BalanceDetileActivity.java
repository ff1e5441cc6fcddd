/*
 * Shows the balance history as three swipeable tabs: all, income and expense. init creates one
 * BalanceDetileFragment per title and hands them, with mTitles, to MyPagerAdapter. It then binds
 * the SlidingTabLayout to the ViewPager so that tapping a tab and swiping pages stay in step.
 * mFragments and mTitles must keep the same length and order, because page i is shown under title
 * i.
 */
package com.obronex.ysproject.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import com.obronex.ysproject.ui.fragment.balance.BalanceDetileFragment;

import java.util.ArrayList;
import java.util.List;

public class BalanceDetileActivity extends MyActivity {
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_line)
    View commonLine;

    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;

    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;

    @BindView(R.id.allorder_title_tab)
    SlidingTabLayout allorderTitleTab;
    @BindView(R.id.allorder_vp)
    ViewPager allorderVp;

    /**
     * Pages in tab order; the entry at index i is shown under mTitles[i].
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private final String[] mTitles = {"全部", "收入", "支出"};

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_balance_detile;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("余额明细");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonLine.setVisibility(View.GONE);

        // Each fragment receives the same text as its tab label, in the same order as mTitles.
        mFragments.add(BalanceDetileFragment.getInstance("全部"));
        mFragments.add(BalanceDetileFragment.getInstance("收入"));
        mFragments.add(BalanceDetileFragment.getInstance("支出"));
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        allorderVp.setAdapter(adapter);
        // Opens on the first tab, "全部".
        allorderVp.setCurrentItem(0);
        // Attached after the adapter is set, so the tab strip has pages to pair with the given
        // titles.
        allorderTitleTab.setViewPager(allorderVp, mTitles);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    /**
     * Only the back button is wired; every other id goes to default and does nothing.
     */
    @OnClick({R.id.common_back})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back: {
                finish();
            }
            break;

            default:
                break;
        }

    }
}
