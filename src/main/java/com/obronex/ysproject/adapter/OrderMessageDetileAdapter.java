/*
 * Binds name and value rows of order details from SortBean. Each row has an optional copy button
 * that puts item.value on the clipboard and shows a toast, and an optional color for the value
 * text. The caller picks the layout, so it must contain item_copy, order_detile_name and
 * order_detile_value.
 */
package com.obronex.ysproject.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SortBean;
import com.obronex.ysproject.utils.ClipboardUtil;

import java.util.List;

public class OrderMessageDetileAdapter extends BasicQuickAdapter<SortBean, BasicViewHolder> {
    public OrderMessageDetileAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, final SortBean item) {
        super.convert(helper, item);
        FrameLayout item_copy = helper.getView(R.id.item_copy);
        // A listener is set on every bind and replaces the one left on a recycled row, so the copy
        // always uses this item's value. item is final so the anonymous class can capture it.
        item_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击复制
                ClipboardUtil.clipboardCopyText(mContext, item.value);
                Toaster.show("复制成功");
            }
        });
        // isCopy true shows the copy button. A null or empty valueColor falls back to #333333. Any
        // other string goes to Color.parseColor, which throws IllegalArgumentException for a value
        // it cannot parse.
        helper.setGone(R.id.item_copy, item.isCopy)
                .setText(R.id.order_detile_name, item.name)
                .setText(R.id.order_detile_value, item.value)
                .setTextColor(R.id.order_detile_value, Color.parseColor(TextUtils.isEmpty(item.valueColor) ? "#333333" : item.valueColor));
    }
}
