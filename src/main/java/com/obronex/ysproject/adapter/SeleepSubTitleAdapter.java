/*
 * Binds each question option to a row with its optionDesc and a checked or unchecked icon picked
 * from isCheck, and registers question_item as a child click target.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.QuestionsBean;

import java.util.List;

public class SeleepSubTitleAdapter extends BasicQuickAdapter<QuestionsBean.OptionsBean, BasicViewHolder> {
    public SeleepSubTitleAdapter(List data) {
        super(R.layout.item_sub_questions_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, QuestionsBean.OptionsBean item) {
        super.convert(helper, item);

        // The icon reflects isCheck only when the row is bound, so a change to isCheck needs a
        // notify on this adapter before it is redrawn.
        helper.setText(R.id.question_optionDesc, item.optionDesc)
                .setImageResource(R.id.item_choose_image,item.isCheck? R.mipmap.ic_address_choose :R.mipmap.ic_shopcar_unchoose)
                .addOnClickListener(R.id.question_item);

    }
}
