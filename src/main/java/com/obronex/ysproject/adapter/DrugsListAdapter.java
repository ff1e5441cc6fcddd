/*
 * Renders drug cards from DrugsBean list items: title in fake bold, prescription badge, price and
 * an image with corner value 14. The add-to-cart button and the card itself are routed as child
 * clicks to the listener the host sets. The price area switches on discountPriceDesc.
 */
package com.obronex.ysproject.adapter;

import android.widget.TextView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.DrugsBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class DrugsListAdapter extends BasicQuickAdapter<DrugsBean.DataBean.ListBean, BasicViewHolder> {

    public DrugsListAdapter(List data) {
        super(R.layout.item_drugs_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, DrugsBean.DataBean.ListBean item) {
        super.convert(helper, item);
        TextView title = helper.getView(R.id.sort_product_title);
        title.getPaint().setFakeBoldText(true);//字体加粗
        // The discount rows and the plain price row get opposite flags. A non-null
        // discountPriceDesc flags the coupon and discount rows, and null flags price_lay1. Both
        // show platPrice as given, unformatted.
        helper.addOnClickListener(R.id.sort_product_add_shopcar)//添加购物车
                .setText(R.id.sort_product_title, item.goodName)
                .setGone(R.id.item_type_lay, item.isChufang)
                .setGone(R.id.point_coupon_lay, item.discountPriceDesc != null ? true : false)
                .setGone(R.id.discount_price_lay, item.discountPriceDesc != null ? true : false)
                .setText(R.id.product_price_desc, "活动后：¥")
                .setText(R.id.sort_product_paymoney, item.platPrice)
                .setGone(R.id.price_lay1, item.discountPriceDesc == null ? true : false)
                .setText(R.id.sort_product_price1, item.platPrice)
                .addOnClickListener(R.id.sort_product_add_shopcar).addOnClickListener(R.id.sort_product_lay);

        GlideUtils.loadRoundImageWithCorner(mContext, item.goodImg, helper.getView(R.id.sort_product_iamge), 14);

    }



    /**
     * Counts only the items in mData, so no rows beyond the data are reported.
     */
    @Override
    public int getItemCount() {
        return mData.size();
    }
}
