/*
 * Holds code, msg and a list of category rows, each carrying id, name, main and sub images,
 * busType and alias as Strings.
 */
package com.obronex.ysproject.entity;

import java.io.Serializable;
import java.util.List;

public class CategoryListBean {

    public Integer code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements Serializable {

        public String busType;
        public String id;
        public String mainImg;
        public String name;
        public String subImg;
        public String alias;

    }
}
