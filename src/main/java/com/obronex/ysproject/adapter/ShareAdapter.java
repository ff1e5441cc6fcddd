/*
 * Binds each ShareBean to a share dialog cell with mShareName as the label and mShareIcon passed
 * to setImageResource, so mShareIcon holds a drawable resource id. dialog_share_lay is registered
 * as a child click target.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.ShareBean;

import java.util.List;

public class ShareAdapter extends BasicQuickAdapter<ShareBean, BasicViewHolder> {

    public ShareAdapter(List data) {
        super(R.layout.item_share_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, ShareBean item) {
        super.convert(helper, item);
        helper.addOnClickListener(R.id.dialog_share_lay)
                .setImageResource(R.id.dialog_share_image, item.mShareIcon)
                .setText(R.id.dialog_share_title, item.mShareName);
    }
}
