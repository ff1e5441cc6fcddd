/*
 * Generic response envelope with a success flag, code, message and typed data.
 */
package com.obronex.ysproject.basic.http.retrofit.rx;

/**
 * 返回结果范型类
 */

public class BaseReponse<T> {

    public boolean success;
    public int code;
    public String msg;
    public T data;

}
