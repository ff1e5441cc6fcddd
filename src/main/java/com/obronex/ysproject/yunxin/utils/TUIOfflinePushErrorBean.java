/*
 * Mutable holder pairing a numeric error code with its description. The fields stay 0 and null
 * until set, and values are stored without checks.
 */
package com.obronex.ysproject.yunxin.utils;

/**
 * 获取推送 token 失败时的错误码和描述
 */
public class TUIOfflinePushErrorBean {
    private long errorCode;
    private String errorDescription;

    public long getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(long errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }
}
