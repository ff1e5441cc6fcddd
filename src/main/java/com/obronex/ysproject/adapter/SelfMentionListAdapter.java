/*
 * Binds each GoodsDetilesBean to a line with the goods name, buy count, spec text, a state label
 * and a rounded-corner image.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.GoodsDetilesBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class SelfMentionListAdapter extends BasicQuickAdapter<GoodsDetilesBean, BasicViewHolder> {

    public SelfMentionListAdapter(List data) {
        super(R.layout.item_self_mention_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, GoodsDetilesBean item) {
        super.convert(helper, item);
        // An empty or null skuName shows the literal 规格：无, and otherwise skuName follows the 规格：
        // prefix. The state label shows detailStateDesc only when detailState is "complete", and a
        // null detailState throws here.
        helper.setText(R.id.tv_good_name,item.goodName)
               .setText(R.id.tv_buy_num,item.buyNum)
               .setText(R.id.tv_sku_name,TextUtils.isEmpty(item.skuName) ? "规格：无" : "规格：" + item.skuName)
               .setGone(R.id.order_type,item.detailState.equals("complete"))
               .setText(R.id.order_type,item.detailStateDesc);
        GlideUtils.loadRoundImageWithCorner(mContext, item.goodImg, helper.getView(R.id.iv_good_img),4);
    }
}
