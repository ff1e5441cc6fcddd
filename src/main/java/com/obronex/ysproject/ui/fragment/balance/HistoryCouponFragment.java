/*
 * Shows a paged, pull-to-refresh list of coupons of one type. The type string given to getInstance
 * is kept in the arguments bundle and sent with every request. initData wires the RecyclerView,
 * adapter, load-more listener and refresh header, then fetches page 0. Later pages come from the
 * adapter's load-more callback, and a pull-down restarts from page 0. Every request callback
 * shares pageIndex and mData, so pageIndex only advances after a full page arrives, and a refresh
 * must reset both before fetching again.
 */
package com.obronex.ysproject.ui.fragment.balance;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.HistoryCouponAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyFragment;
import com.obronex.ysproject.basic.baseui.utils.view.MyRefreshHeader;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.view.CustomLoadMoreView;
import com.obronex.ysproject.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryCouponFragment extends MyFragment implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.smart_layout)
    SmartRefreshLayout smartLayout;
    @BindView(R.id.coupon_history_list)
    RecyclerView couponHistoryList;
    private HistoryCouponAdapter couponAdapter;
    private MyRefreshHeader refreshHeader;
    /**
     * This is the same list handed to the adapter, so new rows appear by appending to it and then
     * calling notifyDataSetChanged.
     */
    private List<SearchBean> mData = new ArrayList<>();
    private int pageSize = 10;
    /**
     * Zero-based page number sent with each request; it is bumped only when a full page comes
     * back, so the next load-more asks for the following page.
     */
    private int pageIndex = 0;
    /**
     * Inflated once and reused as an adapter header to show the empty state when the first page
     * has no items.
     */
    private View emptyView;
    private TextView emptyDetile;
    private ImageView emptyImg;
    private String mStr;
    /**
     * Stores the coupon type under the "type" key; getData reads it back from the arguments on
     * every call, so it relies on this bundle being set.
     */
    public static HistoryCouponFragment getInstance(String str) {
        HistoryCouponFragment fragment = new HistoryCouponFragment();
        Bundle bundle=new Bundle();
        bundle.putString("type", str);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history_coupon;
    }

    @Override
    protected void initData() {
        MyLinearLayoutManager myLinearLayoutManager=new MyLinearLayoutManager(mActivity);
        myLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        couponHistoryList.setLayoutManager(myLinearLayoutManager);
        couponAdapter=new HistoryCouponAdapter(mData);
        couponHistoryList.setAdapter(couponAdapter);
        couponAdapter.setOnLoadMoreListener(this,couponHistoryList);
        couponAdapter.setLoadMoreView(new CustomLoadMoreView());
        couponAdapter.setOnItemChildClickListener(this);
        // Inflated with no parent because the adapter attaches it later as a header view.
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
        refreshHeader = new MyRefreshHeader(mActivity, Color.WHITE);
        smartLayout.setRefreshHeader(refreshHeader);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clearing and notifying first empties the screen at once, and resetting pageIndex
                // makes the request start at page 0 instead of appending after the old pages.
                mData.clear();
                couponAdapter.notifyDataSetChanged();
                pageIndex = 0;
                getData();
            }
        });
        getData();
    }

    private void getData() {
        mStr = getArguments().getString("type");
        Map<String,String> map=new HashMap<>();
        map.put("type",mStr);
        map.put("pageIndex", pageIndex+"");
        map.put("pageSize", pageSize+"");
        RxNetWorkUtil.getAllCoupon(this, map, new MyObserver(mActivity, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseBean = (BaseEntity) entity;
                // A null data payload is handled like the end of the list: load-more is ended and
                // nothing is appended.
                if (baseBean.data != null) {
                    // A reply with fewer than 10 items is taken as the last page. For example,
                    // pageIndex 0 returning 10 items goes to the else branch and pageIndex becomes
                    // 1. A following reply of 4 items is appended here, load-more is ended, and
                    // pageIndex stays at 1.
                    if (baseBean.data.list.size() < 10) {
                        // Each item is tagged with the requested type before it is added to the
                        // list.
                        for (SearchBean bean:baseBean.data.list){
                            bean.type=mStr;
                        }
                        if (baseBean.data.list.size() > 0) {
                            couponAdapter.removeAllHeaderView();
                            mData.addAll(baseBean.data.list);
                        }
                        else {
                            // An empty reply after earlier pages only ends loading; the empty
                            // header is shown only when page 0 itself comes back empty.
                            if (pageIndex > 0) {
                                couponAdapter.removeAllHeaderView();
                                mData.addAll(baseBean.data.list);
                            } else {
                                couponAdapter.removeAllHeaderView();
                                couponAdapter.addHeaderView(emptyView);
                                emptyImg.setImageResource(R.mipmap.ic_coupon_empty_icon);
                                emptyDetile.setText("暂无优惠券");
                            }
                        }
                        couponAdapter.loadMoreEnd();
                    } else {
                        // A full page means more may follow, so the index moves on and
                        // loadMoreComplete lets the adapter ask again when the end of the list is
                        // reached.
                        pageIndex++;
                        couponAdapter.removeAllHeaderView();
                        for (SearchBean bean:baseBean.data.list){
                            bean.type=mStr;
                        }
                        mData.addAll(baseBean.data.list);
                        couponAdapter.loadMoreComplete();
                    }
                } else {
                    couponAdapter.loadMoreEnd();
                }
                // Called on both success and failure so the pull-down spinner stops however the
                // request ends.
                smartLayout.finishRefresh();
                couponAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                smartLayout.finishRefresh();
                // Marks the load-more footer as failed; pageIndex is unchanged, so a retry asks
                // for the same page.
                couponAdapter.loadMoreFail();
                couponAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        getData();
    }
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
