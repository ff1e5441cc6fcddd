/*
 * Lists registration agreement titles, one DiseaseNamesBean.DataBean per row, with the row
 * container registered for child clicks so the host receives the tapped agreement's position.
 */
package com.obronex.ysproject.adapter;

import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.DiseaseNamesBean;

import java.util.List;

/**
 * 注册协议的适配器
 */

public class RegistrationAgreemenAdapter extends BasicQuickAdapter<DiseaseNamesBean.DataBean,BasicViewHolder>{

    public RegistrationAgreemenAdapter(@Nullable List<DiseaseNamesBean.DataBean> data) {
        super(R.layout.item_registration_agreemen_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, DiseaseNamesBean.DataBean item) {
        super.convert(helper, item);
        // Only title is read from the item, while ReportContentAdapter shows the same bean type by
        // its name field.
        helper.addOnClickListener(R.id.ll_registration_agreemen)
                .setText(R.id.tv_registration_agreemen,item.title);
    }
}
