/*
 * Renders CityBean names as a pick list for an address chooser, marking the rows whose isCheck is
 * set.
 */
package com.obronex.ysproject.adapter;

import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.CityBean;

import java.util.List;

public class AddressChooseAdapter extends BasicQuickAdapter<CityBean, BasicViewHolder> {
    public AddressChooseAdapter(List data) {
        super(R.layout.item_address_choose_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, CityBean item) {
        super.convert(helper, item);
        // Both branches set the text color and the icon visibility because row views are reused,
        // so a row that showed a checked city would otherwise keep its highlight and icon for an
        // unchecked one.
        if (item.isCheck) {
            helper
                    .setText(R.id.dialog_address_choose_text, item.name)
                    .setTextColor(R.id.dialog_address_choose_text, ContextCompat.getColor(mContext,R.color.color_01C5BB))
                    .setVisible(R.id.dialog_address_choose_icon, true)
                    .setImageResource(R.id.dialog_address_choose_icon, R.mipmap.ic_shopcar_choose);
        } else {
            // The icon is only hidden here and its image is left as it was; setVisible false keeps
            // its space in the layout.
            helper
                    .setText(R.id.dialog_address_choose_text, item.name)
                    .setTextColor(R.id.dialog_address_choose_text,  ContextCompat.getColor(mContext,R.color.color_333333))
                    .setVisible(R.id.dialog_address_choose_icon, false)
            ;

        }
        // The whole row, dialog_address_item, is the click target, reported by view ID.
        helper.addOnClickListener(R.id.dialog_address_item);

    }
}
