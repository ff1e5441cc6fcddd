/*
 * Binds tags the same way as DoctorTagsAdapter, putting each string into doctor_tags_text, but
 * inflates item_doctor_tags_layout1, so only the row layout differs between the two.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;

import java.util.List;

public class DoctorTagsAdapter1 extends BasicQuickAdapter<String, BasicViewHolder> {
    public DoctorTagsAdapter1(List data) {
        super(R.layout.item_doctor_tags_layout1, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, String item) {
        super.convert(helper, item);
        helper.setText(R.id.doctor_tags_text,item);

    }
}
