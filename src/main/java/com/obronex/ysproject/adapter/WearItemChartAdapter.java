/*
 * Binds each stage row with its name followed by its percentage, its duration text, and a coloured
 * swatch.
 */
package com.obronex.ysproject.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.WearBean;
import com.obronex.ysproject.utils.CommonUtils;

import java.text.DecimalFormat;
import java.util.List;

public class WearItemChartAdapter extends BasicQuickAdapter<WearBean.DataBean.StagesBean, BasicViewHolder> {
    public WearItemChartAdapter(@Nullable List<WearBean.DataBean.StagesBean> data) {
        super(R.layout.item_wear_item_chart_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, WearBean.DataBean.StagesBean item) {
        super.convert(helper, item);
        DecimalFormat decimalFormat = new DecimalFormat();
        // keepFourPoint returns a string that is parsed back and scaled by 100; if the parsed
        // value is 0.25, percent is 25.0.
        double percent = Double.parseDouble(CommonUtils.keepFourPoint(Double.parseDouble(item.percent))) * 100;
        // The default DecimalFormat pattern drops trailing zeros, so 25.0 prints as 25 and the
        // label reads as the name followed by 25%.
        helper.setText(R.id.wear_chart_name,item.name+" "+decimalFormat.format(percent)+"%")
                .setText(R.id.wear_chart_percent,item.duration);

        ImageView imageView = helper.getView(R.id.image_view);
        // mutate gives this view its own drawable state, so recolouring one swatch does not
        // recolour other views that share the same background resource.
        GradientDrawable drawable = (GradientDrawable) imageView.getBackground().mutate();
        // An empty colour string falls back to the fixed default colour.
        drawable.setColor(Color.parseColor(TextUtils.isEmpty(item.color)?"#F2F5FF":item.color));

    }
}
