/*
 * Draws each stored-value card as a styled card whose look depends on its state. A card whose
 * state is active gets the activated backgrounds, white button text and the 明细/续费 labels; every
 * other state gets the inactive backgrounds, color_FFDFB9 text and the 激活/赠送 labels. Fields shared
 * by both looks are filled afterwards, and three views are registered for child clicks.
 */
package com.obronex.ysproject.adapter;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.ReFillCardlistBean;
import com.obronex.ysproject.utils.CommonUtils;

import java.util.List;

/**
 * 我的储值卡适配器
 */

public class ReFillCardAdapter extends BasicQuickAdapter<ReFillCardlistBean.DataBean.ListBean,BasicViewHolder>{

    public ReFillCardAdapter(@Nullable List<ReFillCardlistBean.DataBean.ListBean> data) {
        super(R.layout.item_refillcard_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, ReFillCardlistBean.DataBean.ListBean item) {
        super.convert(helper, item);
        // The literal comes first, so a null state falls into the inactive branch instead of
        // throwing.
        if("active".equals(item.state)){
            // Both branches set every styled view, which matters because rows are recycled and an
            // untouched view would keep the previous card's look.
            helper.setBackgroundRes(R.id.item_refillcard,R.mipmap.ic_fillcard_activate_bg)
                    .setBackgroundRes(R.id.refill_detile_account,R.mipmap.ic_fillcard_activate_button_bg)
                    .setTextColor(R.id.refill_detile_account_txt, ContextCompat.getColor(mContext,R.color.color_white))
                    .setText(R.id.refill_detile_account_txt,"明细")
                    .setBackgroundRes(R.id.refill_card_gobuy,R.mipmap.ic_fillcard_activate_button_bg)
                    .setTextColor(R.id.refill_card_gobuy_txt, ContextCompat.getColor(mContext,R.color.color_white))
                    .setText(R.id.refill_card_gobuy_txt,"续费");
        }else {
            helper.setBackgroundRes(R.id.item_refillcard,R.mipmap.ic_fillcard_unactivate_bg)
                    .setBackgroundRes(R.id.refill_detile_account,R.mipmap.ic_fillcard_unactivate_button_bg)
                    .setTextColor(R.id.refill_detile_account_txt, ContextCompat.getColor(mContext,R.color.color_FFDFB9))
                    .setText(R.id.refill_detile_account_txt,"激活")
                    .setBackgroundRes(R.id.refill_card_gobuy,R.mipmap.ic_fillcard_unactivate_button_bg)
                    .setTextColor(R.id.refill_card_gobuy_txt, ContextCompat.getColor(mContext,R.color.color_FFDFB9))
                    .setText(R.id.refill_card_gobuy_txt,"赠送");
        }

        // discount is appended unformatted before 折, while balance goes through formatPrice; the
        // two buttons report clicks by view id alone, whatever label the state gave them.
        helper.setText(R.id.refillcard_type,item.stateText)
                .setText(R.id.refill_card_discount,item.discount+"折")
                .setText(R.id.refill_card_cardNum,"卡号："+item.cardNum)
                .setText(R.id.refill_card_balance, CommonUtils.formatPrice(item.balance))
                .addOnClickListener(R.id.refill_card_gobuy,R.id.refill_card_agreement,R.id.refill_detile_account);
    }
}
