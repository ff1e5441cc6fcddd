/*
 * One record with code, count and name as Strings, an isCheck flag and a list of DataBean entries
 * that each carry their own isCheck and read flags.
 */
package com.obronex.ysproject.entity;

import java.util.List;

/**
 * 疾病名称
 */
public class DiseaseNamesBean {

    public String code;
    public String count;
    public String name;

    /**
     * Explicit false matches the default; the outer isCheck and each DataBean.isCheck are
     * independent of each other.
     */
    public boolean isCheck = false;

    public List<DataBean> data;

    public static class DataBean {
        public boolean createTime;
        public boolean updateTime;
        public String agreementId;
        public String title;
        public String url;
        public String id;
        public String type;
        public String name;
        public boolean read;
        public boolean isCheck = false;
    }
}
