/*
 * Binds one meeting member tile: the audio icon, a name cut to 5 characters, and then either live
 * video or the avatar. With video on and the tile not shown big, it starts the local camera
 * preview when the member id matches the stored IM_USER_ID, and otherwise the remote stream. It
 * otherwise shows the avatar, stopping the preview or remote view only when video is off. Both
 * paths use the static MyApp.mTRTCCloud, and the local preview also reads MyApp.meetingObj, so
 * both must be set before binding.
 */
package com.obronex.ysproject.adapter;


import com.tencent.rtmp.ui.TXCloudVideoView;
import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.entity.MeetingListBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

/**
 * Describe：
 * 会议成员
 */
public class MeetingMemberAdapter extends BasicQuickAdapter<MeetingListBean.DataBean, BasicViewHolder> {
    public MeetingMemberAdapter(List<MeetingListBean.DataBean> data) {
        super(R.layout.item_meeting_member_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, MeetingListBean.DataBean item) {
        super.convert(helper, item);
        // Kept out of recycling, so each tile's video view stays tied to one member's stream.
        helper.setIsRecyclable(false);
        helper.addOnClickListener(R.id.item_lay)
                .setImageResource(R.id.iv_mute_audio, item.isOpenAudio ? R.mipmap.ic_voice1 : R.mipmap.ic_mute1)
                .setText(R.id.tv_name, item.userName.length() > 5 ? item.userName.substring(0, 5) + "..." : item.userName);
        TXCloudVideoView mTXCloudView = helper.getView(R.id.video_cloud_view_main);
        if (item.isOpenVideo && !item.isShowBig) {
            helper.setVisible(R.id.video_cloud_view_main, true)
                    .setVisible(R.id.iv_img, false);
            if (item.id.equals(UserUtils.getInstance(mContext).getValue("IM_USER_ID"))) {
                MyApp.mTRTCCloud.startLocalPreview(MyApp.meetingObj.isFrontCamera, mTXCloudView);
            } else {
                // The same stream type value 1 is passed here and to stopRemoteView, so the two
                // calls address the same stream.
                MyApp.mTRTCCloud.startRemoteView(item.id, 1, mTXCloudView);
            }
        } else {
            helper.setVisible(R.id.video_cloud_view_main, false)
                    .setVisible(R.id.iv_img, true);
            GlideUtils.loadImage(mContext, item.icon, helper.getView(R.id.iv_img));
            // When video is on but isShowBig is set, the avatar is shown and neither stop call
            // runs.
            if (item.id.equals(UserUtils.getInstance(mContext).getValue("IM_USER_ID")) && !item.isOpenVideo) {
                MyApp.mTRTCCloud.stopLocalPreview();
            } else if (!item.isOpenVideo) {
                MyApp.mTRTCCloud.stopRemoteView(item.id, 1);
            }
        }
    }
}
