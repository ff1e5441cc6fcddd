/*
 * Binds selectable department options from DeptListBean.DataBean, each as a name with a round
 * icon. The item whose isCheck flag is set gets a highlighted rounded border. Selection lives on
 * the beans, so a changed isCheck shows up on that row's next bind.
 */
package com.obronex.ysproject.adapter;

import android.widget.RelativeLayout;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.DeptListBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class OptionDoctorAdapter extends BasicQuickAdapter<DeptListBean.DataBean, BasicViewHolder> {
    public OptionDoctorAdapter(List data) {
        super(R.layout.item_option_doctor_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, DeptListBean.DataBean item) {
        super.convert(helper, item);
        RelativeLayout option_item = helper.itemView.findViewById(R.id.option_item);
        if (item.isCheck) {
            option_item.setBackgroundResource(R.drawable.bg_round_10_f2fffe_line_1_46d2cb);
        } else {
            // Resource id 0 clears the background. This is needed because a recycled view may
            // still carry the highlight from a previously checked item.
            option_item.setBackgroundResource(0);
        }
        helper.addOnClickListener(R.id.option_item)
                .setText(R.id.option_text, item.name);
        GlideUtils.loadRoundImage(mContext, item.img, helper.getView(R.id.option_icon));
    }
}
