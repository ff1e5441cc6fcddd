/*
 * Response whose data is a primitive int, 0 when absent.
 */
package com.obronex.ysproject.entity;

public class IntDataBean {
    public Integer code;
    public Boolean success, fail;
    public String msg;
    public int data;
}
