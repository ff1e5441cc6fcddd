/*
 * Binds a product in the list of goods a coupon can or cannot be used on: title, main image,
 * prices and a sales-state overlay. The add-to-cart button and the whole row are child-click
 * targets. Price rows switch on priceDesc and on the unMarket state, and the cart button and
 * overlay switch on addCart and state.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

/**
 * 选择可用优惠券 商品排除商品列表
 **/
public class CouponCanUseProductAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {
    public CouponCanUseProductAdapter(List data) {
        super(R.layout.item_usecoupon_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        // With priceDesc set and a state other than unMarket, the list price and discount block
        // are shown and the plain price block is hidden. With priceDesc null, only the plain block
        // appears, showing the formatted platPrice. In the unMarket state, the points, price and
        // discount rows are hidden, and the plain block shows "待上市" without its unit.
        helper.setGone(R.id.sort_product_lable, false)
                .setText(R.id.sort_product_title, item.name)
                .setGone(R.id.point_lay, (item.discountPriceDesc != null && !"unMarket".equals(item.state)))
                .setText(R.id.sort_product_point, item.discountPriceDesc)
                .setGone(R.id.sort_product_price, (item.priceDesc != null && !"unMarket".equals(item.state)))
                .setText(R.id.sort_product_price, "¥" + CommonUtils.formatPrice(item.platPrice))
                .setGone(R.id.discount_price_lay, (item.priceDesc != null && !"unMarket".equals(item.state)))
                .setText(R.id.product_price_desc, item.priceDesc + "¥")
                .setText(R.id.sort_product_discount_price, CommonUtils.formatPrice(item.discountPrice))
                .setGone(R.id.price1_unit, !"unMarket".equals(item.state))
                .setGone(R.id.price_lay1, item.priceDesc == null || "unMarket".equals(item.state))
                .setText(R.id.sort_product_price1, "unMarket".equals(item.state) ? "待上市" : CommonUtils.formatPrice(item.platPrice))
                .addOnClickListener(R.id.sort_product_add_shopcar)
                .addOnClickListener(R.id.sort_product_lay);


        // When addCart is false the add-to-cart button is always hidden, whatever the state. Only
        // salesOut shows the overlay image. offSale hides both the overlay and the button.
        // Unknown states change neither view.
        if (!item.addCart) {
            helper.setGone(R.id.sort_product_bgimg_lay, false)
                    .setGone(R.id.sort_product_add_shopcar, false);
        } else if ("onSale".equals(item.state)) {
            helper.setGone(R.id.sort_product_bgimg_lay, false)
                    .setGone(R.id.sort_product_add_shopcar, true);
        } else if ("unMarket".equals(item.state)) {
            helper.setGone(R.id.sort_product_bgimg_lay, false)
                    .setGone(R.id.sort_product_add_shopcar, false);
        } else if ("salesOut".equals(item.state)) {
            helper.setGone(R.id.sort_product_bgimg_lay, true)
                    .setGone(R.id.sort_product_add_shopcar, false);
            // The overlay image is loaded only in the salesOut branch; other branches hide its
            // container.
            GlideUtils.loadImage(mContext, item.stateImg, helper.getView(R.id.sort_product_bgimg));
        } else if ("offSale".equals(item.state)) {
            helper.setGone(R.id.sort_product_bgimg_lay, false)
                    .setGone(R.id.sort_product_add_shopcar, false);
        }
        // The main product image is loaded in every state.
        GlideUtils.loadImage(mContext, item.mainImg, helper.getView(R.id.sort_product_iamge));
    }
}
