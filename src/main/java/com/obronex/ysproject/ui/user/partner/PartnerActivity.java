/*
 * Shows the partner screen, with a coloured title bar, the user's friend and team counts read from
 * UserUtils storage, and a one-page ViewPager holding a PartnerFragment under a sliding tab strip.
 * init does all the setup in one pass, reading the counts at that moment. Only the back button has
 * a click handler, and it closes the activity.
 */
package com.obronex.ysproject.ui.user.partner;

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
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.ui.fragment.partner.PartnerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 合伙人
 */
public class PartnerActivity extends MyActivity {


    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;

    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.common_line)
    View commonLine;

    @BindView(R.id.tv_my_friend)
    TextView myFriend;
    @BindView(R.id.tv_friend_circle)
    TextView friendCircle;
    @BindView(R.id.tablayout)
    SlidingTabLayout tablayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * There is one title for the one fragment added in init; titles and fragments pair up by
     * index, so adding a page means adding to both mFragments and mTitles.
     */
    private final String[] mTitles = {
            "合伙人"
    };

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_partner;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        // The status bar and the title background use the same colour resource, and the back icon
        // is tinted white so it stays visible on that colour.
        setStatusBar(R.color.color_02C5BB);

        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("我的好友");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));


        // The counts are stored strings, and whatever getValue returns is set directly as the
        // text.
        myFriend.setText(UserUtils.getInstance(this).getValue("USER_CHILD_NUM"));
        friendCircle.setText(UserUtils.getInstance(this).getValue("USER_TEAM_NUM"));

        mFragments.add(PartnerFragment.getInstance());
        // The adapter gets the fragment manager, the fragment list and mTitles, and setViewPager
        // then gives the tab strip the same titles, so the tab labels match the pages.
        MyPagerAdapter mAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        viewpager.setAdapter(mAdapter);
        viewpager.setCurrentItem(0);
        tablayout.setViewPager(viewpager, mTitles);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.common_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            default:
                break;

        }

    }
}
