/*
 * Binds each tip's name and value into the two text views of item_drugs_directions, one row per
 * tip. DrugsDetailAdapter creates one of these for every product section it binds and passes the
 * tips list in directly.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.GoodsInfoBean;

import java.util.List;

public class DrugsDirectionsAdapter extends BasicQuickAdapter<GoodsInfoBean.DataBean.Tips, BasicViewHolder> {

    public DrugsDirectionsAdapter(List data) {
        super(R.layout.item_drugs_directions, data);
    }


    @Override
    protected void convert(BasicViewHolder helper, GoodsInfoBean.DataBean.Tips item) {
        super.convert(helper, item);
        helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_value, item.value);
    }

}
