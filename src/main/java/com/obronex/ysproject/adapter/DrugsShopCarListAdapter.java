/*
 * Binds drug cart rows onto the shared reservation-order layout and hides the parts this list does
 * not use. The minus, edit, plus and sku views are routed as child clicks to the host, which owns
 * quantity changes. The quantity shown is buyNum turned into text.
 */
package com.obronex.ysproject.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.DrugsBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class DrugsShopCarListAdapter extends BasicQuickAdapter<DrugsBean.DataBean.ListBean, BasicViewHolder> {

    public DrugsShopCarListAdapter(List data) {
        super(R.layout.item_reservation_order_list, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, DrugsBean.DataBean.ListBean item) {
        super.convert(helper, item);
        // The holder is marked not recyclable, so the RecyclerView does not hand it to another
        // position. Each row keeps its own views, and long lists inflate more of them.
        helper.setIsRecyclable(false);
        LinearLayout lay = helper.itemView.findViewById(R.id.ac_sku);
        LinearLayout lay1 = helper.itemView.findViewById(R.id.price_lay);
        // ac_sku and price_lay are hidden directly on every bind; ac_sku is still registered for
        // clicks below.
        lay.setVisibility(View.GONE);
        lay1.setVisibility(View.GONE);
        helper.setText(R.id.order_price1,item.platPrice);
        // point_lay and price_unit are always flagged false and price_lay1 always true. Only the
        // discount row depends on data: it is flagged when discountPriceDesc is non-null, and
        // discountPrice is run through CommonUtils.formatPrice.
        helper.addOnClickListener(R.id.store_cancel_code_delete_nums)//减
                .addOnClickListener(R.id.store_cancel_code_changeNums)//编辑
                .addOnClickListener(R.id.store_cancel_code_add_nums)//加号
                .addOnClickListener(R.id.ac_sku)
                .setText(R.id.reservation_order_name,item.goodName)
                .setText(R.id.store_cancel_code_num,String.valueOf(item.buyNum))
                .setGone(R.id.ll_chufang, item.isChufang)
                .setGone(R.id.point_lay, false)//积分
                .setGone(R.id.price_lay1, true)
                .setText(R.id.order_point, item.discountPriceDesc)
                .setGone(R.id.price_unit, false)
                .setGone(R.id.discount_price_lay,item.discountPriceDesc != null ? true : false)
                .setText(R.id.order_discount_price, CommonUtils.formatPrice(item.discountPrice));
        GlideUtils.loadCarImage(mContext,item.goodImg, helper.getView(R.id.reservation_order_image), 10);

    }
}
