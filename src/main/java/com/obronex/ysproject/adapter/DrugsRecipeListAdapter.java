/*
 * Lists the drugs of a prescription, one row each with name, spec, dose text and quantity.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.DrugsBean;

import java.util.List;

public class DrugsRecipeListAdapter extends BasicQuickAdapter<DrugsBean.DataBean.Drugs, BasicViewHolder> {

    public DrugsRecipeListAdapter(List data) {
        super(R.layout.item_drugs_recipe_list, data);
    }


    @Override
    protected void convert(BasicViewHolder helper, DrugsBean.DataBean.Drugs item) {
        super.convert(helper, item);
        // The quantity gets an "x" prefix, so a buyNum of 2 shows "x2"; the other fields are
        // copied as they are.
        helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_buy_num, "x" + item.buyNum)
                .setText(R.id.tv_sku_name, item.skuName)
                .setText(R.id.tv_usage_dose, item.usageDose);
    }
}
