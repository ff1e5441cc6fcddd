/*
 * Status fields with a plain list of strings as data; the Integer and Boolean wrappers stay null
 * when unset, so unboxing them needs a null check.
 */
package com.obronex.ysproject.entity;

import java.util.List;

public class BaseStringDataBean {
    public Integer code;
    public String msg;
    public Boolean success;
    public Boolean fail;
    public List<String> data;
}
