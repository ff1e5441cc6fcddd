/*
 * Binds each payment option (SortBean) into a row of item_pay_type_layout. convert shows a check
 * icon for the selected option. It then compares the user's stored balance with the item's
 * payAmount to decide whether the balance-payment row registers its click ids. Every other row
 * always registers them. The balance row's label is rewritten to include the stored balance.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.entity.SortBean;
import com.obronex.ysproject.utils.CommonUtils;

import java.util.List;

public class PayAdapter extends BasicQuickAdapter<SortBean, BasicViewHolder> {
    public PayAdapter(List data) {
        super(R.layout.item_pay_type_layout, data);

    }

    @Override
    protected void convert(BasicViewHolder helper, SortBean item) {
        super.convert(helper, item);
        if (item.isCheck) {
            helper.setImageResource(R.id.pay_chose_paytype_icon, R.mipmap.ic_pay_choose);
        } else if (!item.isCheck) {
            helper.setImageResource(R.id.pay_chose_paytype_icon, R.mipmap.ic_shopcar_unchoose);
        }
        //余额信息
        String balance = UserUtils.getInstance(mContext).getValue("USER_USBALANCE");
        // The balance counts as insufficient when it is missing, zero, or below payAmount, and an
        // empty payAmount counts as 0. For example, balance "50" with payAmount "80" takes this
        // branch. Non-numeric strings make parseDouble throw.
        if (TextUtils.isEmpty(balance) || Double.parseDouble(balance) == 0 ||
                Double.parseDouble(balance) < Double.parseDouble(TextUtils.isEmpty(item.payAmount) ? "0" : item.payAmount)) {
            // For an insufficient balance the balance row adds no click ids, and true is passed to
            // setGone for pay_item_unuse.
            if (item.detile.contains("余额支付")) {
                helper.setGone(R.id.pay_item_unuse, true);
            } else {
                helper.addOnClickListener(R.id.pay_item_paytype)
                        .addOnClickListener(R.id.pay_chose_paytype);
            }
        } else {
            if (item.detile.contains("余额支付")) {
                helper.addOnClickListener(R.id.pay_item_paytype)
                        .addOnClickListener(R.id.pay_chose_paytype)
                        .setGone(R.id.pay_item_unuse, false);
            } else {
                helper.addOnClickListener(R.id.pay_item_paytype)
                        .addOnClickListener(R.id.pay_chose_paytype);
            }
        }
        // Rows whose detile contains the balance-payment text show that label with the stored
        // balance, formatted as a price, in parentheses. Other rows show detile unchanged.
        helper.setText(R.id.pay_paytype_text, item.detile.contains("余额支付") ? "余额支付(¥" + CommonUtils.formatPrice(balance) + ")" :
                item.detile)
                .setImageResource(R.id.pay_paytype_icon, item.icons);
    }
}
