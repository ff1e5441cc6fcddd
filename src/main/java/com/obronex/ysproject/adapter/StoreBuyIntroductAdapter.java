/*
 * Lists ExtInfosBean purchase-notice entries, each with a title, its content text, and a divider
 * line whose state follows the item's isShowLine flag.
 */
package com.obronex.ysproject.adapter;

import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.StoreProductDetileBean;

import java.util.List;

/**
 * 商家  - 产品  - 购买须知
 */

public class StoreBuyIntroductAdapter extends BasicQuickAdapter<StoreProductDetileBean.DataBean.ExtInfosBean, BasicViewHolder> {
    public StoreBuyIntroductAdapter(@Nullable List<StoreProductDetileBean.DataBean.ExtInfosBean> data) {
        super(R.layout.item_store_detile_buyintroduce_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, StoreProductDetileBean.DataBean.ExtInfosBean item) {
        super.convert(helper, item);

        // The inverse of isShowLine is passed to setGone, so the divider changes per item with
        // that flag. The title and content are written without null or empty checks.
        helper.setGone(R.id.store_project_buy_line, !item.isShowLine)
                .setText(R.id.store_project_buy_title, item.title)
                .setText(R.id.store_project_buy_content, item.content);

    }
}
