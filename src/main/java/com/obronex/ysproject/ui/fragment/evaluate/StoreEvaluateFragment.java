/*
 * Shows a paged list of evaluations fetched through evaluateMineList, each parsed as a
 * StoreEvaluateBean list item. An update button on each item opens UpDateStoreEvaluateActivity
 * prefilled with that entry. initData sets up the list and fetches page 0, and the adapter's
 * load-more callback requests the following pages. All replies share pageIndex and mData. A result
 * of 1008 for request 1002 clears the list and reloads it from page 0.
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
import com.obronex.ysproject.adapter.StoreEvaluateAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyFragment;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.StoreEvaluateBean;
import com.obronex.ysproject.ui.store.evaluate.UpDateStoreEvaluateActivity;
import com.obronex.ysproject.view.CustomLoadMoreView;
import com.obronex.ysproject.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreEvaluateFragment extends MyFragment implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.store_evaluate_list)
    RecyclerView storeEvaluateList;
    private StoreEvaluateAdapter evaluateAdapter;
    /**
     * Zero-based page sent with each request; it only grows after a reply of 10 or more items.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    /**
     * Holds the parsed list items directly and is the adapter's backing list, so rows change by
     * editing this list and then notifying.
     */
    private List<StoreEvaluateBean.DataBean.ListBean> mData = new ArrayList<>();
    private View emptyView;
    private TextView emptyDetile;
    private ImageView emptyImg;

    public static StoreEvaluateFragment getInstance() {
        return new StoreEvaluateFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store_evaluate;
    }

    @Override
    protected void initData() {
        MyLinearLayoutManager myLinearLayoutManager = new MyLinearLayoutManager(mActivity);
        myLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        storeEvaluateList.setLayoutManager(myLinearLayoutManager);
        evaluateAdapter = new StoreEvaluateAdapter(mData);
        storeEvaluateList.setAdapter(evaluateAdapter);
        evaluateAdapter.setOnLoadMoreListener(this, storeEvaluateList);
        evaluateAdapter.setLoadMoreView(new CustomLoadMoreView());
        evaluateAdapter.setOnItemChildClickListener(this);
        // Inflated once without a parent and reused as the adapter header whenever page 0 comes
        // back empty.
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
        getData();
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageSize", pageSize + "");
        map.put("pageIndex", pageIndex + "");
        RxNetWorkUtil.evaluateMineList(this, map, new MyObserver(mActivity, true) {
            @Override
            public void onSuccess(Object entity) {
                // Unlike the user evaluation list, this reply is cast to StoreEvaluateBean, whose
                // data.list already holds the item type kept in mData.
                StoreEvaluateBean storeEvaluateBean = (StoreEvaluateBean) entity;
                if (storeEvaluateBean.data.list != null) {
                    // Fewer than 10 items marks the last page. For example, page 0 with 10 items
                    // advances pageIndex to 1, and a page-1 reply of 3 items is appended and ends
                    // load-more.
                    if (storeEvaluateBean.data.list.size() < 10) {
                        if (storeEvaluateBean.data.list.size() > 0) {
                            evaluateAdapter.removeAllHeaderView();
                            mData.addAll(storeEvaluateBean.data.list);
                        } else {
                            // An empty later page just ends loading, while an empty first page
                            // swaps in the empty header with the evaluation icon and text.
                            if (pageIndex > 0) {
                                evaluateAdapter.removeAllHeaderView();
                                mData.addAll(storeEvaluateBean.data.list);
                            } else {
                                evaluateAdapter.removeAllHeaderView();
                                evaluateAdapter.addHeaderView(emptyView);
                                emptyImg.setImageResource(R.mipmap.ic_evaluate_empty_icon);
                                emptyDetile.setText("暂无评价");
                            }
                        }
                        evaluateAdapter.loadMoreEnd();
                    } else {
                        // A full page keeps load-more active through loadMoreComplete so that the
                        // next scroll to the end fetches the page just counted.
                        pageIndex++;
                        mData.addAll(storeEvaluateBean.data.list);
                        evaluateAdapter.loadMoreComplete();
                    }
                } else {
                    // A null list is handled like the end of data, and the existing rows are kept.
                    evaluateAdapter.loadMoreEnd();
                }
                evaluateAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // Only the footer shows the failure; pageIndex is left as it was, so retrying
                // fetches the same page.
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
        // position is used as an index into mData, whose order matches the appended replies.
        StoreEvaluateBean.DataBean.ListBean bean = mData.get(position);
        switch (view.getId()) {
            case R.id.storeevaluate_update:
                mBundle = new Bundle();
                // The editor receives evaluateId under "orderId", projectId under "id", the marker
                // "update" under "type", and the whole item as a serializable under "info".
                mBundle.putString("orderId", bean.evaluateId);
                mBundle.putString("id", bean.projectId);
                mBundle.putString("type", "update");
                mBundle.putSerializable("info", bean);
                skipActivity(UpDateStoreEvaluateActivity.class, 1002);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the request code used when the editor was opened, and 1008 is the result that
        // triggers a full reload; other results leave the list as it is.
        if ((requestCode == 1002) && (resultCode == 1008)) {
            // The page index and the list are reset together so that the reload starts at page 0
            // on an empty list rather than appending after stale rows.
            pageIndex = 0;
            mData.clear();
            evaluateAdapter.notifyDataSetChanged();
            getData();

        }
    }
}
