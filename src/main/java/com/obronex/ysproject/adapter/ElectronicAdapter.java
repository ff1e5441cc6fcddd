/*
 * Lists BaseListEntity items with their remaining count and project name. The title and "now to
 * use" views are exposed as child clicks for the host to handle.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.BaseListEntity;

import java.util.List;

public class ElectronicAdapter extends BasicQuickAdapter<BaseListEntity.DataBean, BasicViewHolder> {

    private ElectronicItemAdapter mAdapter;

    public ElectronicAdapter(List data) {
        super(R.layout.item_electronic_layout, data);
    }


    @Override
    protected void convert(BasicViewHolder helper, BaseListEntity.DataBean item) {
        super.convert(helper, item);
        // lastNum and projectName go to setText as they are. The two registrations only mark the
        // views; the handling lives in the host's child-click listener.
        helper.addOnClickListener(R.id.item_electronic_title)
                .addOnClickListener(R.id.item_electronic_nowtouse)
                .setText(R.id.electronic_lastNum,item.lastNum)
                .setText(R.id.electronic_projectName,item.projectName);


    }
}
