/*
 * Shows top-level DiseaseNamesBean entries as selectable tags with their counts. It uses the same
 * layout and isCheck styling as DiseaseDescriptionAdapter, and is clickable through item_type_lay.
 */
package com.obronex.ysproject.adapter;

import android.graphics.Color;
import android.widget.FrameLayout;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.DiseaseNamesBean;

import java.util.List;

public class DiseaseTypeAdapter extends BasicQuickAdapter<DiseaseNamesBean, BasicViewHolder> {
    public DiseaseTypeAdapter(List data) {
        super(R.layout.item_discuss_type_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, DiseaseNamesBean item) {
        super.convert(helper, item);
        FrameLayout lay = helper.itemView.findViewById(R.id.item_type_lay);
        // Both branches set background and color, so a recycled tag never keeps another item's
        // selected look.
        if (item.isCheck) {
            lay.setBackgroundResource(R.drawable.bg_discuss_type_true);
            helper.setTextColor(R.id.discuss_type_title, Color.parseColor("#FF7539"));
        } else {
            lay.setBackgroundResource(R.drawable.bg_discuss_type_false);
            helper.setTextColor(R.id.discuss_type_title, Color.parseColor("#666666"));
        }
        // The title appends the count in parentheses, so name "A" with count 12 becomes "A (12)".
        helper.addOnClickListener(R.id.item_type_lay).setText(R.id.discuss_type_title, item.name+" ("+item.count+")");
    }
}
