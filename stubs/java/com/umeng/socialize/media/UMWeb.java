// Stand-in for Umeng share SDK (a sign-in and share service, not available here): a web page card to share.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
        mUrl = url;
    }
}
