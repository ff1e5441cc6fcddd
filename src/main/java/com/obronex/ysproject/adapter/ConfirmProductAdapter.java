/*
 * Binds one product line of a confirm-order group: image, corner badge, name, SKU, price, quantity
 * and purchase limit. The minus, plus and count views are only registered as child clicks, and the
 * parent group adapter changes buyNum in response.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;
import android.view.View;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.GoodsDetilesBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

/**
 * 确认订单商品
 **/
public class ConfirmProductAdapter extends BasicQuickAdapter<GoodsDetilesBean, BasicViewHolder> {

    public ConfirmProductAdapter(List data) {
        super(R.layout.item_confirm_product_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, GoodsDetilesBean item) {
        super.convert(helper, item);
        // INVISIBLE rather than GONE keeps the SKU row's space, so rows with and without a SKU
        // name line up.
        if (TextUtils.isEmpty(item.skuName)) {
            helper.itemView.findViewById(R.id.skuName_lay).setVisibility(View.INVISIBLE);
        } else {
            helper.itemView.findViewById(R.id.skuName_lay).setVisibility(View.VISIBLE);
        }
        // The quantity stepper shows only when allowModifyBuyNum is set, and the limit label only
        // when limitNum is non-null. The plain count reads like "x2".
        helper.addOnClickListener(R.id.confirm_delete_nums)
                .addOnClickListener(R.id.confirm_add_nums)
                .addOnClickListener(R.id.confirm_nums)
                .setVisible(R.id.confirm_number, item.allowModifyBuyNum)
                .setText(R.id.confirm_nums, item.buyNum)
                .setText(R.id.confirm_goodName, TextUtils.isEmpty(item.goodName) ? "" : item.goodName)
                .setText(R.id.confirm_skuName, item.skuName)
                .setText(R.id.confirm_price, CommonUtils.formatPrice(item.platPrice))
                .setText(R.id.confirm_num, (item.allowModifyBuyNum && item.buyNum.equals(1)) ? "" : "x" + item.buyNum)
                .setGone(R.id.confirm_limitNum, item.limitNum!=null)
                .setGone(R.id.ic_corner, item.cornerIcon != null)
                .setText(R.id.confirm_limitNum, "限购:" + item.limitNum);


        // Product image is loaded with a corner radius of 5.
        GlideUtils.loadCarImage(mContext, item.goodImg, helper.getView(R.id.confirm_image), 5);
        GlideUtils.loadImage(mContext, item.cornerIcon, helper.getView(R.id.ic_corner));
    }
}
