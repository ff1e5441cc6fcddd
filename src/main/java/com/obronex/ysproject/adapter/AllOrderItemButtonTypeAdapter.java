/*
 * Styles LableBean action buttons with the same pill outline and color rule as
 * AllOrderButtonTypeAdapter, but inflates item_item_lorder_btn_type_layout, which must therefore
 * contain views named allorder_stateText_layout and allorder_stateText_tv.
 */
package com.obronex.ysproject.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.LableBean;

import java.util.List;

public class AllOrderItemButtonTypeAdapter extends BasicQuickAdapter<LableBean, BasicViewHolder> {

    public AllOrderItemButtonTypeAdapter(List data) {
        super(R.layout.item_item_lorder_btn_type_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, LableBean item) {
        super.convert(helper, item);
        FrameLayout fLayout = helper.getView(R.id.allorder_stateText_layout);
        // One drawable per bind: radius 42 pixels, 1-pixel stroke, white fill.
        GradientDrawable shape = new GradientDrawable();    //创建drawable,设置样式等
        float dimension = 42;
        shape.setCornerRadius(dimension);   //设置圆角
        // An empty color falls back to #333333 for both the border and the text.
        shape.setStroke(1, Color.parseColor(TextUtils.isEmpty(item.color)?"#333333":item.color));//设置边框颜色
        shape.setColor(ContextCompat.getColor(mContext,R.color.color_white));
        fLayout.setBackgroundDrawable(shape);
        // The click target has the same view ID as in the other button adapter, so a child-click
        // listener written for one matches the other.
        helper
                .addOnClickListener(R.id.allorder_stateText_layout)
                .setText(R.id.allorder_stateText_tv, item.text)
                .setTextColor(R.id.allorder_stateText_tv, Color.parseColor(!TextUtils.isEmpty(item.color) ?item.color:"#333333"));
    }
}
