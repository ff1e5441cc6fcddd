/*
 * Binds a multi-type list where itemType picks the layout. Type 0 shows a name, an icon and a
 * nested one-row grid of all params. Type 1 shows a name, an icon and only the first param's name
 * and value.
 */
package com.obronex.ysproject.adapter;


import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicMultiItemQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.WearBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class WearItemAdapter extends BasicMultiItemQuickAdapter<WearBean.DataBean.IndexsBean, BasicViewHolder> {

    /**
     * Overwritten on each type 0 bind, so it refers only to the last nested adapter created.
     */
    private WearItemParamsAdapter paramsAdapter;

    public WearItemAdapter(@Nullable List<WearBean.DataBean.IndexsBean> data) {
        super(data);
        addItemType(0, R.layout.item_wear_chart_layout);
        addItemType(1, R.layout.item_wear_simple_layout);
    }

    @Override
    protected void convert(BasicViewHolder helper, final WearBean.DataBean.IndexsBean item) {
        super.convert(helper, item);
        switch (item.itemType) {
            case 0:
                RecyclerView recyclerView = helper.getView(R.id.params_list);
                if (item.params != null) {
                    // The span count equals the number of params, so they all sit side by side in
                    // one row; four params give four columns.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, item.params.size());
                    gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    paramsAdapter = new WearItemParamsAdapter(item.params);
                    recyclerView.setAdapter(paramsAdapter);
                    paramsAdapter.notifyDataSetChanged();
                }
                helper.setText(R.id.wear_item_name, item.name);
                GlideUtils.loadImage(mContext, item.icon, helper.getView(R.id.wear_item_icon));
                break;
            case 1:
                // Only params.get(0) is shown, and a null params list puts empty strings in both
                // fields.
                helper.setText(R.id.wear_simple_name, item.name)
                        .setText(R.id.wear_simple_index,item.params!=null?item.params.get(0).name:"")
                        .setText(R.id.wear_simple_vaue,item.params!=null?item.params.get(0).value:"");
                GlideUtils.loadImage(mContext, item.icon, helper.getView(R.id.wear_simple_icon));
                break;
        }
    }
}
