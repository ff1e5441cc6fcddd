/*
 * Shows the user's orders as five swipeable pages, with a tab strip and a search bar above them.
 * Each page is an AllOrderFragment built from its own status string. The tab strip and the
 * ViewPager are kept in step by two listeners, each pushing its selection to the other. Search
 * text can be submitted by button or by keyboard action; it is trimmed and passed to the
 * SearchObserverManager singleton. The activity registers itself as an observer in init and
 * unregisters in onDestroy.
 */
package com.obronex.ysproject.ui.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import com.obronex.ysproject.ui.fragment.order.AllOrderFragment;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.observer.SearchObserverListener;
import com.obronex.ysproject.utils.observer.SearchObserverManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部订单界面
 */
public class AllOrderActivity extends MyActivity implements TextView.OnEditorActionListener, SearchObserverListener {
    @BindView(R.id.allorder_title_tab)
    CommonTabLayout allorderTitleTab;
    @BindView(R.id.allorder_vp)
    ViewPager allorderVp;
    @BindView(R.id.main_search)
    FrameLayout mainSearch;
    @BindView(R.id.search_gosearch)
    FrameLayout searchGosearch;
    @BindView(R.id.search_product)
    AppCompatEditText searchProduct;
    @BindView(R.id.search_product_gosearch)
    LinearLayout searchProductGosearch;
    @BindView(R.id.search_back)
    FrameLayout searchBack;

    /**
     * Shared static search text, reset to empty in onDestroy so the value does not outlive this
     * screen.
     */
    public static String mSearchWords="";

    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Tab titles by page index; init indexes this array with the fragment count, so it needs at
     * least as many entries as mFragments (five each here).
     */
    private final String[] mTitles = {"全部", "待付款", "待使用", "待收货","待评价"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();


    @Override
    protected int onCreateLayout() {
        return R.layout.activity_all_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields from this activity's view hierarchy; they stay null until
        // this call.
        ButterKnife.bind(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setStatusBar(R.color.color_02C5BB);

        hideToolbarView();
        // Paired with the unregister call in onDestroy.
        SearchObserverManager.getInstance().registrationObserver(this);//注册监听器
        // Page to open first, 0 (the first page) when the caller passes none; expected range is 0
        // to 4.
        int position = getIntent().getIntExtra("position", 0);
        // Page order must match mTitles: index 0 gets an empty status string, and indexes 1 to 4
        // get the four named statuses.
        mFragments.add(AllOrderFragment.getInstance(""));
        mFragments.add(AllOrderFragment.getInstance("un_pay"));
        mFragments.add(AllOrderFragment.getInstance("un_use"));
        mFragments.add(AllOrderFragment.getInstance("un_receive"));
        mFragments.add(AllOrderFragment.getInstance("un_evaluate"));
        for (int i = 0; i < mFragments.size(); i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        allorderTitleTab.setTabData(mTabEntities);
        AllPagerAdapter pagerAdapter = new AllPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);

        allorderVp.setAdapter(pagerAdapter);
        // The start page is applied to the tab strip here and to the pager separately below, e.g.
        // position 2 selects the third tab and the third page.
        allorderTitleTab.setCurrentTab(position);
        allorderTitleTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tab tap moves the pager, and a swipe moves the tab through onPageSelected
                // below, so either control drives the other.
                allorderVp.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        allorderVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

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
        // With five pages, a limit of 5 keeps every page's fragment alive once created, so
        // switching tabs does not recreate a list.
        allorderVp.setOffscreenPageLimit(5);
        //监听搜索按键
        searchProduct.setOnEditorActionListener(this);
    }

    @OnClick({R.id.search_back, R.id.search_gosearch})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_back:
                finish();
                break;
            case R.id.search_gosearch: //点击搜索
                // Input is trimmed first, so whitespace-only text such as "  " counts as empty,
                // shows the prompt and sends nothing.
                if (TextUtils.isEmpty(searchProduct.getText().toString().trim())) {
                    Toaster.show("请输入搜索内容");
                    return;
                }
                //搜索
                CommonUtils.hideKeyboard(searchProduct);
                // Hands the trimmed text to SearchObserverManager for its observers; this
                // activity's own searchEvent ignores it.
                SearchObserverManager.getInstance().sendMsg(searchProduct.getText().toString().trim());
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

            if (TextUtils.isEmpty(searchProduct.getText().toString().trim())) {
                Toaster.show("请输入搜索内容");
                // Returning false on empty input leaves the keyboard action unconsumed, so the
                // system's default handling for it still runs.
                return false;
            }
            //搜索
            CommonUtils.hideKeyboard(searchProduct);
            SearchObserverManager.getInstance().sendMsg(searchProduct.getText().toString().trim());
            // True marks the search action as handled.
            return true;
        }
        return false;
    }

    @Override
    public void searchEvent(String msg) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static search text when this screen goes away, before unregistering the
        // observer.
        mSearchWords = "";
        SearchObserverManager.getInstance().unregistrat(this);//解除注册观察者
    }

}
