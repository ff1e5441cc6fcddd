/*
 * Binds each SearchBean to a search result card with a horizontal nested list of labels, the name,
 * the discount and price views, the main image, and an add-to-cart button or status overlay. The
 * price views switch on whether priceDesc is set and whether state is "unMarket". The cart button
 * and overlay switch on addCart first and then on state. The cart button and the whole card are
 * registered as child click targets.
 */
package com.obronex.ysproject.adapter;


import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class SearchDetileAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {

    /**
     * Holds only the label adapter of the row bound most recently, because every convert call
     * replaces it.
     */
    private SortLabButtonAdapter labAdapter;

    public SearchDetileAdapter(List data) {
        super(R.layout.item_search_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);

        // Each bind builds a fresh horizontal layout manager and label adapter for the row's
        // nested list, so a reused row never keeps its previous labels.
        RecyclerView labList = helper.getView(R.id.search_lab_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        labList.setLayoutManager(linearLayoutManager);
        labAdapter = new SortLabButtonAdapter(item.lable);
        labList.setAdapter(labAdapter);
        labAdapter.notifyDataSetChanged();


        // With priceDesc set and state not unMarket, the ¥-prefixed platPrice and the discount
        // layout show and price_lay1 is hidden. With priceDesc null, only price_lay1 shows,
        // holding the formatted platPrice. For unMarket it shows the literal 待上市 and its unit is
        // hidden.
        helper.addOnClickListener(R.id.sort_product_add_shopcar)//加入购物车
                .setText(R.id.sort_product_title, item.name)
                .setGone(R.id.point_lay, item.discountPriceDesc != null && !"unMarket".equals(item.state))
                .setText(R.id.search_point, item.discountPriceDesc)//折扣比
                .setGone(R.id.search_price, item.priceDesc != null && !"unMarket".equals(item.state))
                .setText(R.id.search_price, "¥" + CommonUtils.formatPrice(item.platPrice))
                .setGone(R.id.discount_price_lay, item.priceDesc != null && !"unMarket".equals(item.state))
                .setText(R.id.product_price_desc, item.priceDesc + "¥")
                .setText(R.id.search_discount_price, CommonUtils.formatPrice(item.discountPrice))//折扣价
                .setGone(R.id.price1_unit, !"unMarket".equals(item.state))
                .setGone(R.id.price_lay1, (item.priceDesc == null || "unMarket".equals(item.state)))
                .setText(R.id.search_price1, "unMarket".equals(item.state) ? "待上市" : CommonUtils.formatPrice(item.platPrice))
                .addOnClickListener(R.id.sort_product_lay);

        // When addCart is false, both the cart button and the overlay are hidden whatever the
        // state. Otherwise only onSale shows the button, and only salesOut shows the overlay,
        // filled with stateImg.
        if (!item.addCart) {
            helper.setGone(R.id.sort_product_bgimg_lay, false)
                    .setGone(R.id.sort_product_add_shopcar, false);//不能加入购物车
        } else {
            if ("onSale".equals(item.state)) {
                helper.setGone(R.id.sort_product_bgimg_lay, false)
                        .setGone(R.id.sort_product_add_shopcar, true);//已上架

            } else if ("unMarket".equals(item.state)) {//待上架
                helper.setGone(R.id.sort_product_bgimg_lay, false)
                        .setGone(R.id.sort_product_add_shopcar, false);
            } else if ("salesOut".equals(item.state)) {//已售罄
                helper.setGone(R.id.sort_product_bgimg_lay, true)
                        .setGone(R.id.sort_product_add_shopcar, false);
                GlideUtils.loadImage(mContext, item.stateImg, helper.getView(R.id.sort_product_bgimg));
            } else if ("offSale".equals(item.state)) {//已下架
                // offSale hides both the overlay and the cart button. Any other state changes
                // neither.
                helper.setGone(R.id.sort_product_bgimg_lay, false)
                        .setGone(R.id.sort_product_add_shopcar, false);
            }
        }
        GlideUtils.loadImage(mContext, item.mainImg, helper.getView(R.id.sort_product_iamge));
    }
}
