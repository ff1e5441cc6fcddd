/*
 * Lists meeting members, each with a round avatar and a name shortened to 16 characters.
 */
package com.obronex.ysproject.adapter;


import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.MeetingListBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class LiveManageMemberAdapter extends BasicQuickAdapter<MeetingListBean.DataBean, BasicViewHolder> {

    public LiveManageMemberAdapter(List<MeetingListBean.DataBean> data) {
        super(R.layout.item_live_manage_member_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, MeetingListBean.DataBean item) {
        super.convert(helper, item);
        // A name longer than 16 characters keeps its first 16 and gets an ellipsis, so a
        // 20-character name shows 16 characters followed by "...". Names of 16 characters or fewer
        // appear whole.
        helper.setText(R.id.tv_user_name, item.memberName.length() > 16 ?
                item.memberName.substring(0, 16) + "..." : item.memberName);
        GlideUtils.loadRoundDocrotImage(mContext, item.memberIcon, helper.getView(R.id.iv_img));
    }
}
