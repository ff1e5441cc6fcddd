/*
 * Binds purchase-order line items into rows with name, optional SKU, buy quantity, purchase price
 * and a product image. The decrease, edit, increase and delete controls are registered for child
 * clicks, so quantity changes and removal are left to the adapter's listener.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.GoodsInfoBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class ProcurementOrderListAdapter extends BasicQuickAdapter<GoodsInfoBean.DataBean, BasicViewHolder> {


    public ProcurementOrderListAdapter(List data) {
        super(R.layout.item_procurement_order_list,data);
    }
    @Override
    protected void convert(BasicViewHolder helper, GoodsInfoBean.DataBean item) {
        super.convert(helper, item);
        // Marking the holder non-recyclable stops RecyclerView from reusing this row's views for
        // another item.
        helper.setIsRecyclable(false);
        // True is passed to setGone for ac_sku only when skuName is non-empty; TextUtils treats
        // null as empty.
        helper.addOnClickListener(R.id.store_cancel_code_delete_nums)
                .addOnClickListener(R.id.store_cancel_code_changeNums)
                .addOnClickListener(R.id.store_cancel_code_add_nums)
                .addOnClickListener(R.id.ll_del)
                .setText(R.id.reservation_order_name,item.goodName)
                .setGone(R.id.ac_sku,TextUtils.isEmpty(item.skuName)?false:true)
                .setText(R.id.ac_skuName,item.skuName)
                .setText(R.id.store_cancel_code_num,""+item.buyNum)
                .setText(R.id.order_price,"采购价："+CommonUtils.formatPrice(item.platPrice));
        GlideUtils.loadCarImage(mContext,item.mainImg,helper.getView(R.id.reservation_order_image),10);
    }


}
