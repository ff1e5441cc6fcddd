/*
 * Binds the product cards inside each NewGiftAdapter section for StoreDetileItemBean, using the
 * card layout of NewUserAdapter. Which price blocks appear depends on comparing discountPrice with
 * platPrice, not on priceDesc. Card taps reach NewGiftAdapter's listener through the new_user_item
 * child-click id.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.StoreDetileItemBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class NewUserGiftItemAdapter extends BasicQuickAdapter<StoreDetileItemBean, BasicViewHolder> {
    public NewUserGiftItemAdapter(List data) {
        super(R.layout.item_newuser_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, StoreDetileItemBean item) {
        super.convert(helper, item);
        // price_lay and discount_price_lay show only when platPrice is non-null, differs from
        // discountPrice and state is not "unMarket". Example: platPrice "99" with discountPrice
        // "79" shows both prices and hides price_lay1. && binds tighter than ||, so price_lay1
        // shows when the two prices are equal, or whenever state is "unMarket" whatever the
        // prices. With platPrice null and another state, none of the three price blocks shows.
        // new_user_price1 takes platPrice as given, without formatPrice.
        helper.addOnClickListener(R.id.new_user_item)
                .setText(R.id.new_user_name, item.name)
                .setGone(R.id.point_lay, item.discountPriceDesc != null && !"unMarket".equals(item.state))
                .setText(R.id.new_user_point, item.discountPriceDesc)
                .setGone(R.id.price_lay, item.platPrice != null && !item.discountPrice.equals(item.platPrice) && !"unMarket".equals(item.state))
                .setText(R.id.new_user_price, CommonUtils.formatPrice(item.platPrice))
                .setGone(R.id.discount_price_lay, item.platPrice != null && !item.discountPrice.equals(item.platPrice) && !"unMarket".equals(item.state))
                .setText(R.id.new_user_discount_price, CommonUtils.formatPrice(item.discountPrice))
                .setGone(R.id.price1_unit, !"unMarket".equals(item.state))
                .setGone(R.id.price_lay1, item.platPrice != null && item.discountPrice.equals(item.platPrice) || "unMarket".equals(item.state))
                .setText(R.id.new_user_price1, "unMarket".equals(item.state) ? "待上市" : item.platPrice);
        GlideUtils.loadRoundImageWithCorner(mContext, item.mainImg, helper.getView(R.id.new_user_image), 5);
    }
}
