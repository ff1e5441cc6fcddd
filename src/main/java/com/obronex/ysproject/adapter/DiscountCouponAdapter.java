/*
 * Lists coupons from SearchBean items, showing name, amount, threshold text, expiry and a check
 * icon driven by isCheck. The whole row is registered as a child-click target.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;

import java.util.List;

public class DiscountCouponAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {
    public DiscountCouponAdapter(List data) {
        super(R.layout.item_discount_coupon_list_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        helper.setText(R.id.coupon_suitName,item.suitName)//优惠券名称
                .setText(R.id.coupon_amount,item.amount)//可使用的优惠券金额
                .setText(R.id.coupon_minAmount,Double.parseDouble(TextUtils.isEmpty(item.minAmount)?"0":item.minAmount)>0?"满"+item.minAmount+"元可用":"无门槛优惠券")//可使用的优惠券门槛
                .setText(R.id.coupon_expireDate,item.expireDate+"到期")//可使用的优惠券到期日期
                .setImageResource(R.id.coupon_choose_icon,item.isCheck? R.mipmap.ic_address_choose : R.mipmap.ic_address_unchoose)//选择按钮
                .addOnClickListener(R.id.item_coupon);
    }
}
