/*
 * Shows the stores where one project can be used: a fixed list of stores taken from the intent
 * extra "buyShops" sits in a header, and below it a paged list of stores for the same projectId is
 * fetched from the server. init reads the extra before calling initViews and getData, because both
 * read mtitleData. getData appends each page to mData and tells the adapter whether more pages
 * remain, and onLoadMoreRequested calls it again for the next page. Taps on either list open the
 * store detail screen or a navigation dialog built from the store's comma-separated coordinates.
 */
package com.obronex.ysproject.ui.user.electronic;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.ElectronicItemAdapter;
import com.obronex.ysproject.adapter.ElectronicItemStoreAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.NavigationDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.entity.SortBean;
import com.obronex.ysproject.ui.store.store.StoreDetileActivity;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Labels : 公社券适用门店
 */
public class CanUseElectronicActivity extends MyActivity implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Main list; its adapter shows the header of passed-in stores and then the server pages.
     */
    @BindView(R.id.canuse_electronic_list)
    RecyclerView canuseElectronicList;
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
    /**
     * Not bound by ButterKnife because it lives inside the inflated header view, not the activity
     * layout; initViews assigns it.
     */
    private RecyclerView titleList;

    /**
     * Grows page by page and is shared with mAdapter; onItemChildClick indexes it by the click
     * position for the paged rows.
     */
    private List<SearchBean> mData = new ArrayList<>();
    private ElectronicItemAdapter mAdapter;
    private ElectronicItemStoreAdapter mTitleAdapter;
    /**
     * Next page to ask for. It starts at 0 and moves on only after a full page arrives, so a
     * failed or short page leaves it unchanged.
     */
    private int pageIndex = 0;
    /**
     * Sent as the page size; the full-page test in getData uses the literal 10, which matches this
     * value.
     */
    private int pageSize = 10;

    /**
     * Serializable object from the caller; supplies projectId for the request and buyShops for the
     * header list.
     */
    private BaseListEntity.DataBean mtitleData;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_can_use_electronic;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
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
        commonTitle.setText("适用门店");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));

        // The caller must supply this extra; without it the value is null and initViews fails when
        // it reads mtitleData.buyShops.
        mtitleData = (BaseListEntity.DataBean) getIntent().getSerializableExtra("buyShops");

        initViews();
        getData();
    }

    private void initViews() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        canuseElectronicList.setLayoutManager(mLinearLayoutManager);
        canuseElectronicList.setAdapter(mAdapter = new ElectronicItemAdapter(mData));
        // Inflated without a parent and added as an adapter header, so the fixed store list
        // scrolls together with the paged rows below it.
        View headView = LayoutInflater.from(this).inflate(R.layout.item_electronic_item_layout, null);
        mAdapter.addHeaderView(headView);
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end, which is
        // what drives paging.
        mAdapter.setOnLoadMoreListener(this, canuseElectronicList);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());

        // The lookup must follow the inflation above, since the nested list exists only inside
        // headView.
        titleList = headView.findViewById(R.id.electronic_item_store_list);
        // The activity listens to both adapters; onItemChildClick tells them apart by adapter
        // type.
        mAdapter.setOnItemChildClickListener(this);

        LinearLayoutManager mLinearLayoutManager2 = new LinearLayoutManager(this);
        mLinearLayoutManager2.setOrientation(OrientationHelper.VERTICAL);
        titleList.setLayoutManager(mLinearLayoutManager2);
        titleList.setAdapter(mTitleAdapter = new ElectronicItemStoreAdapter(mtitleData.buyShops));
        // Same listener as the main adapter, so header taps reach onItemChildClick with an
        // ElectronicItemStoreAdapter.
        mTitleAdapter.setOnItemChildClickListener(this);
        mTitleAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();


    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        // Only the project id and paging values carry data; coordinate is sent as an empty string.
        params.put("projectId", mtitleData.projectId);
        params.put("coordinate", "");
        params.put("pageSize", pageSize + "");
        params.put("pageIndex", pageIndex + "");
        RxNetWorkUtil.shopQueryShopsByProject(this, params, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity mEntity = (BaseEntity) entity;
                if (mEntity.data.list != null) {
                    // A short page means the last one. For example, 7 items are appended and
                    // loadMoreEnd stops paging with pageIndex unchanged; 10 items move pageIndex
                    // from 0 to 1 and loadMoreComplete lets the next scroll ask for page 1.
                    if (mEntity.data.list.size() < 10) {
                        mData.addAll(mEntity.data.list);
                        mAdapter.loadMoreEnd();
                    } else {
                        pageIndex = pageIndex + 1;
                        mData.addAll(mEntity.data.list);
                        mAdapter.loadMoreComplete();
                    }
                } else {
                    // A null list is treated as no more data.
                    mAdapter.loadMoreEnd();
                }

                // Redraws after any append, including the header list.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // Marks loading as failed so the user can retry; pageIndex is unchanged, so a
                // retry asks for the same page.
                mAdapter.loadMoreFail();
            }
        });
    }


    @Override
    public void onLoadMoreRequested() {
        getData();
    }

    @Override
    @OnClick({R.id.common_back})
    public void onClick(View mView) {
        switch (mView.getId()) {
            case R.id.common_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof ElectronicItemStoreAdapter) {
            // The position indexes buyShops because this adapter was built on that list.
            SearchBean mData = mtitleData.buyShops.get(position);
            switch (view.getId()) {
                case R.id.item_electronic_item:
                    // A fresh Bundle with the store's shopId is put in the inherited mBundle field
                    // just before skipActivity opens the store detail screen.
                    mBundle = new Bundle();
                    mBundle.putString("shopId", mData.shopId);
                    skipActivity(StoreDetileActivity.class);
                    break;
                case R.id.item_electronic_locations:
                    SearchBean mSearchBean = new SearchBean();
                    // The coordinate string is read as "longitude,latitude": "120.1,30.2" gives
                    // longitude 120.1 and latitude 30.2. If it is empty, gaode stays unset.
                    if (!TextUtils.isEmpty(mData.coordinate)) {
                        String mCoordinate = mData.coordinate;
                        String[] mCoordinates = mCoordinate.split(",");
                        String mLongtitude = mCoordinates[0];
                        String mLatitude = mCoordinates[1];
                        SortBean mSortBean = new SortBean();
                        mSortBean.latitude = mLatitude;
                        mSortBean.longitude = mLongtitude;
                        mSearchBean.gaode = mSortBean;
                    }
                    // Same parsing for the Baidu coordinate, stored separately in baidu, so the
                    // dialog can get either, both or neither pair.
                    if (!TextUtils.isEmpty(mData.baiduCoordinate)) {
                        String mBdCoordinate = mData.baiduCoordinate;
                        String[] mBdCoordinates = mBdCoordinate.split(",");
                        String mBdLongtitude = mBdCoordinates[0];
                        String mBdLatitude = mBdCoordinates[1];
                        SortBean mBaiduSortBean = new SortBean();
                        mBaiduSortBean.latitude = mBdLatitude;
                        mBaiduSortBean.longitude = mBdLongtitude;
                        mSearchBean.baidu = mBaiduSortBean;
                    }
                    // The location text is copied whether or not any coordinate pair was parsed.
                    mSearchBean.location = mData.location;
                    NavigationDialog mNavigationDialog = new NavigationDialog(this, mSearchBean);
                    mNavigationDialog.show();
                    break;
            }
        } else if (adapter instanceof ElectronicItemAdapter) {
            // this.mData is needed because the local variable shadows the field; the branch below
            // does the same work as the header branch, but for the paged rows.
            SearchBean mData = this.mData.get(position);
            switch (view.getId()) {
                case R.id.item_electronic_item:
                    mBundle = new Bundle();
                    mBundle.putString("shopId", mData.shopId);
                    skipActivity(StoreDetileActivity.class);
                    break;
                case R.id.item_electronic_locations:
                    SearchBean mSearchBean = new SearchBean();
                    if (!TextUtils.isEmpty(mData.coordinate)) {
                        String mCoordinate = mData.coordinate;
                        String[] mCoordinates = mCoordinate.split(",");
                        String mLongtitude = mCoordinates[0];
                        String mLatitude = mCoordinates[1];
                        SortBean mSortBean = new SortBean();
                        mSortBean.latitude = mLatitude;
                        mSortBean.longitude = mLongtitude;
                        mSearchBean.gaode = mSortBean;
                    }
                    if (!TextUtils.isEmpty(mData.baiduCoordinate)) {
                        String mBdCoordinate = mData.baiduCoordinate;
                        String[] mBdCoordinates = mBdCoordinate.split(",");
                        String mBdLongtitude = mBdCoordinates[0];
                        String mBdLatitude = mBdCoordinates[1];
                        SortBean mBaiduSortBean = new SortBean();
                        mBaiduSortBean.latitude = mBdLatitude;
                        mBaiduSortBean.longitude = mBdLongtitude;
                        mSearchBean.baidu = mBaiduSortBean;
                    }
                    mSearchBean.location = mData.location;
                    NavigationDialog mNavigationDialog = new NavigationDialog(this, mSearchBean);
                    mNavigationDialog.show();
                    break;
            }
        }

    }
}
