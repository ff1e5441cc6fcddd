/*
 * Renders a selectable option list in which each row shows its title and shows the check icon only
 * while isCheck is true. Taps on item_blood_item are reported as child clicks, so the owning
 * screen can change the selection and refresh.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SortBean;

import java.util.List;

public class ItemBloodTypeAdapter extends BasicQuickAdapter<SortBean, BasicViewHolder> {
    public ItemBloodTypeAdapter(List<SortBean> data) {
        super(R.layout.item_blood_type_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SortBean item) {
        super.convert(helper, item);

        // setVisible switches between visible and invisible rather than gone, so the icon keeps
        // its space whether or not the row is checked.
        helper.setVisible(R.id.item_blood_icon, item.isCheck)
                .addOnClickListener(R.id.item_blood_item)
                .setText(R.id.item_blood_content, item.title);

    }
}
