/*
 * Renders label chips from SortBean: item.color picks one of three background and text color
 * pairs, and every label gets its title and a child click on sort_product_lable. Colors are
 * applied by building a new GradientDrawable background on each bind.
 */
package com.obronex.ysproject.adapter;

import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SortBean;

import java.util.List;

public class SortLabButtonAdapter extends BasicQuickAdapter<SortBean, BasicViewHolder> {

    public SortLabButtonAdapter(List<SortBean> data) {
        super(R.layout.item_list_lab_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SortBean item) {
        super.convert(helper, item);
        FrameLayout mLable = helper.getView(R.id.sort_product_lable);
        String color = item.color;
        // Only blue, cyan and pink are recognized; any other or null color sets neither background
        // nor text color, so the view keeps what it already had.
        if ("blue".equals(color)) {
            GradientDrawable myGradientDrawable = new GradientDrawable();
            // setCornerRadius is in pixels, so this rounding does not scale with screen density.
            myGradientDrawable.setCornerRadius(60);
            myGradientDrawable.setColor(ContextCompat.getColor(mContext, R.color.color_EDF6FF));
            mLable.setBackgroundDrawable(myGradientDrawable);
            helper.setTextColor(R.id.sort_product_lable_one_text, ContextCompat.getColor(mContext,R.color.color_1E6DD2));

        } else if ("cyan".equals(color)) {
            GradientDrawable myGradientDrawable = new GradientDrawable();
            myGradientDrawable.setCornerRadius(60);
            myGradientDrawable.setColor(ContextCompat.getColor(mContext, R.color.color_E8FFFB));
            mLable.setBackgroundDrawable(myGradientDrawable);
            helper.setTextColor(R.id.sort_product_lable_one_text, ContextCompat.getColor(mContext,R.color.color_06AD91));

        } else if ("pink".equals(color)) {
            GradientDrawable myGradientDrawable = new GradientDrawable();
            myGradientDrawable.setCornerRadius(60);
            myGradientDrawable.setColor(ContextCompat.getColor(mContext, R.color.color_FEF0F6));
            mLable.setBackgroundDrawable(myGradientDrawable);
            helper.setTextColor(R.id.sort_product_lable_one_text, ContextCompat.getColor(mContext,R.color.color_FB6CA9));

        }
        // Title and click registration sit outside the color branches, so they apply to every
        // label whatever its color.
        helper.addOnClickListener(R.id.sort_product_lable)
                .setText(R.id.sort_product_lable_one_text, item.title);
    }
}
