/*
 * Binds each refill card row from a SearchBean, showing its platform price and discount. It
 * registers the card view for child clicks, which BaseQuickAdapter forwards to its
 * item-child-click listener.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;

import java.util.List;

public class StoreReFillCardAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {
    public StoreReFillCardAdapter(List data) {
        super(R.layout.item_refillcard_buy_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        // discount is trimmed before being wrapped in its label, so a null discount throws
        // NullPointerException; platPrice is shown as given.
        helper.addOnClickListener(R.id.store_refillcard)
                .setText(R.id.store_refillcard_platPrice, item.platPrice)
                .setText(R.id.store_refillcard_discount, "折扣:" + item.discount.trim() + "折");
    }
}
