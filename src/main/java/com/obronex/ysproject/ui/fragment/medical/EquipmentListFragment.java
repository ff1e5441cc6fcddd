/*
 * Shows a device list that starts with the entries from SearchBean.getMediacalData() and grows by
 * pages fetched from the server. The adapter's load-more callback, onLoadMoreRequested, is the
 * only place getData is called, and each reply is appended to mData, which the adapter also holds.
 * getData reports the result back to the load-more footer as complete, ended or failed.
 */
package com.obronex.ysproject.ui.fragment.medical;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.EquipmentListAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyFragment;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 设备列表
 */
public class EquipmentListFragment extends MyFragment implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.equipment_list)
    RecyclerView equipmentList;
    private EquipmentListAdapter mAdapter;
    private int pageIndex = 0;
    /**
     * Begins with the items from getMediacalData(); server pages are appended after them, so the
     * adapter positions include those first items.
     */
    private List<SearchBean> mData = SearchBean.getMediacalData();

    public static EquipmentListFragment getInstance() {
        return new EquipmentListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_equipment_list;
    }

    @Override
    protected void initData() {
        initView();
    }

    /**
     * Pages are requested 10 at a time, and pageIndex advances only after a full page. For
     * example, with 23 items, pages 0 and 1 are full and the index becomes 2. Page 2 then returns
     * 3 items, which ends load-more. A null list also ends it. On failure the load-more footer is
     * marked as failed so the page can be requested again.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        // Both values are sent as strings, with the page size fixed at 10 to match the size checks
        // in onSuccess.
        map.put("pageIndex", "" + pageIndex);
        map.put("pageSize", "" + 10);
        RxNetWorkUtil.getInstrument(this, map, new MyObserver(mActivity, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                if (baseEntity.data.list != null) {
                    // A short page is taken as the last one, and pageIndex stays where it is.
                    if (baseEntity.data.list.size() < 10) {
                        mData.addAll(baseEntity.data.list);
                        mAdapter.loadMoreEnd();
                    } else {
                        pageIndex++;
                        mData.addAll(baseEntity.data.list);
                        mAdapter.loadMoreComplete();
                    }
                } else {
                    mAdapter.loadMoreEnd();
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                mAdapter.loadMoreFail();
            }
        });
    }

    private void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(RecyclerView.VERTICAL);
        equipmentList.setLayoutManager(manager);
        mAdapter = new EquipmentListAdapter(mData);
        equipmentList.setAdapter(mAdapter);
        // Ties the load-more trigger to this RecyclerView; the adapter calls onLoadMoreRequested,
        // which runs getData.
        mAdapter.setOnLoadMoreListener(this, equipmentList);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreRequested() {
        getData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        SearchBean bean = mData.get(position);
        switch (view.getId()) {
            default:
                break;
        }
    }
}
