/*
 * Shows stored-value cards in a selectable list for unbinding, each row with a check icon taken
 * from the item's isCheck flag, its name and its balance in yuan.
 */
package com.obronex.ysproject.adapter;

import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.utils.CommonUtils;

import java.util.List;

/**
 * 我的储值卡解绑适配器
 */

public class ReFillCardCancelAdapter extends BasicQuickAdapter<BaseListEntity.DataBean,BasicViewHolder>{

    public ReFillCardCancelAdapter(@Nullable List<BaseListEntity.DataBean> data) {
        super(R.layout.item_refillcard_list_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, BaseListEntity.DataBean item) {
        super.convert(helper, item);
        // Both branches set the icon from isCheck, so flipping the flag and refreshing the row
        // updates it; taps on the check area go to the host's child-click listener.
        if(item.isCheck){
            helper.setImageResource(R.id.refill_card_check_image,R.mipmap.ic_shopcar_choose);
        }else {
            helper.setImageResource(R.id.refill_card_check_image,R.mipmap.ic_shopcar_unchoose);
        }
        helper.setText(R.id.refill_card_name,item.name)
                .setText(R.id.refill_card_balance,"¥"+ CommonUtils.formatPrice(item.balance))
        .addOnClickListener(R.id.refill_card_check);
    }
}
