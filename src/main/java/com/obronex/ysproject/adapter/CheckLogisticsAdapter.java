/*
 * Shows one shipment per row: the product image, name and SKU on top, with a nested list of
 * tracking steps below, rendered by ItemCourierAdapter. Before the steps are handed over, convert
 * flags the first step so the inner adapter can tell it apart. It sets isOnlyOne when there is a
 * single step and isTop when there are several.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.CourierBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class CheckLogisticsAdapter extends BasicQuickAdapter<CourierBean.DataBean.ResultBean, BasicViewHolder> {

    /**
     * Refers only to the inner adapter of the row bound most recently, because each bind creates a
     * new one.
     */
    private ItemCourierAdapter mAdapter;

    public CheckLogisticsAdapter(@Nullable List<CourierBean.DataBean.ResultBean> data) {
        super(R.layout.item_courier_list_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, CourierBean.DataBean.ResultBean item) {
        super.convert(helper, item);
        // The SKU and product sections are shown only when their names are non-empty.
        helper.setGone(R.id.fl_kuName, !TextUtils.isEmpty(item.skuName))
                .setGone(R.id.details_lay, !TextUtils.isEmpty(item.goodName))
                .setText(R.id.item_courier_stateText, item.stateText)
                .setText(R.id.item_courier_name, item.goodName)
                .setText(R.id.item_courier_skuname, item.skuName);
        GlideUtils.loadRoundImageWithCorner(mContext, item.goodImg, helper.getView(R.id.item_courier_logo), 4);

        RecyclerView courierList = helper.getView(R.id.item_courier_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        courierList.setLayoutManager(layoutManager);
        // With three steps, step 0 gets isTop true and isOnlyOne false. With one step, only
        // isOnlyOne is set. A null or empty list flags nothing and is still passed to the inner
        // adapter.
        if (item.list != null && item.list.size() >= 1) {
            if (item.list.size() == 1) {
                item.list.get(0).isOnlyOne = true;
            } else if (item.list.size() > 1) {
                item.list.get(0).isTop = true;
                item.list.get(0).isOnlyOne = false;
            }
        }
        mAdapter = new ItemCourierAdapter(item.list);
        courierList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }
}
