/*
 * Binds patient rows for a management screen: name, age with "岁" appended, and a gender icon and
 * label. Each row has three click targets: the row itself, a modify button and a delete button.
 * All three reach the host's child-click listener, which tells them apart by view id.
 */
package com.obronex.ysproject.adapter;

import android.widget.ImageView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.PatientsBean;

import java.util.List;

public class PatientsManagementAdapter extends BasicQuickAdapter<PatientsBean.DataBean.ListBean, BasicViewHolder> {
    public PatientsManagementAdapter(List data) {
        super(R.layout.item_patients_management_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, PatientsBean.DataBean.ListBean item) {
        super.convert(helper, item);
        ImageView patients_image = helper.itemView.findViewById(R.id.patients_image);
        // Only sex "1" gives the male icon and "男". Every other value shows the female icon and
        // "女".
        if(item.sex.equals("1")){
            patients_image.setImageResource(R.mipmap.ic_patients_man);
            helper.setText(R.id.patients_sex,"男");
        }else{
            patients_image.setImageResource(R.mipmap.ic_patients_woman);
            helper.setText(R.id.patients_sex,"女");
        }
        // The three ids must be registered here; otherwise taps on those views never reach the
        // adapter's child-click listener.
        helper.addOnClickListener(R.id.patients_lay)
                .addOnClickListener(R.id.patients_modify)
                .addOnClickListener(R.id.patients_del)
                .setText(R.id.patients_name,item.name)
                .setText(R.id.patients_age,item.age + "岁");
    }
}
