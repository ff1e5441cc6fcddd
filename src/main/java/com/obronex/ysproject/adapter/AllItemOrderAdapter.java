/*
 * Binds the goods lines of one order, one GoodsDetilesBean per row, inside the order card that
 * AllOrderAdapter builds after copying the order's total into each line's payAmount. Only the last
 * row shows that total, with its amount part colored; every other row clears the field.
 */
package com.obronex.ysproject.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.GoodsDetilesBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class AllItemOrderAdapter extends BasicQuickAdapter<GoodsDetilesBean, BasicViewHolder> {
    public AllItemOrderAdapter(List data) {
        super(R.layout.item_all_order_item_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, GoodsDetilesBean item) {
        super.convert(helper, item);
        // An empty payAmount shows 金额: ¥0 instead of formatting nothing.
        String allPrice = TextUtils.isEmpty(item.payAmount) ? "金额: ¥0" : "金额: ¥" + CommonUtils.formatPrice(item.payAmount);
        TextView amount = helper.getView(R.id.allorder_payAmount);

        // 金额只显示在最后一项
        if (helper.getAdapterPosition() == mData.size() - 1) {
            SpannableString builder = new SpannableString(allPrice);
            // The span starts at index 3, the space after 金额:, so for "金额: ¥12.50" (length 10) it
            // colors " ¥12.50" and leaves the label plain.
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_EF4A02)), 3, allPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            amount.setText(builder, TextView.BufferType.SPANNABLE);
        } else {
            amount.setText("");
        }
        // Any detailState other than exactly normal, null included, shows unnormal_text filled
        // with detailStateDesc.
        if ("normal".equals(item.detailState)) {
            helper.setVisible(R.id.unnormal_text, false);
        } else {
            helper.setVisible(R.id.unnormal_text, true);
        }
        // The corner badge and the spec block show only when their strings are non-empty; an empty
        // buyNum reads ×0.
        helper.setGone(R.id.ic_corner, !TextUtils.isEmpty(item.cornerIcon))
                .setGone(R.id.allorder_skuName_lay, !TextUtils.isEmpty(item.skuName))
                .setText(R.id.unnormal_text, item.detailStateDesc)
                .setText(R.id.allorder_goodName, item.goodName)
                .setText(R.id.allorder_skuName, item.skuName)
                .setText(R.id.allorder_price, "¥" + CommonUtils.formatPrice(item.platPrice))
                .setText(R.id.allorder_num, TextUtils.isEmpty(item.buyNum) ? "×0" : "×" + item.buyNum)
                .addOnClickListener(R.id.all_order_item);

        // cornerIcon is loaded even when empty, while its view stays hidden.
        GlideUtils.loadImage(mContext, item.cornerIcon, helper.getView(R.id.ic_corner));
        GlideUtils.loadImage(mContext, item.goodImg, helper.getView(R.id.allorder_goodImg));
    }
}
