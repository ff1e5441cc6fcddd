/*
 * Binds each BaseListEntity.DataBean search result to a row with its name, discount ratio, prices
 * and a rounded-corner main image, and registers the whole row, search_item, as a child click
 * target.
 */
package com.obronex.ysproject.adapter;


import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class SearchProductAdapter extends BasicQuickAdapter<BaseListEntity.DataBean, BasicViewHolder> {


    public SearchProductAdapter(List data) {
        super(R.layout.item_search_result_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, BaseListEntity.DataBean item) {
        super.convert(helper, item);
        // There are three price cases. With priceDesc set and state not unMarket, the ¥-prefixed
        // platPrice and the discount layout with discountPrice show. With priceDesc null, only
        // price_lay1 shows, holding platPrice. With unMarket, price_lay1 shows the literal 待上市 and
        // its unit is hidden. The discount ratio layout needs discountPriceDesc set and a state
        // other than unMarket.
        helper.addOnClickListener(R.id.search_item)
                .setText(R.id.search_name, item.name)
                .setGone(R.id.point_lay, item.discountPriceDesc != null  && !"unMarket".equals(item.state))
                .setText(R.id.search_point, item.discountPriceDesc)//折扣比
                .setGone(R.id.search_price,item.priceDesc != null && !"unMarket".equals(item.state))
                .setText(R.id.search_price, "¥" + CommonUtils.formatPrice(item.platPrice))
                .setGone(R.id.discount_price_lay, item.priceDesc != null && !"unMarket".equals(item.state))
                .setText(R.id.product_price_desc, item.priceDesc + "¥")
                .setText(R.id.search_discount_price, CommonUtils.formatPrice(item.discountPrice))//折扣价
                .setGone(R.id.price1_unit, !"unMarket".equals(item.state))
                .setGone(R.id.price_lay1,(item.priceDesc == null || "unMarket".equals(item.state)))
                .setText(R.id.search_price1,"unMarket".equals(item.state)?"待上市":CommonUtils.formatPrice(item.platPrice));

        GlideUtils.loadRoundImageWithCorner(mContext, item.mainImg, helper.getView(R.id.search_image), 4);

    }
}
