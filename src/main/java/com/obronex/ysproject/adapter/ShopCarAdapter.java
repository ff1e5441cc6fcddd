/*
 * Binds shopping-cart rows: each ShopCarBean fills one item_shopcar_list_layout row with its
 * selection icon, name, specification, price, quantity and image. Taps on the row's buttons are
 * only registered here as child clicks, so the screen holding the adapter decides what select,
 * quantity change, delete, specification and collect do.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.ShopCarBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class ShopCarAdapter extends BasicQuickAdapter<ShopCarBean, BasicViewHolder> {
    public ShopCarAdapter(List<ShopCarBean> data) {
        super(R.layout.item_shopcar_list_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, ShopCarBean item) {
        super.convert(helper, item);
        // Both branches set the icon, so a recycled row never keeps the previous item's selection
        // mark.
        if (item.isCheck) {
            helper.setImageResource(R.id.item_shopcar_choose_icon, R.mipmap.ic_shopcar_choose);
        } else {
            helper.setImageResource(R.id.item_shopcar_choose_icon, R.mipmap.ic_shopcar_unchoose);
        }
        // The specification block is visible only for a non-empty skuName, while the skuName label
        // itself is filled either way.
        helper.addOnClickListener(R.id.content).setVisible(R.id.ac_shopcar_sku, !TextUtils.isEmpty(item.skuName))
                .setText(R.id.ac_shopcar_goodName, item.goodName)
                .setText(R.id.ac_shopcar_skuName, "已选规格：" + item.skuName)
                .setText(R.id.ac_shopcar_price, "¥" + CommonUtils.formatPrice(item.platPrice))
                .setText(R.id.ac_shopcar_num, item.num)
                .addOnClickListener(R.id.ac_shopcar_sku)
                .addOnClickListener(R.id.ac_shopcar_delete_nums)
                .addOnClickListener(R.id.ac_shopcar_add_nums)
                .addOnClickListener(R.id.item_shopcar_delete_item)
                .addOnClickListener(R.id.item_shopcar_choose)
                .addOnClickListener(R.id.ac_shopcar_num)
                .addOnClickListener(R.id.item_shopcar_collect_item);
        GlideUtils.loadCarImage(mContext, item.goodImg, helper.getView(R.id.ac_shopcar_goodImg), 15);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal the row position, so an item's id shifts when rows before it are inserted or
        // removed.
        return position;
    }
}
