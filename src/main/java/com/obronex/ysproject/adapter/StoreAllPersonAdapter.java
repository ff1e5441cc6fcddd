/*
 * Shows one row per store staff member from SearchBean. Each row holds the name, service count,
 * work duration, expertise text and a rounded-corner avatar loaded through GlideUtils. No click
 * targets are registered here.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

/**
 * 门店所有员工
 */

public class StoreAllPersonAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {
    public StoreAllPersonAdapter(@Nullable List<SearchBean> data) {
        super(R.layout.item_store_allperson_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);

        // Of these four fields, only expert is guarded. A null or empty expert is written as an
        // empty string, while the other three values are passed straight to setText.
        helper.setText(R.id.store_allperson_realName, item.userName)
                .setText(R.id.store_allperson_serviceNum, item.serviceNum)
                .setText(R.id.store_allperson_workDuration, item.workDuration)
                .setText(R.id.store_allperson_expert, TextUtils.isEmpty(item.expert) ?
                        "" : item.expert);

        // The image address in item.avatar is drawn into store_allperson_avatar, with 4 passed as
        // the corner value to the helper.
        GlideUtils.loadRoundImageWithCorner(mContext, item.avatar,
                helper.getView(R.id.store_allperson_avatar), 4);

    }
}
