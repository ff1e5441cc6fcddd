/*
 * Binds search results (SearchBean) into product cards showing name, stock count and platform
 * price, with a rounded main image. The whole card and its add-to-cart button are registered for
 * child clicks.
 */
package com.obronex.ysproject.adapter;


import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class ProcurementAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {
    public ProcurementAdapter(List data) {
        super(R.layout.item_prourement_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        // Stock and price are concatenated without formatting, e.g. num 12 shows as 库存:12 and
        // platPrice follows ¥ in its string form.
        helper.addOnClickListener(R.id.good_item)
                .addOnClickListener(R.id.add_shopcar)
                .setText(R.id.good_name, item.goodName)
                .setText(R.id.tv_num, "库存:" + item.num)
                .setText(R.id.good_price, "¥" + item.platPrice);
        GlideUtils.loadRoundImageWithCorner(mContext, item.mainImg, helper.getView(R.id.collect_mainImg), 4);
    }

}
