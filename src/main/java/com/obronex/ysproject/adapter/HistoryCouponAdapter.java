/*
 * Renders a past coupon as used or expired. A "used" type gets the used background and a vertical
 * "已使用" label, and any other type gets the expired background and an empty label.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;

import java.util.List;

public class HistoryCouponAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {

    public HistoryCouponAdapter(List data) {
        super(R.layout.item_history_coupon_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        String type="";
        // Both branches set the background and type starts as "", so a recycled row never keeps
        // the previous coupon's look.
        if ("used".equals(item.type)){
            helper.setBackgroundRes(R.id.history_coupon_item, R.mipmap.ic_history_coupon_icon);
            type="已\n使\n用";
        }else {
            helper.setBackgroundRes(R.id.history_coupon_item, R.mipmap.ic_coupon_outtime_icon);
        }
        helper.setText(R.id.coupon_money, item.amount)
                .setText(R.id.coupon_name, item.suitName)
                .setText(R.id.coupon_type, type)
                .setGone(R.id.coupon_expireDate,!TextUtils.isEmpty(item.validPeriod))
                .setText(R.id.coupon_expireDate, item.validPeriod)
                .setText(R.id.coupon_minAmount, Double.parseDouble(item.minAmount) > 0 ?
                        "满" + item.minAmount + "元可用" : "无门槛优惠券");
    }
}
