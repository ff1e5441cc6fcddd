/*
 * Draws platform cash coupons. Only the amount comes from each entry. The name, validity, label
 * and button captions are fixed strings, and the amount and unit text are tinted with
 * color_FF6B31.
 */
package com.obronex.ysproject.adapter;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;

import java.util.List;

/**
 * 现金券列表适配器类
 */
public class CashCouponAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {

    public CashCouponAdapter(@Nullable List<SearchBean> data) {
        super(R.layout.item_cash_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        // coupon_type serves as the gift-to-friend button. Its caption holds a newline, so it
        // renders on two lines, and taps on it arrive as child clicks.
        helper.addOnClickListener(R.id.coupon_type)
                .setText(R.id.coupon_money, item.totalAmount)
                .setTextColor(R.id.coupon_money, ContextCompat.getColor(mContext, R.color.color_FF6B31))
                .setTextColor(R.id.coupon_unit, ContextCompat.getColor(mContext, R.color.color_FF6B31))
                .setText(R.id.coupon_name, "平台现金券")
                .setText(R.id.coupon_type, "赠送\n好友")
                .setText(R.id.coupon_expireDate, "有效期永久")
                .setText(R.id.coupon_minAmount, "现金券");
    }
}
