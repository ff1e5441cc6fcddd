/*
 * Shows DiseaseNamesBean.DataBean entries as selectable tags. isCheck picks the selected or
 * unselected background and a matching title color, and the name fills the title. Taps on
 * item_type_lay go to the adapter's child-click listener. It shares its layout with
 * DiseaseTypeAdapter but shows no count.
 */
package com.obronex.ysproject.adapter;

import android.graphics.Color;
import android.widget.FrameLayout;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.DiseaseNamesBean;

import java.util.List;

public class DiseaseDescriptionAdapter extends BasicQuickAdapter<DiseaseNamesBean.DataBean, BasicViewHolder> {
    public DiseaseDescriptionAdapter(List data) {
        super(R.layout.item_discuss_type_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, DiseaseNamesBean.DataBean item) {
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
        helper.addOnClickListener(R.id.item_type_lay).setText(R.id.discuss_type_title, item.name);
    }
}
