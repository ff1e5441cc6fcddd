/*
 * Each String item is an image address loaded into cert_image through GlideUtils, and a tap on
 * that image is passed to the adapter's child-click listener with the row position.
 */
package com.obronex.ysproject.adapter;

import android.widget.ImageView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class ShopLicensesAdapter extends BasicQuickAdapter<String, BasicViewHolder> {
    public ShopLicensesAdapter(List<String> data) {
        super(R.layout.item_shop_licenses_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, String item) {
        super.convert(helper, item);
        ImageView image = helper.getView(R.id.cert_image);
        GlideUtils.loadImage(mContext, item, image);
        helper.addOnClickListener(R.id.cert_image);

    }
}
