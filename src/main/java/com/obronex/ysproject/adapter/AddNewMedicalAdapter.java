/*
 * Fills one row per BaseEntity.DataBean with a device's ID, type description and image, plus a
 * bind button labelled 绑定为我的设备 (bind as my device).
 */
package com.obronex.ysproject.adapter;


import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class AddNewMedicalAdapter extends BasicQuickAdapter<BaseEntity.DataBean, BasicViewHolder> {
    public AddNewMedicalAdapter(List data) {
        super(R.layout.item_add_new_medical_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, BaseEntity.DataBean item) {
        super.convert(helper, item);
        // The bind button's background, text and color are identical on every row; taps on the
        // button and on the row content both reach the child-click listener, where the caller
        // tells them apart by view ID.
        helper.setBackgroundRes(R.id.medical_bind, R.drawable.bg_round_40_fef8f3_line_1_ffdbbc)
                .setTextColor(R.id.medical_bind_text, ContextCompat.getColor(mContext, R.color.color_FF8D2A))
                .setText(R.id.medical_id, "设备ID:" + item.snr)
                .setText(R.id.medical_bind_text, "绑定为我的设备")
                .setText(R.id.medical_deviceTypeDesc, item.deviceTypeDesc)
                .addOnClickListener(R.id.medical_bind, R.id.medical_content);

        // item.img is drawn into new_medical_icon with a corner radius of 2.
        GlideUtils.loadRoundImageWithCorner(mContext, item.img, helper.getView(R.id.new_medical_icon), 2);
    }
}
