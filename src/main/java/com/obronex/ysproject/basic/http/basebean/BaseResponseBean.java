/*
 * Generic server response envelope; the payload may arrive in data or result.
 */
package com.obronex.ysproject.basic.http.basebean;

public class BaseResponseBean <T>{
    public int code;
    public boolean error;
    public String errormessage;
    public T data;
    public T result;
}
