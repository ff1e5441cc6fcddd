/*
 * Draws the horizontal row of order action buttons for AllOrderAdapter, one LableBean per button,
 * as a white pill whose outline and text take the label's color string.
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

public class AllOrderButtonTypeAdapter extends BasicQuickAdapter<LableBean, BasicViewHolder> {

    public AllOrderButtonTypeAdapter(List data) {
        super(R.layout.item_allorder_btn_type_layout, data);
    }


    @Override
    protected void convert(BasicViewHolder helper, LableBean item) {
        super.convert(helper, item);
        FrameLayout fLayout = helper.getView(R.id.allorder_stateText_layout);
        // A new drawable per bind keeps buttons from sharing one background; GradientDrawable
        // takes the radius of 42 and the stroke width of 1 in pixels.
        GradientDrawable shape = new GradientDrawable();    //创建drawable,设置样式等
        float dimension = 42;
        shape.setCornerRadius(dimension);   //设置圆角
        // The border and the text use the same color, falling back to #333333 when it is empty.
        shape.setStroke(1, Color.parseColor(TextUtils.isEmpty(item.color)?"#333333":item.color));//设置边框颜色
        shape.setColor(ContextCompat.getColor(mContext,R.color.color_white));

        fLayout.setBackgroundDrawable(shape);
        // Taps on the button frame are reported by view ID, and AllOrderAdapter turns them into
        // setOnType with this button's index.
        helper
                .addOnClickListener(R.id.allorder_stateText_layout)
                .setText(R.id.allorder_stateText_tv, item.text)
                .setTextColor(R.id.allorder_stateText_tv, Color.parseColor(!TextUtils.isEmpty(item.color) ?item.color:"#333333"));
    }
}
