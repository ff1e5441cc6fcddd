/*
 * Paged response whose DataBean holds int paging counters and a list of LinkmanListBean entries.
 */
package com.obronex.ysproject.entity;

import java.util.List;

public class LinkmanBean {


    public int code;
    public DataBean data;
    public String msg;
    public boolean success;

    public static class LinkmanListBean {

    }

    public static class DataBean {

        /**
         * Primitive ints, so absent counters read 0.
         */
        public int pageCount;
        public int pageSize;
        public String goodName;
        public int rowIndex;
        public String userId;
        public int pageIndex;
        public int rowCount;
        public List<LinkmanListBean> list;
    }
}
