/*
 * Lists report reasons, showing each DiseaseNamesBean.DataBean's name and registering the row
 * container for child clicks so the host learns which reason was tapped.
 */
package com.obronex.ysproject.adapter;

import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.DiseaseNamesBean;

import java.util.List;

/**
 * 选择举报的内容
 */

public class ReportContentAdapter  extends BasicQuickAdapter<DiseaseNamesBean.DataBean,BasicViewHolder>{

    public ReportContentAdapter(@Nullable List<DiseaseNamesBean.DataBean> data) {
        super(R.layout.item_report_content_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, DiseaseNamesBean.DataBean item) {
        super.convert(helper, item);
        // The click target is item_report while the text goes to tv_report, so the host's listener
        // receives item_report's id.
        helper.addOnClickListener(R.id.item_report)
                .setText(R.id.tv_report,item.name);
    }
}
