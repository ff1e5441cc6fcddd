/*
 * Top level of the information menu: each DataBean row shows its title and holds a vertical
 * RecyclerView of its items, bound by a fresh InformationAdapter.
 */
package com.obronex.ysproject.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.BaseListEntity;

import java.util.List;

/**
 * 信息一级菜单
 */
public class InformationListAdapter extends BasicQuickAdapter<BaseListEntity.DataBean, BasicViewHolder> {

    /**
     * Only the most recently bound row's child adapter; every convert overwrites it.
     */
    private InformationAdapter mAdapter;

    public InformationListAdapter(List data) {
        super(R.layout.item_information_list_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, BaseListEntity.DataBean item) {
        super.convert(helper, item);
        helper.setText(R.id.tv_title, item.title);
        RecyclerView rv_menu = helper.getView(R.id.information_list);
        LinearLayoutManager layout = new LinearLayoutManager(mContext);
        layout.setOrientation(LinearLayoutManager.VERTICAL);//布局方式
        rv_menu.setLayoutManager(layout);
        // A new layout manager and adapter on every bind make a recycled row show the current
        // item's list, not the previous one's.
        mAdapter = new InformationAdapter(item.items);
        rv_menu.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
}
