/*
 * Lists giveable projects with a check icon, a name, a give count and an image. The minus, plus
 * and check controls are clickable children, and the host's item-child listener handles them.
 */
package com.obronex.ysproject.adapter;


import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class GiveProjectAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {
    public GiveProjectAdapter(List data) {
        super(R.layout.item_give_project_list_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        // The icon is set in both branches, so a recycled row never keeps the previous item's
        // check state.
        if (item.isCheck) {
            helper.setImageResource(R.id.item_checked_icon, R.mipmap.ic_checked_true);
        } else {
            helper.setImageResource(R.id.item_checked_icon, R.mipmap.ic_checked_false);
        }
        helper.setText(R.id.ac_goodName, item.goodName)
                .setText(R.id.ac_num, String.valueOf(item.giveNum))
                .addOnClickListener(R.id.ac_delete_nums)
                .addOnClickListener(R.id.ac_add_nums)
                .addOnClickListener(R.id.item_checked_icon);
        GlideUtils.loadCarImage(mContext, item.goodImg, helper.getView(R.id.ac_goodImg), 15);
    }
}
