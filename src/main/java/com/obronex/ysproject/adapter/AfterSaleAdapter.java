/*
 * Binds after-sale records from SearchBean into rows with the product image, name and spec, the
 * refund type and state, and the refund amount, plus delete and detail buttons.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class AfterSaleAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {
    public AfterSaleAdapter(List data) {
        super(R.layout.item_after_sale_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        // The icon is picked by exact match on refundTypeText: 退款 (refund) gives the money icon,
        // 退货 (return) the product icon, and any other value passes 0, which shows no image.
        helper.setImageResource(R.id.after_sale_orderState_image, "退款".equals(item.refundTypeText) ? R.mipmap.ic_aftersale_money : "退货".equals(item.refundTypeText) ? R.mipmap.ic_after_sale_product : 0)
                .addOnClickListener(R.id.after_sale_deleteorder)
                .addOnClickListener(R.id.after_sale_detile)
                .setText(R.id.after_sale_orderState, item.refundTypeText)
                .setText(R.id.after_sale_goodName, item.goodName)
                .setGone(R.id.after_sale_skuName, !TextUtils.isEmpty(item.skuName))
                .setText(R.id.after_sale_skuName, "规格：" + item.skuName)
                .setText(R.id.after_sale_payAmount, "退款：¥" + CommonUtils.formatPrice(item.amount))
                .setText(R.id.after_sale_goodState, item.refundStateText)
                .setText(R.id.after_sale_success, "退款金额：¥" + CommonUtils.formatPrice(item.amount));
        // goodImg loads with a corner radius of 4.
        GlideUtils.loadRoundImageWithCorner(mContext, item.goodImg, helper.getView(R.id.after_sale_goodImg), 4);

    }
}
