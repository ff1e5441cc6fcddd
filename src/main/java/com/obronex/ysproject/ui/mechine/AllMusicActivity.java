/*
 * Shows a tabbed sleep-music screen with an "all" page plus one page per category passed in
 * through the intent, each page an AllMusicFragment keyed by a category id. init builds the
 * fragment list and the title list in step, hands the fragments to the pager, then writes the
 * titles onto the tabs by position. The back control closes the screen.
 */
package com.obronex.ysproject.ui.mechine;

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

import com.google.android.material.tabs.TabLayout;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.FmPagerAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.entity.CategoryListBean;
import com.obronex.ysproject.ui.fragment.medical.AllMusicFragment;

import java.util.ArrayList;
import java.util.List;

public class AllMusicActivity extends MyActivity {
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.type_tab)
    TabLayout typeTab;
    @BindView(R.id.type_vp)
    ViewPager typeVp;
    private String[] mTitles;
    /**
     * mFragments and titlesList are filled together in init, so index i in each belongs to the
     * same tab; adding to one list without the other puts titles on the wrong pages.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> titlesList = new ArrayList<>();
    private List<CategoryListBean.DataBean> categoryList = new ArrayList<>();

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_all_music;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.white);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        commonTitle.setText("睡眠音乐");
        // The caller must supply a serializable List of CategoryListBean.DataBean under
        // "categoryList"; the cast is unchecked, and the loop below reads its size directly.
        categoryList = (List<CategoryListBean.DataBean>) getIntent().getSerializableExtra("categoryList");
        // Page 0 is the unfiltered "全部" (all) page, built with an empty id, so three categories
        // give four pages.
        mFragments.add(AllMusicFragment.getInstance(""));
        titlesList.add("全部");
        for (int i = 0; i < categoryList.size(); i++) {
            mFragments.add(AllMusicFragment.getInstance(categoryList.get(i).id));
            titlesList.add(categoryList.get(i).name);
        }
        // Linking the tabs before the adapter is set lets TabLayout build its tabs when setAdapter
        // runs; false turns off rebuilding them when the adapter's data changes.
        typeTab.setupWithViewPager(typeVp, false);
        FmPagerAdapter pagerAdapter = new FmPagerAdapter(mFragments, getSupportFragmentManager());
        typeVp.setAdapter(pagerAdapter);
        // Titles are set by position instead of being taken from the adapter, so this needs
        // exactly one tab per fragment, in titlesList order.
        for (int i = 0; i < titlesList.size(); i++) {
            typeTab.getTabAt(i).setText(titlesList.get(i));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    @Override
    @OnClick({R.id.common_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            default:
        }

    }

}
