/*
 * Binds each remark key/value pair of a certification entry into one row of a nested list, using
 * item_aptitudes_content_list_layout for every row.
 */
package com.obronex.ysproject.adapter;

import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.CertificationBean;

import java.util.List;

/**
 * Dues: 子列表数据适配器类
 */
public class AptitudesContentListAdapter extends BasicQuickAdapter<CertificationBean.DataBean.RemarkList, BasicViewHolder> {

    public AptitudesContentListAdapter(@Nullable List<CertificationBean.DataBean.RemarkList> data) {
        super(R.layout.item_aptitudes_content_list_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, CertificationBean.DataBean.RemarkList item) {
        super.convert(helper, item);
        // Joins key and value with a colon, so key "Level" and value "A" show as "Level:A". A null
        // field appears as the text null through string concatenation.
        helper.setText(R.id.aptitudes_content, item.key + ":" + item.value);
    }
}
