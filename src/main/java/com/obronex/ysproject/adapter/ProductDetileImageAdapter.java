/*
 * Binds one recommendation cell of the product detail grid: name, main image and a price block
 * that changes with priceDesc and state. It registers recommend_item as a child click, which
 * ProductDetileAdapter's grid listener turns into opening that product. An "unMarket" state shows
 * "待上市" in the plain price slot and sets the discount, point and unit flags false. When priceDesc
 * is null, the plain price layout's flag is true and the discount layout's is false.
 */
package com.obronex.ysproject.adapter;

import android.widget.ImageView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class ProductDetileImageAdapter extends BasicQuickAdapter<BaseListEntity.DataBean, BasicViewHolder> {


    public ProductDetileImageAdapter(List datas) {
        super(R.layout.item_product_detitle_images_layout, datas);
    }

    @Override
    protected void convert(BasicViewHolder helper, BaseListEntity.DataBean item) {
        super.convert(helper, item);
        // Both the plain and discounted price views are filled on every bind, and the setGone
        // flags then choose between them. price_lay1 is the opposite of discount_price_lay, so one
        // price layout is always flagged true.
        helper.addOnClickListener(R.id.recommend_item)
                .setText(R.id.product_detile_subTitle, item.name)
                .setGone(R.id.point_lay, item.discountPriceDesc != null && !"unMarket".equals(item.state))
                .setText(R.id.product_point, item.discountPriceDesc)
                .setGone(R.id.product_price, item.priceDesc != null && !"unMarket".equals(item.state))
                .setText(R.id.product_price, "¥" + CommonUtils.formatPrice(item.platPrice))
                .setGone(R.id.discount_price_lay, item.priceDesc != null && !"unMarket".equals(item.state))
                .setText(R.id.product_price_desc, item.priceDesc + "¥")
                .setText(R.id.product_discount_price, CommonUtils.formatPrice(item.discountPrice))//折扣金额
                .setGone(R.id.price_lay1, item.priceDesc == null || "unMarket".equals(item.state) ? true : false)
                .setGone(R.id.price1_unit, "unMarket".equals(item.state) ? false : true)
                .setText(R.id.product_price1, "unMarket".equals(item.state) ? "待上市" : CommonUtils.formatPrice(item.platPrice))
                ;
        // The main image is loaded through GlideUtils on every bind, into the view that this cell
        // reuses.
        ImageView image = helper.getView(R.id.product_detile_mainImg);
        GlideUtils.loadImage(mContext, item.mainImg, image);
    }

}
