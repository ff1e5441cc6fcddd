/*
 * Binds the favourites list. Each product row shows an image, the name and prices, and, depending
 * on sale state and cart permission, an add-to-cart button or a status overlay image. A selection
 * box appears in edit mode, which the static showCheck flag switches for every instance at once.
 * The row, the selection box, the cart button and the product block all report child clicks for
 * the host to handle.
 */
package com.obronex.ysproject.adapter;

import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

/**
 * 收藏列表适配器
 */
public class CollectAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {

    /**
     * Because the flag is static, all CollectAdapter instances share it and it outlives any single
     * adapter.
     */
    private static boolean mChoose;

    public CollectAdapter(@Nullable List<SearchBean> data) {
        super(R.layout.item_collect_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        // Prices use two layouts. When priceDesc is non-null and the state is not unMarket, the
        // point line, the platform price and the discount layout are shown. Otherwise price_lay1
        // is shown instead, with 待上市 in place of the price and the unit hidden for unMarket items.
        helper.addOnClickListener(R.id.collect_item)
                .addOnClickListener(R.id.collect_choose)
                .addOnClickListener(R.id.collect_add_shopcar)
                .setImageResource(R.id.collect_choose_icon, item.isCheck ? R.mipmap.ic_shopcar_choose : R.mipmap.ic_shopcar_unchoose)
                .setGone(R.id.collect_choose, mChoose)
                .setText(R.id.collect_name, item.name)
                .setGone(R.id.point_lay, (item.discountPriceDesc != null && !"unMarket".equals(item.state)))
                .setText(R.id.collect_point, item.discountPriceDesc)
                .setGone(R.id.collect_price, (item.priceDesc != null && !"unMarket".equals(item.state)))
                .setText(R.id.collect_price, "¥" + CommonUtils.formatPrice(item.platPrice))
                .setGone(R.id.discount_price_lay, (item.priceDesc != null && !"unMarket".equals(item.state)))
                .setText(R.id.product_price_desc, item.priceDesc + "¥")
                .setText(R.id.collect_discount_price, CommonUtils.formatPrice(item.discountPrice))
                .setGone(R.id.price_lay1, (item.priceDesc == null || "unMarket".equals(item.state)))
                .setGone(R.id.price1_unit, !"unMarket".equals(item.state))
                .setText(R.id.collect_price1, "unMarket".equals(item.state) ? "待上市" : CommonUtils.formatPrice(item.platPrice))
                .addOnClickListener(R.id.sort_product_lay);

        // Rules for the overlay and the cart button: when addCart is false, both are hidden. For
        // onSale items, the cart button shows unless the type is newZone. For salesOut items, the
        // stateImg overlay shows and the cart button is hidden. For unMarket and offSale items,
        // both are hidden.
        if (!item.addCart) {
            helper.setGone(R.id.sort_product_bgimg_lay, false)
                    .setGone(R.id.collect_add_shopcar, false);
        } else if ("onSale".equals(item.state)) {
            if ("newZone".equals(item.type)) {
                helper.setGone(R.id.sort_product_bgimg_lay, false)
                        .setGone(R.id.collect_add_shopcar, false);
            } else {
                helper.setGone(R.id.sort_product_bgimg_lay, false)
                        .setGone(R.id.collect_add_shopcar, true);
            }
        } else if ("unMarket".equals(item.state)) {
            helper.setGone(R.id.sort_product_bgimg_lay, false)
                    .setGone(R.id.collect_add_shopcar, false);
        } else if ("salesOut".equals(item.state)) {
            helper.setGone(R.id.sort_product_bgimg_lay, true)
                    .setGone(R.id.collect_add_shopcar, false);
            GlideUtils.loadImage(mContext, item.stateImg, helper.getView(R.id.sort_product_bgimg));
        } else if ("offSale".equals(item.state)) {
            // offSale hides both the overlay and the cart button.
            helper.setGone(R.id.sort_product_bgimg_lay, false)
                    .setGone(R.id.collect_add_shopcar, false);
        }
        // The main image is loaded through loadRoundImageWithCorner with 4 as its corner argument.
        GlideUtils.loadRoundImageWithCorner(mContext, item.mainImg, helper.getView(R.id.collect_mainImg), 4);
    }

    /**
     * Sets the shared edit-mode flag. Rows pick it up only when they are bound again.
     */
    public static void showCheck(boolean isShow) {
        mChoose = isShow;
    }
}
