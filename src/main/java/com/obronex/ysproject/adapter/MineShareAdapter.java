/*
 * Binds one SortBean per row of the profile helper list: the detile text, the icons drawable and
 * an order-count badge. The badge is toggled by whether orderNums parses to a positive number, and
 * its text is capped at 99. Only the row container is registered for child clicks, so the host
 * screen handles taps through the adapter's child-click listener.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SortBean;

import java.util.List;

public class MineShareAdapter extends BasicQuickAdapter<SortBean, BasicViewHolder> {

    public MineShareAdapter(@Nullable List<SortBean> data) {
        super(R.layout.item_mine_helper_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SortBean item) {
        super.convert(helper, item);
        // Null or empty orderNums is parsed as "0", and a non-numeric value makes parseDouble
        // throw. Example: "150" is above 99 and is shown as "99", "7" is shown as is, and an empty
        // value keeps its empty text while the badge flag is false.
        helper.setGone(R.id.mine_helper_nums_lay, Double.parseDouble(TextUtils.isEmpty(item.orderNums)
                ? "0" : item.orderNums) > 0f)
                .addOnClickListener(R.id.mine_order_item)
                .setText(R.id.mine_helper_text, item.detile)
                .setText(R.id.mine_helper_nums, Double.parseDouble(TextUtils.isEmpty(item.orderNums)
                        ? "0" : item.orderNums) > 99 ? "99" : item.orderNums)
                .setImageResource(R.id.mine_helper_icon, item.icons);
    }

}
