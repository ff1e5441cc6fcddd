/*
 * Binds store rows from ShopListBean.DataBean, showing each store's name and full address; a tap
 * on shop_item is reported as a child click so the hosting screen can act on the chosen store by
 * position.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.ShopListBean;

import java.util.List;

public class ShopListAdapter extends BasicQuickAdapter<ShopListBean.DataBean, BasicViewHolder> {
    public ShopListAdapter(List<ShopListBean.DataBean> data) {
        super(R.layout.item_shop_list_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, ShopListBean.DataBean item) {
        super.convert(helper, item);
        helper.setText(R.id.shop_name, item.name)
                .setText(R.id.shop_fullAddress, item.fullAddress)
                .addOnClickListener(R.id.shop_item);

    }
}
