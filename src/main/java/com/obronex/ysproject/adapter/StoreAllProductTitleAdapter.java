/*
 * Renders category tabs from StoreProductListBean.DataBean entries. The isCheck flag selects
 * either white text on one rounded background or grey text on another. The label prefers
 * categoryName and falls back to categoryName2, and taps on the tab item are exposed as child
 * clicks.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.StoreProductListBean;

import java.util.List;

/**
 * 门店所有项目标题
 */

public class StoreAllProductTitleAdapter extends BasicQuickAdapter<StoreProductListBean.DataBean, BasicViewHolder> {

    public StoreAllProductTitleAdapter(@Nullable List<StoreProductListBean.DataBean> data) {
        super(R.layout.item_store_detile_submittitle_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, StoreProductListBean.DataBean item) {
        super.convert(helper, item);

        // Both text color and background are set in each branch, so a recycled tab always matches
        // its current isCheck value.
        if (item.isCheck) {
            helper.setTextColor(R.id.hot_introduce, ContextCompat.getColor(mContext, R.color.color_white))
                    .setBackgroundRes(R.id.store_detitle_subtitle_lay, R.drawable.bg_round_55_o2c8bc);
        } else {
            helper.setTextColor(R.id.hot_introduce, ContextCompat.getColor(mContext, R.color.color_666666))
                    .setBackgroundRes(R.id.store_detitle_subtitle_lay, R.drawable.bg_round_51_f3f3f3);
        }

        // The nested ternary picks categoryName when it is non-empty, otherwise categoryName2 when
        // that is non-empty, otherwise an empty string. For example, categoryName "" with
        // categoryName2 "Hair" shows "Hair".
        helper.addOnClickListener(R.id.store_detitle_submit_item)
                .setText(R.id.hot_introduce, TextUtils.isEmpty(item.categoryName) ?
                        TextUtils.isEmpty(item.categoryName2) ? "" : item.categoryName2 : item.categoryName);
    }
}
