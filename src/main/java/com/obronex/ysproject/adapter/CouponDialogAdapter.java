/*
 * Binds a coupon row in the coupon dialog: amount, name (empty when null) and a validity range.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;

import java.util.List;

/**
 * 优惠券使用dialog
 **/
public class CouponDialogAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {

    public CouponDialogAdapter(List data) {
        super(R.layout.item_coupon_dialog_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        // The validity reads as beginDate and expireDate joined by a tilde.
        helper.setText(R.id.coupon_money, item.amount)
                .setText(R.id.coupon_name, item.name == null ? "" : item.name)
                .setText(R.id.coupon_expireDate, item.beginDate + "~" + item.expireDate);
    }
}
