/*
 * Shows member avatars from meeting list entries as round images. Taps on an avatar are reported
 * as child clicks on user_img, so the screen can find that member by position.
 */
package com.obronex.ysproject.adapter;


import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.MeetingListBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class LiveOnLineUserAdapter extends BasicQuickAdapter<MeetingListBean.DataBean, BasicViewHolder> {
    public LiveOnLineUserAdapter(List<MeetingListBean.DataBean> data) {
        super(R.layout.item_live_online_user_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, MeetingListBean.DataBean item) {
        super.convert(helper, item);
        helper.addOnClickListener(R.id.user_img);
        GlideUtils.loadRoundDocrotImage(mContext, item.memberIcon, helper.getView(R.id.user_img));
    }
}
