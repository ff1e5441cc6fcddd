/*
 * Holds primitive status fields and a list of rows that pair describe and content text with a
 * boolean named type.
 */
package com.obronex.ysproject.entity;

import java.util.List;

public class CheckConditionBean {
    public int code;
    public String msg;
    public boolean success;
    public List<DataBean> data;

    public static class DataBean {

        public String describe;
        public boolean type;
        public String content;

    }

}
