/*
 * Builds the fixed lists of share targets shown to the user. Each entry pairs a drawable resource
 * id, a display label and the Platform it dispatches to. Because the constructor is private,
 * entries come only from the two static factories, and every call returns a new mutable list.
 */
package com.obronex.ysproject.entity;

import com.obronex.ysproject.R;
import com.obronex.ysproject.utils.umeng.Platform;

import java.util.ArrayList;
import java.util.List;

public class ShareBean {

    public Integer mShareIcon;
    public String mShareName;
    public Platform mSharePlatform;

    private ShareBean(Integer sortIcon, String shareName,Platform platform) {
        mShareIcon = sortIcon;
        mShareName = shareName;
        this.mSharePlatform=platform;
    }

    /**
     * Returns three entries in display order: WeChat friend, save to album, then moments. The
     * album entry carries Platform.CIRCLE, the same as moments, so code that switches on
     * mSharePlatform alone cannot tell those two apart; mShareName or list position does.
     */
    public static List<ShareBean> getShareDate() {
        List<ShareBean> icDatas = new ArrayList<>();
        icDatas.add(new ShareBean(R.mipmap.ic_wechat_frend, "微信好友",Platform.WECHAT));
        icDatas.add(new ShareBean(R.mipmap.ic_share_album, "保存相册",Platform.CIRCLE));
        icDatas.add(new ShareBean(R.mipmap.ic_wechat_circle, "朋友圈",Platform.CIRCLE));
        return icDatas;
    }
    /**
     * Returns the same entries as getShareDate without the album row: WeChat friend, then moments.
     */
    public static List<ShareBean> getShareWx() {
        List<ShareBean> icDatas = new ArrayList<>();
        icDatas.add(new ShareBean(R.mipmap.ic_wechat_frend, "微信好友",Platform.WECHAT));
        icDatas.add(new ShareBean(R.mipmap.ic_wechat_circle, "朋友圈",Platform.CIRCLE));
        return icDatas;
    }
}
