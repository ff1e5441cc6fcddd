/*
 * Binds a list of patient cards for selection, showing name, age with "岁" appended, and a gender
 * icon and label. The isCheck flag switches the whole card between a selected background with
 * white text and divider and a grey bordered look with grey text. Taps reach the host through the
 * patients_lay child-click id. Selection lives on the beans.
 */
package com.obronex.ysproject.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.PatientsBean;

import java.util.List;

public class PatientsAdapter extends BasicQuickAdapter<PatientsBean.DataBean.ListBean, BasicViewHolder> {
    public PatientsAdapter(List data) {
        super(R.layout.item_patients_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, PatientsBean.DataBean.ListBean item) {
        super.convert(helper, item);
        RelativeLayout patients_lay = helper.itemView.findViewById(R.id.patients_lay);
        // Both branches set a background, so a recycled card never keeps the previous item's
        // selected look.
        if(item.isCheck){
            patients_lay.setBackgroundResource(R.mipmap.ic_patients_true);
        }else{
            patients_lay.setBackgroundResource(R.drawable.bg_round_10_f2f2f2_line_1_d7d7d7);
        }

        ImageView patients_image = helper.itemView.findViewById(R.id.patients_image);
        // Only sex "1" gives the male icon and "男". Every other value gives the female icon and
        // "女".
        if(item.sex.equals("1")){
            patients_image.setImageResource(R.mipmap.ic_patients_man);
            helper.setText(R.id.patients_sex,"男");
        }else{
            patients_image.setImageResource(R.mipmap.ic_patients_woman);
            helper.setText(R.id.patients_sex,"女");
        }
        // The three text colors and the divider view all follow isCheck: white when selected, grey
        // otherwise.
        helper.addOnClickListener(R.id.patients_lay)
                .setTextColor(R.id.patients_sex,item.isCheck ? ContextCompat.getColor(mContext,R.color.white) : ContextCompat.getColor(mContext,R.color.color_666666))
                .setTextColor(R.id.patients_name,item.isCheck ? ContextCompat.getColor(mContext,R.color.white) : ContextCompat.getColor(mContext,R.color.color_666666))
                .setTextColor(R.id.patients_age,item.isCheck ? ContextCompat.getColor(mContext,R.color.white) : ContextCompat.getColor(mContext,R.color.color_666666))
                .setBackgroundColor(R.id.view,item.isCheck ? ContextCompat.getColor(mContext,R.color.white) : ContextCompat.getColor(mContext,R.color.color_ADADC1))
                .setText(R.id.patients_name,item.name)
                .setText(R.id.patients_age,item.age + "岁");
    }
}
