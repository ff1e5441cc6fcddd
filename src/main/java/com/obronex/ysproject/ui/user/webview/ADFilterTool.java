/*
 * Reports a URL as an ad when it contains any entry of the adBlockUrl string-array resource as a
 * plain substring.
 */
package com.obronex.ysproject.ui.user.webview;

import android.content.Context;

import com.obronex.ysproject.R;

/**
 *
 * 广告 过滤
 */

public class ADFilterTool {

	public static boolean hasAd(Context mContext, String url) {
		String[] adBlockUrl = mContext.getResources().getStringArray(
				R.array.adBlockUrl);
		for (String adUrl : adBlockUrl) {
			if (url.contains(adUrl)) {
				return true;
			}
		}
		return false;
	}

}
