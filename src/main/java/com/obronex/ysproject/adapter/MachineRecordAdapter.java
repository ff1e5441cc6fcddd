/*
 * Binds SortBean items into the machine record row layout; binding goes through the base adapter's
 * convert, and no SortBean field is written here.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SortBean;

import java.util.List;

public class MachineRecordAdapter extends BasicQuickAdapter<SortBean, BasicViewHolder> {

    public MachineRecordAdapter(List data) {
        super(R.layout.item_machine_record_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SortBean item) {
        super.convert(helper, item);



    }
}
