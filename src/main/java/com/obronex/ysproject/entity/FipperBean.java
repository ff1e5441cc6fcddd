/*
 * Response holder whose data is a list of Strings, with a String code.
 */
package com.obronex.ysproject.entity;

import java.util.List;

public class FipperBean {
    public String code, msg;
    public List<String> data;
    public Boolean success, fail;
}
