/*
 * Draws one step of a shipment tracking timeline per row. Flags on the entry and the row's
 * position decide which connector pieces show and what color the status text takes. The checks run
 * in a fixed order: isOnlyOne first, then isTop, then the last adapter position, then every other
 * row.
 */
package com.obronex.ysproject.adapter;

import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.CourierBean;

import java.util.List;

public class ItemCourierAdapter extends BasicQuickAdapter<CourierBean.DataBean.ResultBean.ListBean, BasicViewHolder> {
    public ItemCourierAdapter(List<CourierBean.DataBean.ResultBean.ListBean> data) {
        super(R.layout.item_courier_item_info_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, CourierBean.DataBean.ResultBean.ListBean item) {
        super.convert(helper, item);

        // A timeline with a single entry hides both the connecting line and the left marker and
        // shows the status in the darker color.
        if (item.isOnlyOne) {
            helper.setVisible(R.id.item_courier_line, false)
                    .setVisible(R.id.item_courier_leftview, false)
                    .setText(R.id.item_courier_status, item.status)
                    .setTextColor(R.id.item_courier_status, ContextCompat.getColor(mContext, R.color.color_333333))
                    .setText(R.id.item_courier_time, item.time);
        } else {
            // The top entry keeps both the line and the marker and uses the darker color, which
            // sets it apart from the rows below it.
            if (item.isTop) {
                helper.setVisible(R.id.item_courier_line, true)
                        .setVisible(R.id.item_courier_leftview, true)
                        .setText(R.id.item_courier_status, item.status)
                        .setTextColor(R.id.item_courier_status, ContextCompat.getColor(mContext, R.color.color_333333))
                        .setText(R.id.item_courier_time, item.time);
            } else {
                // The bottom row is found by comparing the holder's adapter position with the last
                // data index. With five entries, position 4 hides its line but keeps its marker,
                // and it uses the lighter color.
                if (helper.getAdapterPosition() == mData.size() - 1) {
                    helper.setVisible(R.id.item_courier_line, false)
                            .setVisible(R.id.item_courier_leftview, true)
                            .setText(R.id.item_courier_status, item.status)
                            .setTextColor(R.id.item_courier_status, ContextCompat.getColor(mContext, R.color.color_999999))
                            .setText(R.id.item_courier_time, item.time);
                } else {
                    // Middle rows show both the marker and the line, with the status in the
                    // lighter color.
                    helper.setVisible(R.id.item_courier_leftview, true)
                            .setVisible(R.id.item_courier_line, true)
                            .setText(R.id.item_courier_status, item.status)
                            .setTextColor(R.id.item_courier_status, ContextCompat.getColor(mContext, R.color.color_999999))
                            .setText(R.id.item_courier_time, item.time);
                }
            }
        }
    }
}
