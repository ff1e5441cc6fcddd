/*
 * Gson target for a server error body, holding a numeric code and a message; it has no setters, so
 * Gson fills the fields by reflection.
 */
package com.obronex.ysproject.basic.http.basebean;

/**
 * 服务器的错误返回，code 不为 0 时由 GsonResponseBodyConverter 解析
 */
public class ErrResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
