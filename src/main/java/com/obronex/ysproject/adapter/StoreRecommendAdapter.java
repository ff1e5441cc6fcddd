package com.obronex.ysproject.adapter;

import android.widget.ImageView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.StoreDetileItemBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class StoreRecommendAdapter extends BasicQuickAdapter<StoreDetileItemBean, BasicViewHolder> {
    public StoreRecommendAdapter(List data) {
        super(R.layout.item_store_detile_recommend_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, StoreDetileItemBean item) {
        super.convert(helper, item);
        // Two price layouts share the row. price_lay and discount_price_lay depend on
        // discountPrice differing from platPrice; price_lay1 covers the rest (no discount, equal
        // prices, or "unMarket"). An "unMarket" item shows "待上市" in place of its price.
        // marketPrice must be non-null whenever platPrice is, since equals is called on it.
        // point_lay depends on discountPriceDesc being non-null and not "0", and is hidden for
        // "unMarket".
        helper.addOnClickListener(R.id.store_detitle_product_lay)
                .setText(R.id.store_detile_recommend_name, item.name)
                .setGone(R.id.point_lay, item.discountPriceDesc != null && !item.discountPriceDesc.equals("0") && !"unMarket".equals(item.state))
                .setText(R.id.store_detile_point, item.discountPriceDesc)
                .setGone(R.id.price_lay, item.platPrice != null && item.discountPrice != null && !item.discountPrice.equals(item.platPrice) && !"unMarket".equals(item.state))
                .setText(R.id.store_detile_price, CommonUtils.formatPrice(item.platPrice))
                .setGone(R.id.store_detile_marketPrice, item.platPrice != null && !item.marketPrice.equals(item.platPrice))
                .setText(R.id.store_detile_marketPrice, "原价：" + CommonUtils.formatPrice(item.marketPrice))

                .setGone(R.id.discount_price_lay, item.platPrice != null && item.discountPrice != null && !item.discountPrice.equals(item.platPrice) && !"unMarket".equals(item.state))
                .setText(R.id.price_desc, item.priceDesc == null ? "活动后:¥" : item.priceDesc + "¥")
                .setText(R.id.store_detile_discount_price, CommonUtils.formatPrice(item.discountPrice))
                .setGone(R.id.price1_unit, !"unMarket".equals(item.state))

                .setGone(R.id.price_lay1, item.discountPrice == null || (item.platPrice != null && item.discountPrice.equals(item.platPrice)) || "unMarket".equals(item.state))
                .setText(R.id.store_detile_price1, "unMarket".equals(item.state) ? "待上市" : item.platPrice)
                .setGone(R.id.store_detile_marketPrice1, item.platPrice != null && !item.marketPrice.equals(item.platPrice))
                .setText(R.id.store_detile_marketPrice1, "原价：" + CommonUtils.formatPrice(item.marketPrice));
        ImageView recommendMainImg = helper.getView(R.id.store_detile_recommend_mainImg);
        GlideUtils.loadRoundImageWithCorner(mContext, item.mainImg, recommendMainImg, 4);

    }

}
