/*
 * Renders product cards for a category listing, each with a title, horizontal label chips, a price
 * block and either a cart button or a sold-out overlay. The price layout and the action that show
 * are chosen from the item's state string ("onSale", "unMarket", "salesOut"), the addCart flag and
 * whether the price descriptions are null. Taps on the card and on the cart button come back to
 * the screen as child clicks.
 */
package com.obronex.ysproject.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.LoopOrderTypeBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class LoopProductListAdapter extends BasicQuickAdapter<LoopOrderTypeBean.DataBean.DatasBean, BasicViewHolder> {

    /**
     * Refers only to the label adapter of the row bound last, because each bind creates a new one.
     */
    private SortLabButtonAdapter labAdapter;

    public LoopProductListAdapter(List<LoopOrderTypeBean.DataBean.DatasBean> data) {
        super(R.layout.item_sortproduct_layout, data);

    }


    @Override
    protected void convert(BasicViewHolder helper, LoopOrderTypeBean.DataBean.DatasBean item) {
        super.convert(helper, item);


        //加粗
        TextView title = helper.getView(R.id.sort_product_title);
        // Bold is set on the paint because setText later binds the title as plain text.
        title.getPaint().setFakeBoldText(true);

        helper.setText(R.id.sort_product_title, item.name);

        RecyclerView laba = helper.getView(R.id.looper_lab_list);
        //布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        laba.setLayoutManager(manager);
        // Each row gets its own label adapter over item.lable, so labels do not carry over when
        // rows are recycled.
        laba.setAdapter(labAdapter = new SortLabButtonAdapter(item.lable));
        labAdapter.notifyDataSetChanged();
        // point_lay shows only when discountPriceDesc is set and the state is not unMarket.
        // price_lay and discount_price_lay need a non-null priceDesc and the same state check.
        // price_lay1 covers the opposite case, where priceDesc is null or the state is unMarket.
        // For example, an unMarket item hides the first three layouts and shows price_lay1 with
        // the awaiting-launch text and no unit.
        helper.setGone(R.id.point_lay, item.discountPriceDesc != null && !"unMarket".equals(item.state))
                .setText(R.id.sort_product_point, item.discountPriceDesc)
                .setGone(R.id.price_lay, item.priceDesc != null && !"unMarket".equals(item.state))
                .setText(R.id.sort_product_price, "¥" + CommonUtils.formatPrice(item.price))
                .setGone(R.id.discount_price_lay, item.priceDesc != null && !"unMarket".equals(item.state))
                .setText(R.id.product_price_desc, item.priceDesc + "¥")
                .setText(R.id.sort_product_paymoney, CommonUtils.formatPrice(item.discountPrice))
                .setGone(R.id.price_lay1, item.priceDesc == null || "unMarket".equals(item.state))
                .setText(R.id.sort_product_price1, "unMarket".equals(item.state) ?
                        "待上市"
                        :
                        CommonUtils.formatPrice(item.price))
                .setGone(R.id.price1_unit, !"unMarket".equals(item.state))
                .addOnClickListener(R.id.sort_product_add_shopcar)
                .addOnClickListener(R.id.sort_product_lay);


        // When addCart is false the cart button is always hidden, and only the salesOut state adds
        // the state image overlay.
        if (!item.addCart) {
            if ("salesOut".equals(item.state)) {
                helper.setGone(R.id.sort_product_bgimg_lay, true)
                        .setGone(R.id.sort_product_add_shopcar, false);
                GlideUtils.loadRoundImageWithCorner(mContext, item.stateImg, helper.getView(R.id.sort_product_bgimg), 14);
            } else {
                helper.setGone(R.id.sort_product_bgimg_lay, false)
                        .setGone(R.id.sort_product_add_shopcar, false);
            }
        } else {
            // When addCart is true the button shows only for onSale. salesOut shows the overlay
            // instead, and unMarket or any other state shows neither.
            if ("onSale".equals(item.state)) {
                helper.setGone(R.id.sort_product_bgimg_lay, false)
                        .setGone(R.id.sort_product_add_shopcar, true);
            } else if ("unMarket".equals(item.state)) {
                helper.setGone(R.id.sort_product_bgimg_lay, false)
                        .setGone(R.id.sort_product_add_shopcar, false);
            } else if ("salesOut".equals(item.state)) {
                helper.setGone(R.id.sort_product_bgimg_lay, true)
                        .setGone(R.id.sort_product_add_shopcar, false);
                GlideUtils.loadRoundImageWithCorner(mContext, item.stateImg, helper.getView(R.id.sort_product_bgimg), 14);
            } else {
                helper.setGone(R.id.sort_product_bgimg_lay, false)
                        .setGone(R.id.sort_product_add_shopcar, false);
            }
        }
        GlideUtils.loadRoundImageWithCorner(mContext, item.mainImg, helper.getView(R.id.sort_product_iamge), 14);

    }

    @Override
    public int getItemCount() {
        // Returns just the data list size, so any header, footer or load-more row from the base
        // adapter is not counted.
        return mData.size();
    }

}
