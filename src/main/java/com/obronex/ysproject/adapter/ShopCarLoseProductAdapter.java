/*
 * Lists cart products that can no longer be bought, using two row kinds: view type 0 inflates a
 * header-style layout and type 1 a product row. Both only register child clicks, leaving the
 * actions to the listener set by the screen.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicMultiItemQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.ShopCarBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class ShopCarLoseProductAdapter extends BasicMultiItemQuickAdapter<ShopCarBean, BasicViewHolder> {

    public ShopCarLoseProductAdapter(List<ShopCarBean> data) {
        super(data);
        addItemType(0, R.layout.item_shop_lose_headview_layout);
        addItemType(1, R.layout.item_shopcar_lose_list_layout);

    }

    @Override
    protected void convert(BasicViewHolder helper, ShopCarBean item) {
        super.convert(helper, item);
        // The branch follows the view type the row was inflated for, and rows of any other view
        // type get nothing bound beyond the base convert.
        switch (helper.getItemViewType()) {
            case 0:
                helper.addOnClickListener(R.id.shopcar_lose_product);
                break;
            case 1:
                helper.addOnClickListener(R.id.lost_item)
                        .setText(R.id.lost_goodName, item.goodName)
                        .setGone(R.id.lost_product_sku, !TextUtils.isEmpty(item.skuName))
                        .setText(R.id.lost_skuname, "已选规格：" + item.skuName);
                GlideUtils.loadRoundImageWithCorner(mContext, item.goodImg, helper.getView(R.id.lost_goodsImg), 4);
                break;
        }
    }
}
