/*
 * Binds category rows from ListCategoryBean.DataBean with each category's name and icon; taps on
 * main_sorst_list_item reach the adapter's child-click listener, where the screen resolves the
 * category by position.
 */
package com.obronex.ysproject.adapter;

import android.widget.ImageView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.ListCategoryBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class SortListAdapter extends BasicQuickAdapter<ListCategoryBean.DataBean, BasicViewHolder> {
    public SortListAdapter(List<ListCategoryBean.DataBean> data) {
        super(R.layout.item_sort_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, ListCategoryBean.DataBean item) {
        super.convert(helper, item);
        helper.addOnClickListener(R.id.main_sorst_list_item)
                .setText(R.id.sort_text, item.name);
        // A null img skips loading and clears the image a recycled view may still show.
        if (item.img != null) {
            GlideUtils.loadImage(mContext, item.img, helper.getView(R.id.sort_iamge));
        } else {
            ((ImageView) helper.getView(R.id.sort_iamge)).setImageDrawable(null);
        }

    }
}
