/*
 * Puts each tag string into the doctor_tags_text view of item_doctor_tags_layout. DoctorAdapter
 * creates one of these for every doctor row it binds, to fill the horizontal tag list.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;

import java.util.List;

public class DoctorTagsAdapter extends BasicQuickAdapter<String, BasicViewHolder> {
    public DoctorTagsAdapter(List data) {
        super(R.layout.item_doctor_tags_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, String item) {
        super.convert(helper, item);
        helper.setText(R.id.doctor_tags_text,item);

    }
}
