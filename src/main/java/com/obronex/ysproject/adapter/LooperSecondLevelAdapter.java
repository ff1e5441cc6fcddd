/*
 * Renders one second-level entry from LooperTitleBean.DataBean.ChildrenBean, tinting its title by
 * the isSonCheck flag and registering the row container for child clicks so the host can handle
 * selection.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.LooperTitleBean;

import java.util.List;

public class LooperSecondLevelAdapter extends BasicQuickAdapter<LooperTitleBean.DataBean.ChildrenBean, BasicViewHolder> {

    public LooperSecondLevelAdapter(List data) {
        super(R.layout.item_sortsontype_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, LooperTitleBean.DataBean.ChildrenBean item) {
        super.convert(helper, item);

        // Every bind sets the colour in one of the two branches, so a recycled row is recoloured
        // for its new item.
        if (item.isSonCheck) {
            helper.setTextColor(R.id.sort_item_sontype_title, mContext.getResources().getColor(R.color.color_04AA9C));
        } else if (!item.isSonCheck) {
            helper.setTextColor(R.id.sort_item_sontype_title, mContext.getResources().getColor(R.color.color_666666));
        }

        helper.addOnClickListener(R.id.sort_item_sontype_lay).setText(R.id.sort_item_sontype_title, item.name);
    }
}
