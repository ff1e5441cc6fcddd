/*
 * Binds each extra-meal group row with its title and count, then nests a vertical list of the
 * group's sub-items. Each convert makes a new StoreExtMealListSubAdapter over item.extList and
 * attaches it to the row's inner RecyclerView, so the sub-items always match the group being
 * bound.
 */
package com.obronex.ysproject.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.StoreProductDetileBean;

import java.util.List;

public class StoreExtMealListAdapter extends BasicQuickAdapter<StoreProductDetileBean.DataBean.ExtMealListBean, BasicViewHolder> {

    /**
     * Holds only the sub-adapter from the last bound row.
     */
    private StoreExtMealListSubAdapter listAdapter;

    public StoreExtMealListAdapter(List data) {
        super(R.layout.item_store_detile_extmeallist_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, StoreProductDetileBean.DataBean.ExtMealListBean item) {
        super.convert(helper, item);
        helper.setText(R.id.store_detile_project_extMealList_title, item.title)
                .setText(R.id.store_detile_project_extMealList_num, item.num + "次");
        RecyclerView recyclerView = helper.getView(R.id.store_detile_project_subextMealList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(listAdapter = new StoreExtMealListSubAdapter(item.extList));
        listAdapter.notifyDataSetChanged();
    }
}
