/*
 * Renders title tabs for SortBean entries. The checked entry gets bold text and an accent-colored
 * line under it, and the others get normal text and a white line; the owner reacts to a tap
 * through the registered child click.
 */
package com.obronex.ysproject.adapter;

import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SortBean;

import java.util.List;

public class StoreDetileTitleAdapter extends BasicQuickAdapter<SortBean, BasicViewHolder> {
    public StoreDetileTitleAdapter(List<SortBean> data) {
        super(R.layout.item_store_detile_typetitle_layouyt, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SortBean item) {
        super.convert(helper, item);
        // Each bind applies both the typeface and the line color from isCheck, so a recycled row
        // never keeps the previous entry's selected style.
        if (item.isCheck) {
            helper.setTypeface(R.id.store_detitle_title, Typeface.DEFAULT_BOLD)
                    .setBackgroundColor(R.id.store_detitle_title_line,ContextCompat.getColor(mContext,R.color.color_02C5BB));
        } else {
            helper.setTypeface(R.id.store_detitle_title, Typeface.DEFAULT)
                    .setBackgroundColor(R.id.store_detitle_title_line,ContextCompat.getColor(mContext,R.color.color_white));
        }
        // The whole item layout is registered as a child click so the owner's item-child listener
        // receives tab taps; this adapter never changes isCheck itself.
        helper.setText(R.id.store_detitle_title, item.title)
                .addOnClickListener(R.id.item_store_title_layout);
    }
}
