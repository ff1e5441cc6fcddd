/*
 * Lists eligibility checks. Each row has a pass or fail label and icon chosen from the boolean
 * type, plus a numbered description and detail text.
 */
package com.obronex.ysproject.adapter;

import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.CheckConditionBean;

import java.util.List;

/**
 * Dues: 条件检查列表适配器类
 */
public class CheckConditionAdapter extends BasicQuickAdapter<CheckConditionBean.DataBean, BasicViewHolder> {

    public CheckConditionAdapter(@Nullable List<CheckConditionBean.DataBean> data) {
        super(R.layout.item_checkcondition_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, CheckConditionBean.DataBean item) {
        super.convert(helper, item);

        // A true type means passed and shows 已通过 with the chosen icon. A false type shows 未通过 with
        // ic_uncondition_icon.
        if (item.type) {
            helper.setText(R.id.check_condition_type_tv, "已通过");
            helper.setImageResource(R.id.check_condition_type_icon, R.mipmap.ic_shopcar_choose);
        } else {
            helper.setText(R.id.check_condition_type_tv, "未通过");
            helper.setImageResource(R.id.check_condition_type_icon, R.mipmap.ic_uncondition_icon);
        }

        // Numbering is the holder's adapter position plus one, so the third entry with describe X
        // reads 3.X.
        helper.setText(R.id.check_condition_describe, (helper.getAdapterPosition() + 1) + "." + item.describe)
                .setText(R.id.check_condition_content, item.content);
    }
}
