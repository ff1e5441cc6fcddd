/*
 * Binds each schedule day to a clickable row showing scheduleDay. The title is coloured
 * color_02c5bb when isCheck is set and color_333333 otherwise. Selection lives on the item, so
 * moving the highlight means updating isCheck and rebinding the affected rows.
 */
package com.obronex.ysproject.adapter;

import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.DoctorSchedulesBean;

import java.util.List;

public class DoctorDayAdapter  extends BasicQuickAdapter<DoctorSchedulesBean.DataBean, BasicViewHolder> {
    public DoctorDayAdapter(List data) {
        super(R.layout.item_doctor_day_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, DoctorSchedulesBean.DataBean item) {
        super.convert(helper, item);

        helper.addOnClickListener(R.id.item_doctor_day_lay)
                .setTextColor(R.id.doctor_day_title,ContextCompat.getColor(mContext,item.isCheck? R.color.color_02c5bb : R.color.color_333333))
                .setText(R.id.doctor_day_title,item.scheduleDay);

    }
}
