/*
 * Unchecked exception carrying a numeric code and a message; the message is kept both as the
 * Throwable message and in the public errmessgage field.
 */
package com.obronex.ysproject.basic.http.basebean;

/**
 * 请求失败：服务器返回的错误码和提示，或由网络错误转换来的提示。
 * MyObserver.onFailure 收到的总是它。
 */
public class ResultException extends RuntimeException {

    public int code;
    public String errmessgage;

    public ResultException(int code, String msg) {
        super(msg);
        this.code = code;
        this.errmessgage = msg;
    }
}
