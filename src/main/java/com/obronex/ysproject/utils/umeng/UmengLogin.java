/*
 * Holds the sign-in result types. LoginData keeps the nickname and access token read from the
 * provider's map. OnLoginListener receives success and has optional error and cancel hooks.
 */
package com.obronex.ysproject.utils.umeng;

import java.util.Map;

/**
 * 友盟第三方登录的结果和回调
 */
public final class UmengLogin {

    /**
     * 第三方登录返回的账号信息
     */
    public static final class LoginData {
        private final String mName;
        private final String mToken;

        /**
         * Reads only the name and accessToken keys; a key missing from the map leaves its field
         * null.
         */
        LoginData(Map<String, String> data) {
            mName = data.get("name");
            mToken = data.get("accessToken");
        }

        /**
         * 第三方账号的昵称
         */
        public String getName() {
            return mName;
        }

        /**
         * 第三方登录的 accessToken
         */
        public String getToken() {
            return mToken;
        }
    }

    public interface OnLoginListener {
        /**
         * 登录成功
         */
        void onSucceed(Platform platform, LoginData data);

        /**
         * 登录出错，默认不处理
         */
        default void onError(Platform platform, Throwable t) {
        }

        /**
         * 取消登录，默认不处理
         */
        default void onCancel(Platform platform) {
        }
    }
}
