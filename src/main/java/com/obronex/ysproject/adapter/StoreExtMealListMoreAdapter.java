/*
 * Shows extra-meal groups like StoreExtMealListAdapter, using its own layout and
 * FullyLinearLayoutManager for the nested sub-item list. The count text depends on mProjectType,
 * which setProjectType stores. Rows bound before that call use the old value, so it should be
 * called before the list is filled or followed by a refresh.
 */
package com.obronex.ysproject.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.StoreProductDetileBean;
import com.obronex.ysproject.utils.FullyLinearLayoutManager;

import java.util.List;

public class StoreExtMealListMoreAdapter extends BasicQuickAdapter<StoreProductDetileBean.DataBean.ExtMealListBean, BasicViewHolder> {

    private StoreExtMealListSubAdapter listAdapter;
    private String mProjectType;

    /**
     * Read in every convert call; changing it later does not redraw rows that are already bound.
     */
    public void setProjectType(String projectType) {
        this.mProjectType = projectType;
    }

    public StoreExtMealListMoreAdapter(List data) {
        super(R.layout.item_store_detile_extmeallist_more_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, StoreProductDetileBean.DataBean.ExtMealListBean item) {
        super.convert(helper, item);
        helper.setText(R.id.store_detile_project_extMealList_title, item.title)
                .setText(R.id.store_detile_project_extMealList_num, "optionMenu".equals(mProjectType) ? "" : item.num + "次");
        RecyclerView recyclerView = helper.getView(R.id.store_detile_project_subextMealList);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(mContext, RecyclerView.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setHasFixedSize(true);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // A new sub-adapter per bound row over that group's extList keeps the nested items in step
        // with the row.
        recyclerView.setAdapter(listAdapter = new StoreExtMealListSubAdapter(item.extList));
        listAdapter.notifyDataSetChanged();
    }

}
