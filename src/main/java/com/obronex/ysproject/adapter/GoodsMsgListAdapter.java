/*
 * Lists goods carried in a custom chat message body, with name, platform price and image, and the
 * divider line flag set to false.
 */
package com.obronex.ysproject.adapter;

import android.widget.TextView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.TIMHisBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class GoodsMsgListAdapter extends BasicQuickAdapter<TIMHisBean.DataBean.CustomBody.GoodBody, BasicViewHolder> {
    public GoodsMsgListAdapter(List data) {
        super(R.layout.item_drugs_msg_list, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, TIMHisBean.DataBean.CustomBody.GoodBody item) {
        super.convert(helper, item);
        helper.setGone(R.id.viewLine, false)
                .setText(R.id.order_price, item.platPrice)
                .setText(R.id.reservation_order_name, item.goodName);
        // The title view is fetched directly and capped at one line on every bind, so long goods
        // names stay on a single line.
        TextView tv_title = helper.itemView.findViewById(R.id.reservation_order_name);
        tv_title.setMaxLines(1);
        GlideUtils.loadCarImage(mContext, item.goodImg, helper.getView(R.id.reservation_order_image), 10);
    }

}
