/*
 * Binds each time slot to a tile showing beginTime in one of three looks. A selected usable slot
 * gets bg_doctor_time_true and white text. An unselected usable slot gets bg_doctor_time_false and
 * "#333333" text. An unusable slot gets the same false background with "#BCBBBB" text.
 */
package com.obronex.ysproject.adapter;

import android.graphics.Color;
import android.widget.FrameLayout;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.DoctorSchedulesBean;

import java.util.List;

public class DoctorTimeAdapter extends BasicQuickAdapter<DoctorSchedulesBean.DataBean.TimeBean, BasicViewHolder> {
    public DoctorTimeAdapter(List data) {
        super(R.layout.item_doctor_time_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, DoctorSchedulesBean.DataBean.TimeBean item) {
        super.convert(helper, item);
        FrameLayout rLayout=helper.itemView.findViewById(R.id.item_doctor_time_lay);
        // Only usable slots register the tile as a child click target, so unusable slots are not
        // reported to the adapter's listener from this bind, and their isCheck is ignored.
        if(item.usable){
            helper.addOnClickListener(R.id.item_doctor_time_lay);
            if (item.isCheck) {
                rLayout.setBackgroundResource(R.drawable.bg_doctor_time_true);
                helper.setTextColor(R.id.doctor_time_title, Color.parseColor("#FFFFFF"));
            } else {
                rLayout.setBackgroundResource(R.drawable.bg_doctor_time_false);
                helper.setTextColor(R.id.doctor_time_title, Color.parseColor("#333333"));
            }

        } else {
            rLayout.setBackgroundResource(R.drawable.bg_doctor_time_false);
            helper.setTextColor(R.id.doctor_time_title,Color.parseColor("#BCBBBB"));
        }
        helper.setText(R.id.doctor_time_title, item.beginTime);
    }
}
