/*
 * Renders recommendation cards whose price area depends on item.state and on whether priceDesc and
 * discountPriceDesc are present; a "salesOut" state adds an overlay image. weatherShowPrice only
 * writes a static flag.
 */
package com.obronex.ysproject.adapter;


import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.NewUserBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class GuessYourLikeAdapter extends BasicQuickAdapter<NewUserBean.DataBean, BasicViewHolder> {
    /**
     * Static, so a value stored through any instance is seen by every instance of this adapter.
     */
    private static boolean mShowPrice;

    public GuessYourLikeAdapter(List data) {
        super(R.layout.item_shopcar_guess_youlike_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, NewUserBean.DataBean item) {
        super.convert(helper, item);
        // discount_price_lay and price_lay1 get exactly opposite flags: priceDesc present with a
        // state other than "unMarket" flags discount_price_lay, and any other case flags
        // price_lay1. For example, state "unMarket" flags price_lay1, clears price1_unit and shows
        // 待上市 instead of a formatted platPrice.
        helper.addOnClickListener(R.id.guess_youlike_item)
                .setText(R.id.youlike_name, item.name)
                .setGone(R.id.point_lay, item.discountPriceDesc != null && !("unMarket".equals(item.state)))
                .setText(R.id.youlike_point, item.discountPriceDesc)
                .setGone(R.id.youlike_price, item.priceDesc != null && !("unMarket".equals(item.state)))
                .setText(R.id.youlike_price, "¥" + CommonUtils.formatPrice(item.platPrice))
                .setGone(R.id.discount_price_lay, item.priceDesc != null && !("unMarket".equals(item.state)))
                .setText(R.id.product_price_desc, item.priceDesc + "¥")
                .setText(R.id.youlike_discount_price, CommonUtils.formatPrice(item.discountPrice))
                .setGone(R.id.price1_unit, !("unMarket".equals(item.state)))
                .setGone(R.id.price_lay1, item.priceDesc == null || ("unMarket".equals(item.state)))
                .setText(R.id.youlike_price1, "unMarket".equals(item.state) ? "待上市" : CommonUtils.formatPrice(item.platPrice));


        // Only "salesOut" flags the overlay layout and loads stateImg into it; any other state
        // clears the flag, so a recycled card drops the overlay.
        if ("salesOut".equals(item.state)) {
            helper.setGone(R.id.youlike_bgimg_lay, true);
            GlideUtils.loadRoundImageNew(mContext, item.stateImg, helper.getView(R.id.youlike_bgimg));
        } else {
            helper.setGone(R.id.youlike_bgimg_lay, false);
        }
        GlideUtils.loadRoundImageWithCorner(mContext, item.mainImg, helper.getView(R.id.youlike_goodsImg), 2);
    }

    public void weatherShowPrice(boolean isShowPrice) {
        mShowPrice = isShowPrice;
    }
}
