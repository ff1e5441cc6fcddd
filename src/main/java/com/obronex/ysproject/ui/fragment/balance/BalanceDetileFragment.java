/*
 * Shows a paged, pull-to-refresh list of balance records for one filter and opens the detail
 * screen for a tapped row. initData turns the label argument into the inOut filter, wires the
 * adapter, the load-more and refresh listeners, then requests the first page. Refresh and
 * load-more both go through getData, which shares pageIndex and mData with its success callback.
 * getData only appends, so a refresh has to reset pageIndex and clear mData before calling it.
 */
package com.obronex.ysproject.ui.fragment.balance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.BalanceAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyFragment;
import com.obronex.ysproject.basic.baseui.utils.view.MyRefreshHeader;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BalanceBean;
import com.obronex.ysproject.ui.user.BalanceDetileInfoActivity;
import com.obronex.ysproject.view.CustomLoadMoreView;
import com.obronex.ysproject.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BalanceDetileFragment extends MyFragment implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Label chosen by getInstance; initData prefers the copy kept in the arguments and falls back
     * to this field.
     */
    private String mStr="";

    @BindView(R.id.balance_list)
    RecyclerView balanceList;
    @BindView(R.id.balance_smart_layout)
    SmartRefreshLayout balanceSmartLayout;
    private BalanceAdapter mAdapter;
    /**
     * Zero-based page to request next; it is advanced only in getData's success callback, when a
     * reply has 10 or more rows.
     */
    private int pageIndex=0;
    private int pageSize=15;
    /**
     * Rows accumulated across pages; cleared only by pull-to-refresh.
     */
    private List<BalanceBean.DataBean.ListBean> mData = new ArrayList<>();
    /**
     * Filter sent as the inOut request parameter: empty for 全部, "1" for 收入, "2" for 支出.
     */
    private String inOut;
    private ImageView emptyImg;
    private TextView emptyDetile;
    /**
     * Placeholder header that is added when the first page comes back empty; its icon and text are
     * set at that moment.
     */
    private  View emptyView;
    private MyRefreshHeader refreshHeader;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_balance_detile;
    }

    /**
     * The label is stored in a field and in the arguments, so it survives recreation. It must be one of 全部,
     * 收入 or 支出, or inOut stays null and null is sent as the filter.
     */
    public static BalanceDetileFragment getInstance(String str) {
        BalanceDetileFragment sf = new BalanceDetileFragment();
        sf.mStr = str;
        Bundle args = new Bundle();
        args.putString("label", str);
        sf.setArguments(args);
        return sf;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            mStr = getArguments().getString("label", mStr);
        }

        if ("全部".equals(mStr)){
            inOut="";
        }else if ("收入".equals(mStr)){
            inOut="1";

        }else if ("支出".equals(mStr)){
            inOut="2";
        }


        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        balanceList.setLayoutManager(linearLayoutManager);
        mAdapter = new BalanceAdapter(mData);
        balanceList.setAdapter(mAdapter);
        // Load-more calls onLoadMoreRequested, which fetches the current pageIndex with the same
        // filter.
        mAdapter.setOnLoadMoreListener(this,balanceList);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setOnItemChildClickListener(this);

        //创建空页面
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);

        //自定义header
        refreshHeader = new MyRefreshHeader(mActivity, -1);
        balanceSmartLayout.setRefreshHeader(refreshHeader);
        balanceSmartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Clearing before the request stops getData's append from duplicating rows, and
                // pageIndex 0 lets an empty reply show the empty header again.
                mData.clear();
                mAdapter.notifyDataSetChanged();
                pageIndex=0;
                getData(inOut);

            }
        });
        getData(inOut);
    }

    /**
     * Fetches page pageIndex of pageSize records for the filter and appends them. Example:
     * pageSize is 15; a reply of 15 rows, or any count from 10 up, advances pageIndex and keeps
     * load-more open, while 1 to 9 rows are appended and end load-more. An empty reply on page 0
     * shows the empty header instead. Every success path stops the refresh spinner.
     */
    private void getData(String inOut) {
        Map<String, String> map=new HashMap<>();
        map.put("inOut",inOut);
        map.put("pageSize",pageSize+"");
        map.put("pageIndex",pageIndex+"");
        RxNetWorkUtil.getAccount(BalanceDetileFragment.this, map, new MyObserver(mActivity,true) {
            @Override
            public void onSuccess(Object entity) {
                BalanceBean baseEntity = (BalanceBean) entity;
                List<BalanceBean.DataBean.ListBean> list = baseEntity.data.list;
                // A null list is treated as the end of the data, with nothing appended.
                if (list!=null){
                    if (list.size()<10) {
                        if (list.size()>0){
                            mAdapter.removeAllHeaderView();
                            mData.addAll(list);
                        }else {
                            if (pageIndex>0){
                                mAdapter.removeAllHeaderView();
                                mData.addAll(list);
                            }else{
                                mAdapter.removeAllHeaderView();
                                mAdapter.addHeaderView(emptyView);
                                emptyImg.setImageResource(R.mipmap.ic_balance_detile_icon);
                                emptyDetile.setText("暂无明细");
                            }
                        }
                        mAdapter.loadMoreEnd();
                    }else {
                        pageIndex++;
                        mAdapter.removeAllHeaderView();
                        mData.addAll(list);
                        mAdapter.loadMoreComplete();
                    }
                }else {
                    mAdapter.loadMoreEnd();
                }
                balanceSmartLayout.finishRefresh();
                mAdapter.notifyDataSetChanged();
            }

            // Failure keeps pageIndex and mData, so a load-more retry asks for the same page
            // again.
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                balanceSmartLayout.finishRefresh();
                mAdapter.loadMoreFail();
                mAdapter.notifyDataSetChanged();


            }
        });

    }

    @Override
    public void onLoadMoreRequested() {
        getData(inOut);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes mData directly; only the balance_item child opens the detail screen,
        // after the row's id and busType are put in mBundle.
        BalanceBean.DataBean.ListBean listBean = mData.get(position);
        switch (view.getId()){
            case  R.id.balance_item:
            mBundle=new Bundle();
            mBundle.putString("accountId",listBean.id);
            mBundle.putString("busType",listBean.busType);
            skipActivity(BalanceDetileInfoActivity.class);
            break;
        }

    }
}
