/*
 * Shows one store benefit per row, putting each plain string of the list into the text view of
 * item_store_detile_benefits_layout.
 */
package com.obronex.ysproject.adapter;

import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;

import java.util.List;

/**
 * Dues: 店铺福利数据适配器类
 */
public class BenefitsAdapter extends BasicQuickAdapter<String, BasicViewHolder> {

    public BenefitsAdapter(@Nullable List<String> data) {
        super(R.layout.item_store_detile_benefits_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, String item) {
        super.convert(helper, item);
        // The string is set as it is, with no formatting or null handling in this method.
        helper.setText(R.id.store_detile_boons_text, item);
    }
}
