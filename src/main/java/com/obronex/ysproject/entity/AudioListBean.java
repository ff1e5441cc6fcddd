/*
 * Holds a paged list of audio items with status fields.
 */
package com.obronex.ysproject.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Every nested level implements Serializable because Java serialization of this object also writes
 * data and each list element, and a non-serializable member would throw NotSerializableException.
 */
public class AudioListBean implements Serializable {

    /**
     * Boxed, so it stays null rather than 0 when unset.
     */
    public Integer code;
    public String msg;
    public DataBean data;
    public Boolean success;

    public static class DataBean implements Serializable {

        public String pageSize;
        public String rowCount;
        public String pageIndex;
        public String pageCount;
        public String rowIndex;
        public List<ListBean> list;

        public static class ListBean implements Serializable {

            public String time;
            public String name;
            public String sort;
            public String img;
            public String id;
            public String url;
            public long duration;
        }
    }
}
