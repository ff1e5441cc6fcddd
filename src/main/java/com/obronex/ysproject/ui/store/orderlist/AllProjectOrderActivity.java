/*
 * Shows the user's project orders in four tabs. Each tab is a ProjectOrderFragment given a status
 * filter ("", un_pay, un_use, un_evaluate). A CommonTabLayout and a ViewPager are kept in step by
 * listeners on each. Search text from the bar is broadcast through ProjectSearchObserverManager;
 * this screen registers with it in init and unregisters in onDestroy.
 */
package com.obronex.ysproject.ui.store.orderlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.AllPagerAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.entity.TabEntity;
import com.obronex.ysproject.ui.fragment.store.ProjectOrderFragment;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.observer.ProjectSearchObserverManager;
import com.obronex.ysproject.utils.observer.SearchObserverListener;

import java.util.ArrayList;
import java.util.List;

// 我的项目订单列表
public class AllProjectOrderActivity extends MyActivity implements TextView.OnEditorActionListener, SearchObserverListener {
    @BindView(R.id.allorder_title_tab)
    CommonTabLayout allorderTitleTab;
    @BindView(R.id.allorder_vp)
    ViewPager allorderVp;
    @BindView(R.id.main_search)
    FrameLayout mainSearch;
    @BindView(R.id.search_back)
    FrameLayout searchBack;
    @BindView(R.id.search_product)
    AppCompatEditText searchProduct;
    @BindView(R.id.search_gosearch)
    FrameLayout searchGosearch;
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Indexed by the fragment loop in init, so it needs at least as many titles as mFragments
     * holds.
     */
    private final String[] mTitles = {
            "全部", "待付款", "待使用", "待评价"
    };
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Static search text shared across classes, reset to empty when this screen is destroyed.
     */
    public static String mProSearchWords = "";

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_all_project_order;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        ProjectSearchObserverManager.getInstance().registrationObserver(this);
        // The "position" intent extra picks the starting tab and defaults to 0 (all orders). It is
        // applied to both the tab bar and the pager.
        int integerIndex = getIntent().getIntExtra("position", 0);
        searchProduct.setOnEditorActionListener(this);
        mFragments.add(ProjectOrderFragment.getInstance(""));
        mFragments.add(ProjectOrderFragment.getInstance("un_pay"));
        mFragments.add(ProjectOrderFragment.getInstance("un_use"));
        mFragments.add(ProjectOrderFragment.getInstance("un_evaluate"));
        for (int i = 0; i < mFragments.size(); i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        allorderTitleTab.setTabData(mTabEntities);

        allorderVp.setAdapter(new AllPagerAdapter(getSupportFragmentManager(), mFragments, mTitles));
        allorderTitleTab.setCurrentTab(integerIndex);
        // Tab taps move the pager and page swipes move the tab bar, so either control keeps the
        // other on the same index.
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
            public void onPageSelected(int position) {
                allorderTitleTab.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A limit of 4 exceeds the three other pages any page can have, so all four fragments stay
        // alive when switching tabs.
        allorderVp.setOffscreenPageLimit(4);
        allorderVp.setCurrentItem(integerIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.search_back, R.id.search_gosearch})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_back:
                finish();
                break;
            case R.id.search_gosearch:
                // The search button sends the trimmed text even when it is empty, unlike the
                // keyboard action.
                ProjectSearchObserverManager.getInstance().sendMsg(searchProduct.getText().toString().trim());
                CommonUtils.hideKeyboard(searchProduct);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        boolean flag = false;
        // Only the keyboard search action is handled. Empty input shows a toast and returns false.
        // Otherwise the text is broadcast, the keyboard is hidden and true is returned, so the
        // action counts as consumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(searchProduct.getText().toString().trim())) {
                Toaster.show("请输入搜索内容");
                return false;
            }
            flag = true;
            ProjectSearchObserverManager.getInstance().sendMsg(searchProduct.getText().toString().trim());
            CommonUtils.hideKeyboard(searchProduct);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mProSearchWords = "";
        // 解绑
        ProjectSearchObserverManager.getInstance().unregistrat(this);
    }

    @Override
    public void searchEvent(String s) {

    }

}
