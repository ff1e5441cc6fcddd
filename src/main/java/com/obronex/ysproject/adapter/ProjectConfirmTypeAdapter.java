/*
 * Renders each package-content group as a titled row holding a vertical nested list of its
 * sub-items, built by StoreConfirmMenuAdapter. Every bind picks a title and count, then creates a
 * fresh layout manager and child adapter for that row's RecyclerView, so the mAdapter field only
 * refers to the adapter of the row bound last.
 */
package com.obronex.ysproject.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.GoodsDetilesBean;

import java.util.List;

/**
 * 套餐内容里面的子项目列表
 */

public class ProjectConfirmTypeAdapter extends BasicQuickAdapter<GoodsDetilesBean,BasicViewHolder>{

    private  StoreConfirmMenuAdapter mAdapter;

    public ProjectConfirmTypeAdapter(List<GoodsDetilesBean> data) {
        super(R.layout.item_store_detile_extmeallist_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, GoodsDetilesBean item) {
        super.convert(helper, item);
        String mTitle;
        String mNum;
        // A null title falls back to the fixed heading with an empty count, so the count view is
        // cleared rather than keeping a recycled row's text.
        if(item.title==null){
            mTitle = "套餐内容";
            mNum ="";
        }else {
            mTitle = item.title;
            mNum =item.totalNumInfo;
        }
        helper.setText(R.id.store_detile_project_extMealList_title,mTitle)
                .setText(R.id.store_detile_project_extMealList_num,mNum);

        RecyclerView mRecyclerView = helper.getView(R.id.store_detile_project_subextMealList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // children takes priority, even when empty; menus is used only when children is null.
        if(item.children!=null){
            mAdapter = new StoreConfirmMenuAdapter(item.children);
        }else {
            mAdapter = new StoreConfirmMenuAdapter(item.menus);
        }
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
}
