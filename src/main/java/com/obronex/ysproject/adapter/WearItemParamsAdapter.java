/*
 * Binds each parameter cell of the nested grid that WearItemAdapter builds for its type 0 rows,
 * putting the param's name and value into two text views.
 */
package com.obronex.ysproject.adapter;

import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.WearBean;

import java.util.List;

public class WearItemParamsAdapter extends BasicQuickAdapter<WearBean.DataBean.IndexsBean.ParamsBean, BasicViewHolder> {
    public WearItemParamsAdapter(@Nullable List<WearBean.DataBean.IndexsBean.ParamsBean> data) {
        super(R.layout.item_wear_params_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, WearBean.DataBean.IndexsBean.ParamsBean item) {
        super.convert(helper, item);
        helper.setText(R.id.parames_name, item.name).setText(R.id.parames_value, item.value);
    }
}
