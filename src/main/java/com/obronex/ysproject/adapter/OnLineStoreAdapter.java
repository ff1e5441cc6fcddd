/*
 * Binds product cards for an online store list from SearchBean items, using the guess-you-like
 * card layout. Which price views appear follows the same priceDesc and state rule as
 * NewUserAdapter. The image loads with a corner value of 2, and card taps reach the host through
 * the guess_youlike_item child-click id.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class OnLineStoreAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {
    /**
     * Static, so its value is shared by every instance of this adapter rather than held per list.
     */
    private static boolean mShowPrice;

    public OnLineStoreAdapter(List data) {
        super(R.layout.item_shopcar_guess_youlike_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        // setGone(true) means visible. When priceDesc is non-null and state is not "unMarket", the
        // youlike_price text itself and discount_price_lay show and price_lay1 hides; otherwise
        // only price_lay1 shows. Here the visibility rule targets the price TextView directly, not
        // a wrapping layout. Example: priceDesc "VIP" gives product_price_desc "VIP¥" followed by
        // the formatted discountPrice.
        helper.addOnClickListener(R.id.guess_youlike_item)
                .setText(R.id.youlike_name, item.name)
                .setGone(R.id.point_lay, item.discountPriceDesc != null && !"unMarket".equals(item.state))
                .setText(R.id.youlike_point, item.discountPriceDesc)
                .setGone(R.id.youlike_price, item.priceDesc != null && !"unMarket".equals(item.state))
                .setText(R.id.youlike_price, "¥" + CommonUtils.formatPrice(item.platPrice))
                .setGone(R.id.discount_price_lay, item.priceDesc != null && !"unMarket".equals(item.state))
                .setText(R.id.product_price_desc, item.priceDesc + "¥")
                .setText(R.id.youlike_discount_price, CommonUtils.formatPrice(item.discountPrice))
                .setGone(R.id.price1_unit, !"unMarket".equals(item.state))
                .setGone(R.id.price_lay1, item.priceDesc == null || "unMarket".equals(item.state))
                .setText(R.id.youlike_price1, "unMarket".equals(item.state) ? "待上市" : CommonUtils.formatPrice(item.platPrice));
        GlideUtils.loadRoundImageWithCorner(mContext, item.mainImg, helper.getView(R.id.youlike_goodsImg), 2);
    }

    /**
     * Writes the static field, so the value applies across all OnLineStoreAdapter instances at
     * once.
     */
    public void weatherShowPrice(boolean isShowPrice) {
        mShowPrice = isShowPrice;
    }
}
