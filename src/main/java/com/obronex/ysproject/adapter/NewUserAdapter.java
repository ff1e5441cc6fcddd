/*
 * Binds one new-user product card per NewUserBean.DataBean. It chooses which price blocks appear
 * from the item's state and priceDesc, then loads the main image with a corner value of 5. Taps on
 * the card reach the host through the child-click id new_user_item.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.NewUserBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class NewUserAdapter extends BasicQuickAdapter<NewUserBean.DataBean, BasicViewHolder> {
    public NewUserAdapter(List data) {
        super(R.layout.item_newuser_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, NewUserBean.DataBean item) {
        super.convert(helper, item);
        // With BaseQuickAdapter's setGone, true means visible and false means gone, which leaves
        // two price cases. If priceDesc is non-null and state is not "unMarket", price_lay and
        // discount_price_lay show and price_lay1 hides; otherwise only price_lay1 shows. point_lay
        // shows on its own rule, needing discountPriceDesc non-null and a state other than
        // "unMarket". Example: with state "unMarket", price_lay1 shows "待上市" (not yet on sale) and
        // price1_unit is hidden.
        helper.addOnClickListener(R.id.new_user_item)
                .setText(R.id.new_user_name, item.name)
                .setGone(R.id.point_lay, item.discountPriceDesc != null && !"unMarket".equals(item.state))
                .setText(R.id.new_user_point, item.discountPriceDesc)
                .setGone(R.id.price_lay, item.priceDesc != null && !"unMarket".equals(item.state))
                .setText(R.id.new_user_price, "¥" + CommonUtils.formatPrice(item.platPrice))
                .setGone(R.id.discount_price_lay, item.priceDesc != null && !"unMarket".equals(item.state))
                .setText(R.id.product_price_desc, item.priceDesc + "¥")
                .setText(R.id.new_user_discount_price, CommonUtils.formatPrice(item.discountPrice))
                .setGone(R.id.price_lay1, item.priceDesc == null || "unMarket".equals(item.state))
                .setGone(R.id.price1_unit, !"unMarket".equals(item.state))
                .setText(R.id.new_user_price1, "unMarket".equals(item.state) ? "待上市" : CommonUtils.formatPrice(item.platPrice));
        GlideUtils.loadRoundImageWithCorner(mContext, item.mainImg, helper.getView(R.id.new_user_image), 5);
    }
}
