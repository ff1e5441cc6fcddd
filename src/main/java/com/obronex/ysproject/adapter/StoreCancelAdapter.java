/*
 * Renders redemption rows from SearchBean. Each row shows a check image from isCheck, a quantity
 * that defaults to "1", a price prefixed with "¥", the name, and the main image. Four child-click
 * targets (decrease, edit count, increase, check area) let the host change num or isCheck and
 * rebind the row.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

/**
 * 门店核销项目
 */

public class StoreCancelAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {
    public StoreCancelAdapter(@Nullable List<SearchBean> data) {
        super(R.layout.item_store_cancel_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);

        // The check image is replaced on every bind, so a recycled row always matches its current
        // isCheck value.
        if (item.isCheck) {
            helper.setImageResource(R.id.store_cancel_code_check, R.mipmap.ic_shopcar_choose);
        } else {
            helper.setImageResource(R.id.store_cancel_code_check, R.mipmap.ic_shopcar_unchoose);
        }


        // An empty or null num is only displayed as "1". The field itself is left unchanged, so
        // code reading item.num still sees the empty value. The price text is "¥" followed by
        // CommonUtils.formatPrice applied to platPrice.
        helper.addOnClickListener(R.id.store_cancel_code_delete_nums)
                .addOnClickListener(R.id.store_cancel_code_changeNums)
                .addOnClickListener(R.id.store_cancel_code_add_nums)
                .addOnClickListener(R.id.store_cancel_code_check_lay)
                .setText(R.id.store_cancel_code_num, TextUtils.isEmpty(item.num) ?
                        "1" : item.num)
                .setText(R.id.order_price, "¥" + CommonUtils.formatPrice(item.platPrice))
                .setText(R.id.store_cancel_code_name, item.name);

        // The image address in item.mainImg is loaded into the row's image view.
        GlideUtils.loadImage(mContext, item.mainImg, helper.getView(R.id.store_cancel_code_image));
    }

}
