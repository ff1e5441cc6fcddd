/*
 * Renders one product card of a gift group: a name, a platform price prefixed with a yuan sign,
 * and an image with corner radius 5; the card is registered as clickable.
 */
package com.obronex.ysproject.adapter;


import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.StoreDetileItemBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class GiftProductAdapter extends BasicQuickAdapter<StoreDetileItemBean, BasicViewHolder> {
    public GiftProductAdapter(List data) {
        super(R.layout.item_gift_product_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, StoreDetileItemBean item) {
        super.convert(helper, item);
        // GiftAdapter's nested listener checks for this gift_item id before opening product
        // details; platPrice goes through CommonUtils.formatPrice before the ¥ prefix is added.
        helper.addOnClickListener(R.id.gift_item)
                .setText(R.id.gift_name, item.name)
                .setText(R.id.gift_price, "¥" + CommonUtils.formatPrice(item.platPrice));
        GlideUtils.loadRoundImageWithCorner(mContext, item.bigimg, helper.getView(R.id.gift_bigimag),5);
    }
}
