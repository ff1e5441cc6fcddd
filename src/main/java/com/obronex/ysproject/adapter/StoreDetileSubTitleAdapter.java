/*
 * Renders the horizontal category tabs of the store detail project section. It colors the checked
 * category's name with the accent color and the rest gray, and it registers each tab's item view
 * as a child click, which StoreDetileAdapter's tab handler uses to switch the products shown.
 */
package com.obronex.ysproject.adapter;

import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.StoreDetileBean;

import java.util.List;

public class StoreDetileSubTitleAdapter extends BasicQuickAdapter<StoreDetileBean.DataBean.ProjectInfosBean, BasicViewHolder> {

    public StoreDetileSubTitleAdapter(List<StoreDetileBean.DataBean.ProjectInfosBean> data) {
        super(R.layout.item_store_detile_submittitle_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, StoreDetileBean.DataBean.ProjectInfosBean item) {
        super.convert(helper, item);
        // isCheck is set by StoreDetileAdapter's tab handler, which first clears it on every
        // category, so after a tap exactly one tab is highlighted.
        if (item.isCheck) {
            helper.setTextColor(R.id.hot_introduce,ContextCompat.getColor(mContext,R.color.color_02C5BB));
        } else {
            helper.setTextColor(R.id.hot_introduce,ContextCompat.getColor(mContext,R.color.color_666666));
        }
        helper.addOnClickListener(R.id.store_detitle_submit_item)
                .setText(R.id.hot_introduce, item.categoryName);

    }
}
