/*
 * Lists the stores where an item can be used. Each row shows a logo, the name, a goods count and a
 * check icon that mirrors isCheck.
 */
package com.obronex.ysproject.adapter;

import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

/**
 * 适用门店列表适配器
 */
public class CanUsedShopListAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {

    public CanUsedShopListAdapter(@Nullable List<SearchBean> data) {
        super(R.layout.item_canuse_shop_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        // The check icon is always shown, and its image depends only on item.isCheck, so a
        // selection change appears only after the host updates that flag and the row is bound
        // again. Both the row and its join button report child clicks.
        helper.setGone(R.id.cause_shop_choose, true)
                .setText(R.id.cause_shop_name, item.name)
                .setText(R.id.cause_shop_numbers, "共" + item.goodNums + "件商品")
                .setImageResource(R.id.cause_shop_choose, item.isCheck ? R.mipmap.ic_shopcar_choose : R.mipmap.ic_shopcar_unchoose)
                .addOnClickListener(R.id.cause_shop_item, R.id.cause_jointo_shop);
        // The logo is loaded through loadCarImage with 15 as its last argument.
        GlideUtils.loadCarImage(mContext, item.logo, helper.getView(R.id.cause_shop_image), 15);
    }
}
