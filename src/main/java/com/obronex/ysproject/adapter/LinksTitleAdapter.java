/*
 * Lists disease-name titles as underlined text links. Each link reports its taps as a child click
 * on tv_agree_inform for the hosting screen to handle.
 */
package com.obronex.ysproject.adapter;

import android.graphics.Paint;
import android.widget.TextView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.DiseaseNamesBean;

import java.util.List;

public class LinksTitleAdapter extends BasicQuickAdapter<DiseaseNamesBean.DataBean, BasicViewHolder> {
    public LinksTitleAdapter(List<DiseaseNamesBean.DataBean> data) {
        super(R.layout.item_links_title_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, DiseaseNamesBean.DataBean item) {
        super.convert(helper, item);
        //下划线
        TextView tosingup = helper.itemView.findViewById(R.id.tv_agree_inform);
        // The underline is set on the paint itself because the title is bound later through
        // setText as plain text, which carries no styling.
        tosingup.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        helper.addOnClickListener(R.id.tv_agree_inform)
                .setText(R.id.tv_agree_inform, item.title);
    }
}
