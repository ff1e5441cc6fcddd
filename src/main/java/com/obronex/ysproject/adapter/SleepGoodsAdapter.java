/*
 * Binds SearchBean products as cards showing goodName and a rounded goodImg; a tap on
 * guess_youlike_item is reported as a child click, leaving the screen to open the product at that
 * position.
 */
package com.obronex.ysproject.adapter;


import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class SleepGoodsAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {

    public SleepGoodsAdapter(List<SearchBean> data) {
        super(R.layout.item_sleep_goods_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        helper.addOnClickListener(R.id.guess_youlike_item)
                .setText(R.id.goods_name, item.goodName);
        GlideUtils.loadRoundImageNew(mContext, item.goodImg, helper.getView(R.id.goods_img));


    }
}
