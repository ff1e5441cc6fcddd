/*
 * Holds a list of DataBean rows, each a dataKey and dataValue pair with code, pcode, level and
 * sort kept as Strings, plus an optional remarkList of key and value pairs.
 */
package com.obronex.ysproject.entity;

import java.util.List;

/*
专业认证
 */
public class CertificationBean {

    public Integer code;
    public String msg;
    public Boolean success;
    public List<DataBean> data;

    public static class DataBean {

        public String code;
        public String createTime;
        public String dataKey;
        public String dataValue;
        public String id;
        public String level;
        public String pcode;
        public String remark;
        public String sort;
        public String updateTime;
        public List<RemarkList> remarkList;


        public static class RemarkList {
            public String key;
            public String value;
        }
    }



}
