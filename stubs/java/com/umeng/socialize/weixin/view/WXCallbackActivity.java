// Stand-in for Umeng share SDK (a sign-in and share service, not available here): base of the WeChat callback screen (wxapi.WXEntryActivity).
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public abstract class WXCallbackActivity extends Activity {
}
