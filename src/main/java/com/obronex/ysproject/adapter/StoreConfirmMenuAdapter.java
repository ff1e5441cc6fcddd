/*
 * Lists GoodsDetilesBean.ContentsBean entries for an order being confirmed. Each row shows the
 * entry's subtitle and usable count, and its third text view is cleared.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.GoodsDetilesBean;

import java.util.List;

/**
 * 确认订单中的项目
 */

public class StoreConfirmMenuAdapter extends BasicQuickAdapter<GoodsDetilesBean.ContentsBean, BasicViewHolder> {

    public StoreConfirmMenuAdapter(@Nullable List<GoodsDetilesBean.ContentsBean> data) {
        super(R.layout.item_store_confirm_menu_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, GoodsDetilesBean.ContentsBean item) {
        super.convert(helper, item);

        // A null or empty subTitle or num is shown as an empty string. store_detile_project_num is
        // set to empty on every bind, so a recycled row never shows older text there.
        helper.setText(R.id.store_detile_project_extMealList_text, TextUtils.isEmpty(item.subTitle) ? "" : item.subTitle)
                .setText(R.id.store_detile_project_usableNum, TextUtils.isEmpty(item.num) ? "" : item.num)
                .setText(R.id.store_detile_project_num, "");
    }
}
