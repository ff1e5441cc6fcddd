/*
 * Renders one member row in meeting management: a host badge, audio and video state icons, a
 * shortened name and the avatar. It registers three child views so the owning screen can handle
 * mute and row taps.
 */
package com.obronex.ysproject.adapter;

import android.graphics.Color;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.MeetingListBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

/**
 * Describe：
 * 会议管理成员
 */
public class MeetingManageMemberAdapter extends BasicQuickAdapter<MeetingListBean.DataBean, BasicViewHolder> {
    /**
     * Takes a raw List, so the element type is not checked when the adapter is built.
     */
    public MeetingManageMemberAdapter(List data) {
        super(R.layout.item_meeting_manage_member_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, MeetingListBean.DataBean item) {
        super.convert(helper, item);
        // A hostType of "member" hides the badge, "ower" shows 主持人 and "cohost" shows 联席主持人 in
        // #0088FF. Other values show empty text in #F1791D, and a null hostType throws. Names over
        // 10 characters are cut to 10 followed by "...".
        helper.addOnClickListener(R.id.iv_mute_audio)
                .addOnClickListener(R.id.iv_mute_video)
                .addOnClickListener(R.id.ll_item)
                .setVisible(R.id.tv_is_host, !item.hostType.equals("member"))
                .setText(R.id.tv_is_host, item.hostType.equals("ower") ? "主持人" : item.hostType.equals("cohost") ? "联席主持人" : "")
                .setTextColor(R.id.tv_is_host, Color.parseColor(item.hostType.equals("cohost") ? "#0088FF" : "#F1791D"))
                .setImageResource(R.id.iv_mute_audio, item.isOpenAudio ? R.mipmap.ic_voice : R.mipmap.ic_mute)
                .setImageResource(R.id.iv_mute_video, item.isOpenVideo ? R.mipmap.ic_camera_open : R.mipmap.ic_camera_close)
                .setText(R.id.tv_user_name, item.userName.length() > 10 ? item.userName.substring(0, 10) + "..." : item.userName);
        GlideUtils.loadImage(mContext, item.icon, helper.getView(R.id.iv_img));
    }
}
