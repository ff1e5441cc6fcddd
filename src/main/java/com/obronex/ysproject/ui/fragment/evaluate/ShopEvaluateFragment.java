/*
 * Shows the user's own evaluations page by page, and an item's update button opens
 * UpdateEvaluateActivity to edit that entry. initData sets up the list and adapter and fetches
 * page 0. Further pages come from the adapter's load-more callback, and every reply shares
 * pageIndex and mData. When the editor returns result 1004 for request 1002, the list is cleared
 * and reloaded from page 0, so the edited entry is shown as the server now has it.
 */
package com.obronex.ysproject.ui.fragment.evaluate;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.MyEvaluateAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyFragment;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.ui.user.evaluate.UpdateEvaluateActivity;
import com.obronex.ysproject.view.CustomLoadMoreView;
import com.obronex.ysproject.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopEvaluateFragment extends MyFragment implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.shop_evaluate_list)
    RecyclerView shopEvaluateList;
    private MyEvaluateAdapter evaluateAdapter;
    /**
     * Advances only after a full page of 10, so each load-more asks for the page after the last
     * full one.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    /**
     * Backing list shared with the adapter; replies are appended to it and a reload clears it.
     */
    private List<SearchBean> mData = new ArrayList<>();
    private View emptyView;
    private TextView emptyDetile;
    private ImageView emptyImg;

    public static ShopEvaluateFragment getInstance() {
        return new ShopEvaluateFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_evaluate;
    }

    @Override
    protected void initData() {
        MyLinearLayoutManager myLinearLayoutManager = new MyLinearLayoutManager(mActivity);
        myLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        shopEvaluateList.setLayoutManager(myLinearLayoutManager);
        evaluateAdapter = new MyEvaluateAdapter(mData);
        shopEvaluateList.setAdapter(evaluateAdapter);
        evaluateAdapter.setOnLoadMoreListener(this, shopEvaluateList);
        evaluateAdapter.setLoadMoreView(new CustomLoadMoreView());
        evaluateAdapter.setOnItemChildClickListener(this);
        // Inflated without a parent so it can later be attached as the adapter's header for the
        // empty state.
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
        getData();
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageSize", pageSize + "");
        map.put("pageIndex", pageIndex + "");
        RxNetWorkUtil.getMineList(this, map, new MyObserver(mActivity, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseBean = (BaseEntity) entity;
                // A null list ends load-more without touching the rows. A list shorter than 10 is
                // taken as the final page, and its items are appended before loadMoreEnd.
                if (baseBean.data.list != null) {
                    if (baseBean.data.list.size() < 10) {
                        if (baseBean.data.list.size() > 0) {
                            evaluateAdapter.removeAllHeaderView();
                            mData.addAll(baseBean.data.list);
                        } else {
                            // An empty reply on a later page just ends loading; only an empty page
                            // 0 shows the empty header with the evaluation icon and text.
                            if (pageIndex > 0) {
                                evaluateAdapter.removeAllHeaderView();
                                mData.addAll(baseBean.data.list);
                            } else {
                                evaluateAdapter.removeAllHeaderView();
                                evaluateAdapter.addHeaderView(emptyView);
                                emptyImg.setImageResource(R.mipmap.ic_evaluate_empty_icon);
                                emptyDetile.setText("暂无评价");
                            }
                        }
                        evaluateAdapter.loadMoreEnd();
                    } else {
                        // On a full page, for example pageIndex 0 with 10 items, the index becomes
                        // 1, and loadMoreComplete lets the adapter call onLoadMoreRequested again
                        // for page 1.
                        pageIndex++;
                        mData.addAll(baseBean.data.list);
                        evaluateAdapter.loadMoreComplete();
                    }
                } else {
                    evaluateAdapter.loadMoreEnd();
                }
                evaluateAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // Only the footer state changes on failure; pageIndex stays put, so a retry
                // requests the same page again.
                evaluateAdapter.loadMoreFail();

            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        getData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes mData directly, matching the order in which replies were appended.
        SearchBean bean = mData.get(position);
        switch (view.getId()) {
            case R.id.myevaluate_update:
                // A fresh mBundle is built for each click and holds only this item's detailId
                // before skipActivity opens the editor with request code 1002.
                mBundle = new Bundle();
                mBundle.putString("detailId", bean.detailId);
                skipActivity(UpdateEvaluateActivity.class, 1002);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both values must match: 1002 is the request code used when opening the editor, and 1004
        // is the result this screen reloads on. Any other result leaves the list unchanged.
        if ((requestCode == 1002) && (resultCode == 1004)) {
            // The index and list are reset before fetching so that page 0 replaces the old rows
            // instead of being appended after them.
            pageIndex = 0;
            mData.clear();
            evaluateAdapter.notifyDataSetChanged();
            getData();

        }
    }
}
