/*
 * Displays SortBean titles as selectable chips, styling each by its isSonCheck flag. Taps on the
 * chip background are reported through the adapter's item-child-click listener.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SortBean;

import java.util.List;

public class DialogTypeAdapter extends BasicQuickAdapter<SortBean, BasicViewHolder> {
    public DialogTypeAdapter(List data) {
        super(R.layout.item_dialog_type_layout, data);
    }


    @Override
    protected void convert(BasicViewHolder helper, SortBean item) {
        super.convert(helper, item);
        // The two branches cover both flag values, so every bind rewrites text, text color and
        // background. This keeps a recycled chip from showing another item's selection.
        if (item.isSonCheck) {
            helper.setText(R.id.dialog_type_bg_text, item.title)
                    .setTextColor(R.id.dialog_type_bg_text, mContext.getResources().getColor(R.color.color_EF4A02))
                    .setBackgroundRes(R.id.dialog_type_bg, R.drawable.bg_dialog_choose);
        } else if (!item.isSonCheck) {
            helper.setText(R.id.dialog_type_bg_text, item.title)
                    .setTextColor(R.id.dialog_type_bg_text, mContext.getResources().getColor(R.color.color_333333))
                    .setBackgroundRes(R.id.dialog_type_bg, R.drawable.bg_dialog_unchoose);
        }
        // Registered after styling, on the background view, so the listener tells this chip apart
        // by view id dialog_type_bg.
        helper.addOnClickListener(R.id.dialog_type_bg);
    }
}
