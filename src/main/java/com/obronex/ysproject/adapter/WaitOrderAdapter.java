/*
 * Binds each ordered product row with its name, spec text, formatted price, quantity and a
 * Glide-loaded image, and exposes the whole row as a child click target.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.GoodsDetilesBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class WaitOrderAdapter extends BasicQuickAdapter<GoodsDetilesBean, BasicViewHolder> {
    public WaitOrderAdapter(@Nullable List<GoodsDetilesBean> data) {
        super(R.layout.item_wait_order_item_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, GoodsDetilesBean item) {
        super.convert(helper, item);
        // A null or empty skuName shows as blank. The price gets a ¥ prefix after
        // CommonUtils.formatPrice, and the quantity gets an x prefix, so a buyNum of 3 reads x3.
        helper.setText(R.id.allorder_goodName,item.goodName)
                .setText(R.id.allorder_skuName,TextUtils.isEmpty(item.skuName)?"":item.skuName)
                .setText(R.id.allorder_payAmount,"¥"+ CommonUtils.formatPrice(item.platPrice))
                .setText(R.id.allorder_price_num,"x"+item.buyNum)
                .addOnClickListener(R.id.all_order_item);
        GlideUtils.loadImage(mContext,item.goodImg,helper.getView(R.id.allorder_goodImg));
    }
}
