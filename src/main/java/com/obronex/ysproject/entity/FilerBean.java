/*
 * Response holder whose code, message and data are all plain Strings.
 */
package com.obronex.ysproject.entity;

public class FilerBean {
    public String code, msg, data;
    public Boolean success;
}
