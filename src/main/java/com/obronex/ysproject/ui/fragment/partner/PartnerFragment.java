/*
 * Shows a paged, pull-to-refreshable list of SearchBean rows fetched from the server ten at a
 * time. initData wires the list, adapter, empty view and refresh header, then loads the first
 * page. Each later page comes from the adapter's load-more callback, and a pull-to-refresh clears
 * the rows and starts again from page zero. getData is the one place that requests a page, appends
 * rows to the list the adapter shows, moves pageIndex forward and tells the adapter and refresh
 * layout whether paging goes on, ended or failed.
 */
package com.obronex.ysproject.ui.fragment.partner;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.PartnerAdapter;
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

public class PartnerFragment extends MyFragment implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {


    @BindView(R.id.partner_list)
    RecyclerView partnerList;
    @BindView(R.id.partner_refresh_layout)
    SmartRefreshLayout partnerRefreshLayout;
    private MyRefreshHeader refreshHeader;

    private PartnerAdapter adapter;

    /**
     * Sent as the page size, but getData tests for a full page against the literal 10, so the two
     * only agree while this stays 10.
     */
    private int pageSize = 10;
    /**
     * Zero-based page requested next; it moves forward only after a full page arrives and goes
     * back to zero on refresh.
     */
    private int pageIndex = 0;
    /**
     * The adapter is built on this same list, so rows added here appear once notifyDataSetChanged
     * runs.
     */
    private List<SearchBean> mData = new ArrayList<>();
    private View emptyView;
    private static String mStr ;

    /**
     * The bundle is empty; the fragment reads no arguments.
     */
    public static PartnerFragment getInstance() {
        PartnerFragment partnerFragment = new PartnerFragment();
        Bundle bundle = new Bundle();
        partnerFragment.setArguments(bundle);
        return partnerFragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_partner;
    }

    @Override
    protected void initData() {
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        partnerList.setLayoutManager(linearLayoutManager);
        adapter = new PartnerAdapter(mData);
        partnerList.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, partnerList);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnItemChildClickListener(this);

        // Inflated once and reused; getData adds it as a header only when the first page comes
        // back empty.
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.item_shopcar_empty_layout, null);
        ImageView mEmptyLogo = emptyView.findViewById(R.id.empty_icon);
        TextView mEmptyTx = emptyView.findViewById(R.id.empty_detile);
        mEmptyLogo.setImageResource(R.mipmap.ic_empty_myfriends_icon);
        mEmptyTx.setText("暂无好友");
        refreshHeader = new MyRefreshHeader(mActivity, Color.WHITE);
        partnerRefreshLayout.setRefreshHeader(refreshHeader);
        // The rows are cleared and the page reset before the request, so the response fills the
        // list from page zero instead of adding to old rows.
        partnerRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                mData.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 0;
                getData();
            }

        });
        getData();
    }


    /**
     * Requests page pageIndex of size pageSize and, on success, updates rows, headers and paging
     * state, then ends any running refresh and redraws the list.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageIndex", "" + pageIndex);
        map.put("pageSize", "" + pageSize);
        RxNetWorkUtil.getUsergetJunior(this, map, new MyObserver(mActivity, true) {
            @Override
            public void onSuccess(Object data) {
                BaseEntity baseEntity = (BaseEntity) data;
                List<SearchBean> list = baseEntity.data.list;
                // A null list only ends load-more; rows and headers stay as they were.
                if (baseEntity.data.list == null) {
                    adapter.loadMoreEnd();
                } else {
                    // Fewer than 10 rows marks the last page: if page 0 returns 10 rows, pageIndex
                    // becomes 1; if page 1 then returns 4, they are appended and load-more ends.
                    if (list.size() < 10) {
                        if (baseEntity.data.list.size() > 0) {
                            for (SearchBean data1 : list) {
                                data1.partnerType = mStr;
                            }
                            mData.addAll(baseEntity.data.list);
                            adapter.removeAllHeaderView();
                        } else {
                            // An empty page after the first keeps the rows already shown; only an
                            // empty first page shows the empty view.
                            if (pageIndex > 0) {
                                adapter.removeAllHeaderView();
                                mData.addAll(baseEntity.data.list);
                            } else {
                                adapter.removeAllHeaderView();
                                adapter.addHeaderView(emptyView);
                            }

                        }
                        adapter.loadMoreEnd();
                    } else {
                        // Only a full page moves the index, so the next load-more asks for the
                        // following page.
                        pageIndex++;
                        adapter.removeAllHeaderView();
                        for (SearchBean data1 : list) {
                            data1.partnerType = mStr;
                        }
                        mData.addAll(baseEntity.data.list);
                        adapter.loadMoreComplete();
                    }
                }
                // Runs after every branch, so a pull-to-refresh always stops once a response
                // arrives.
                partnerRefreshLayout.finishRefresh();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                // pageIndex is left unchanged, so a retry asks for the same page again.
                partnerRefreshLayout.finishRefresh(false);
                adapter.loadMoreFail();
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * Loads page pageIndex, which the last full page already moved forward.
     */
    @Override
    public void onLoadMoreRequested() {
        getData();
    }
}
