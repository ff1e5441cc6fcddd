// Stand-in for Umeng share SDK (a sign-in and share service, not available here): the platforms shared to or signed in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ
}
