/*
 * Binds each guarantee entry of a goods detail response to one row, showing its name and content
 * text in the item layout; the rows have no click handling.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.GoodsInfoBean;

import java.util.List;

public class EnSureAdapter extends BasicQuickAdapter<GoodsInfoBean.DataBean.EnSureInfosBean, BasicViewHolder> {

    /**
     * The list is raw, so its elements must be EnSureInfosBean instances, or the cast made when
     * convert is called fails with a ClassCastException.
     */
    public EnSureAdapter(List data) {
        super(R.layout.item_product_ensureinfos_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, GoodsInfoBean.DataBean.EnSureInfosBean item) {
        super.convert(helper, item);
        helper.setText(R.id.sureinfos_name, item.name)
                .setText(R.id.sureinfos_content, item.content);
    }
}
