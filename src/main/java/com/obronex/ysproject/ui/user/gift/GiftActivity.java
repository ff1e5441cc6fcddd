/*
 * Shows the member gift page: a vertical gift list whose header holds a banner and a horizontal
 * title row, plus a sticky title row that appears once that header has scrolled away. One list,
 * mtitleData, backs the gift list and both title rows, so item i in each refers to the same group,
 * and loading gifts notifies all three adapters. initViews wires the lists, builds the banner
 * adapter, then requests banner and gift data. Scroll callbacks toggle the sticky row and mark the
 * title of the group at the top, and tapping a sticky title scrolls the list to its group.
 */
package com.obronex.ysproject.ui.user.gift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.GiftAdapter;
import com.obronex.ysproject.adapter.StoreAllProductTitleAdapter;
import com.obronex.ysproject.adapter.StoreBannerAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.entity.StoreProductListBean;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * function    : 会员礼包
 */
public class GiftActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {


    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;

    @BindView(R.id.gift_realtitle_lay)
    LinearLayout giftRealtitleLay;
    @BindView(R.id.gift_list)
    RecyclerView giftList;
    @BindView(R.id.gift_realtitle_list)
    RecyclerView giftRealtitleList;

    /**
     * Gift list adapter; position 0 is the inflated top header, so data index i sits at adapter
     * position i plus getHeaderLayoutCount().
     */
    private GiftAdapter mAdapter;
    private RecyclerView titleList;//分类标题
    private Banner mBanner;
    private StoreAllProductTitleAdapter mtitleAdapter;//商品分类标题
    /**
     * Drives the sticky row in gift_realtitle_lay; it is the only title adapter that gets a click
     * listener.
     */
    private StoreAllProductTitleAdapter mRealTitleAdapter;//商品分类标题,实际标题
    /**
     * Shared by mAdapter, mtitleAdapter and mRealTitleAdapter, so it must be changed in place
     * (cleared or appended), never replaced, or the adapters keep the old list.
     */
    private List<StoreProductListBean.DataBean> mtitleData = new ArrayList<>();//标题数据
    private StoreBannerAdapter bannerAadapter;
    /**
     * Filled by getBanner and read by bannerAadapter, which wraps this same list.
     */
    private List<BaseListEntity.DataBean> mBannerData = new ArrayList<>();
    /**
     * Running sum of every dy from onScrolled, i.e. the list's vertical offset since creation; it
     * is never reset.
     */
    private int mDy;//滑动距离

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_gift;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_white);

        commonTitle.setText("会员礼包");
        initViews();
    }

    private void initViews() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        giftRealtitleList.setLayoutManager(mLinearLayoutManager);
        // Built on the shared list while it is still empty; rows appear once getData appends to it
        // and notifies.
        mRealTitleAdapter = new StoreAllProductTitleAdapter(mtitleData);
        giftRealtitleList.setAdapter(mRealTitleAdapter);
        mRealTitleAdapter.setOnItemChildClickListener(this);//商户标题监听
        mRealTitleAdapter.notifyDataSetChanged();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        giftList.setLayoutManager(layoutManager);
        mAdapter = new GiftAdapter(mtitleData);
        giftList.setAdapter(mAdapter);

        // The header is inflated without a parent, and its measured height later decides when the
        // sticky row shows.
        View topView = LayoutInflater.from(this).inflate(R.layout.item_gift_top_layout, null);
        mAdapter.addHeaderView(topView);
        mBanner = topView.findViewById(R.id.gift_banner);

        titleList = topView.findViewById(R.id.gift_top_list);
        LinearLayoutManager mLinearLayout = new LinearLayoutManager(this);
        mLinearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        titleList.setLayoutManager(mLinearLayout);
        mtitleAdapter = new StoreAllProductTitleAdapter(mtitleData);
        titleList.setAdapter(mtitleAdapter);
        mtitleAdapter.notifyDataSetChanged();

        // Must run before getBanner, because getBanner's callback calls bannerAadapter, which
        // initBanner creates.
        initBanner();

        giftList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (giftList == null) {
                        return;
                    }
                    // The first visible position, less the header, is used as an index into
                    // mtitleData. After every idle with data, exactly one title is checked.
                    int firstVisibleItemPos = Math.max(0, ((LinearLayoutManager) giftList.getLayoutManager()).findFirstVisibleItemPosition() - mAdapter.getHeaderLayoutCount());
                    for (StoreProductListBean.DataBean dataBean : mtitleData) {
                        dataBean.isCheck = false;
                    }
                    // A position past the data, such as a footer, leaves every title unchecked.
                    if (firstVisibleItemPos < mtitleData.size()) {
                        mtitleData.get(firstVisibleItemPos).isCheck = true;
                    }
                    // Only the sticky row is redrawn for the new isCheck flags.
                    mRealTitleAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with a 600px header, scrolling down 650px gives mDy 650 and shows the
                // sticky row; scrolling back 100px gives 550 and hides it.
                mDy += dy;
                if (Math.abs(mDy) > topView.getHeight()) {
                    giftRealtitleLay.setVisibility(View.VISIBLE);
                } else {
                    giftRealtitleLay.setVisibility(View.GONE);
                }
            }
        });

        getBanner();
        getData();

    }

    /**
     * 获取商品数组
     */
    private void getData() {

        // The request carries no parameters.
        HashMap<String, String> hashMap = new HashMap<>();

        RxNetWorkUtil.goodGetVipGift(GiftActivity.this, hashMap, new MyObserver(GiftActivity.this, true) {

            @Override
            public void onSuccess(Object entity) {
                StoreProductListBean bean = (StoreProductListBean) entity;
                // Appends rather than replaces, so each successful call adds to what is already
                // shown; on failure the list simply stays as it was.
                mtitleData.addAll(bean.data);
                // All three adapters share mtitleData, so each is told about the new items.
                mAdapter.notifyDataSetChanged();
                mtitleAdapter.notifyDataSetChanged();
                mRealTitleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private void getBanner() {
        Map<String, String> map = new HashMap<>();
        // These two values pick which banner set the server returns for this page.
        map.put("busType", "shoppingAdvertisement");
        map.put("positionType", "MemberPromotion");
        RxNetWorkUtil.getMainBanner(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseListEntity dataEntity = (BaseListEntity) entity;
                List<BaseListEntity.DataBean> data = dataEntity.data;
                mBannerData.addAll(data);
                bannerAadapter.notifyDataSetChanged();
                // The banner lives in the gift list header, so the list is refreshed along with
                // the banner adapter.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }


    /**
     * banner
     */
    private void initBanner() {

        // The adapter is created over the still-empty mBannerData; getBanner fills that list later
        // and notifies this adapter.
        mBanner.setAdapter(bannerAadapter = new StoreBannerAdapter(mBannerData));
        mBanner.setIndicator(new CircleIndicator(this));
        mBanner.setIndicatorGravity(1);
        mBanner.setIndicatorNormalWidth(BannerUtils.dp2px(12));
        mBanner.setIndicatorSpace(BannerUtils.dp2px(10));
        mBanner.setIndicatorRadius(0);
        mBanner.setIndicatorHeight(20);
        mBanner.setCurrentItem(1, false);
        mBanner.setIndicatorWidth(20, 20);
        mBanner.setIndicatorSelectedColor(getResources().getColor(R.color.color_02C5BB));
        mBanner.setIndicatorNormalColor(getResources().getColor(R.color.color_white));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @BindView fields stay null until this bind runs, so no bound view can be used before
        // it.
        ButterKnife.bind(this);
    }


    @Override
    public void onStart() {
        super.onStart();
        // mBanner is assigned in initViews, so these lifecycle calls rely on init having run
        // first; banner playback starts and stops with the screen's visibility.
        mBanner.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBanner.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBanner.destroy();
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Only mRealTitleAdapter registers this listener in initViews, so in practice clicks come
        // from the sticky title row.
        if (adapter instanceof StoreAllProductTitleAdapter) {
            switch (view.getId()) {
                case R.id.store_detitle_submit_item:
                    // Because both lists share the same data, tapping title i scrolls the gift
                    // list to gift i, after the header.
                    giftList.smoothScrollToPosition(position + mAdapter.getHeaderLayoutCount());
                    break;
            }
        }
    }

    @Override
    @OnClick({R.id.common_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
        }
    }
}
