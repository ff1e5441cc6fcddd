/*
 * Binds one plan option row per bean for a plan-choose dialog. Each row shows a chosen or unchosen
 * icon from the bean's isCheck flag, a count label, and one of two price layouts picked by whether
 * platPrice equals discountPrice. The row's click is registered as a child click, so whoever owns
 * this adapter handles the selection and refresh.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.StoreAllDiscuessBean;
import com.obronex.ysproject.utils.CommonUtils;

import java.util.List;

public class StorePlanChooseAdapter extends BasicQuickAdapter<StoreAllDiscuessBean, BasicViewHolder> {

    public StorePlanChooseAdapter(List<StoreAllDiscuessBean> data) {
        super(R.layout.item_store_dialog_plan_choose_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, StoreAllDiscuessBean item) {
        super.convert(helper, item);
        // The icon only mirrors isCheck, so changing the selection means updating the beans and
        // refreshing the adapter.
        if (item.isCheck) {
            //如果选中
            helper.setImageResource(R.id.dialog_project_chooseimg, R.mipmap.ic_store_choose_icon);
        } else {
            helper.setImageResource(R.id.dialog_project_chooseimg, R.mipmap.ic_store_unchoose_icon);
        }
        helper.addOnClickListener(R.id.dialog_project_plan_item)
                .setText(R.id.dialog_project_numprice, item.num + "次")
                .setGone(R.id.price_lay, !item.platPrice.equals(item.discountPrice))
                .setGone(R.id.discountPrice_lay, !item.platPrice.equals(item.discountPrice))
                .setText(R.id.product_detile_platPrice, CommonUtils.formatPrice(item.platPrice))
                .setText(R.id.product_detile_discountPrice, CommonUtils.formatPrice(item.discountPrice))
                .setText(R.id.point_coupon, item.discountPriceDesc == null ? "" : item.discountPriceDesc)
                .setGone(R.id.price1_lay, item.platPrice.equals(item.discountPrice))
                .setGone(R.id.point_coupon1, item.discountPriceDesc != null)
                .setText(R.id.point_coupon1, item.discountPriceDesc == null ? "" : item.discountPriceDesc)
                .setText(R.id.product_detile_platPrice1, CommonUtils.formatPrice(item.platPrice));
    }
}
