/*
 * Renders one row of a first-level category list from LooperTitleBean.DataBean items. The row is
 * styled as selected or unselected from the item's isCheck flag. Its label is either name or
 * alias, chosen by the flag given at construction. Taps on the row container are reported as child
 * clicks so the hosting screen can handle selection.
 */
package com.obronex.ysproject.adapter;

import android.graphics.Typeface;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.LooperTitleBean;

import java.util.List;

public class LooperFirstLevelAdapter extends BasicQuickAdapter<LooperTitleBean.DataBean, BasicViewHolder> {
    /**
     * Picks the label: true shows name, false shows alias.
     */
    private boolean isDrugs;

    public LooperFirstLevelAdapter(List data, boolean isDrugs) {
        super(R.layout.item_sorttype_layout, data);
        this.isDrugs = isDrugs;
    }

    @Override
    protected void convert(BasicViewHolder helper, LooperTitleBean.DataBean item) {
        super.convert(helper, item);
        // Both branches set background, text colour, typeface and marker visibility, so a recycled
        // row never keeps the styling of the item it showed before.
        if (item.isCheck) {
            helper.setBackgroundColor(R.id.item_sort_type_lay, mContext.getResources().getColor(R.color.color_white));
            helper.setTextColor(R.id.item_sort_typeText, mContext.getResources().getColor(R.color.toolbar_title_text_color));
            helper.setTypeface(R.id.item_sort_typeText, Typeface.defaultFromStyle(Typeface.BOLD));
            helper.setVisible(R.id.item_sort_type,true);
        } else {
            helper.setBackgroundColor(R.id.item_sort_type_lay, mContext.getResources().getColor(R.color.color_F5F5F5));
            helper.setTextColor(R.id.item_sort_typeText, mContext.getResources().getColor(R.color.color_999999));
            helper.setTypeface(R.id.item_sort_typeText, Typeface.defaultFromStyle(Typeface.NORMAL));
            helper.setVisible(R.id.item_sort_type,false);
        }
        helper.addOnClickListener(R.id.item_sort_type_lay).setText(R.id.item_sort_typeText, isDrugs ? item.name : item.alias);
    }
}
