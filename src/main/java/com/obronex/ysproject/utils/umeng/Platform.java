/*
 * Lists the three sign-in targets that UmengClient maps onto its SHARE_MEDIA values.
 */
package com.obronex.ysproject.utils.umeng;

/**
 * 第三方平台：QQ、微信好友、微信朋友圈
 */
public enum Platform {
    QQ,
    WECHAT,
    CIRCLE
}
