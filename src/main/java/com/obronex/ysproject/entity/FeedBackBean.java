/*
 * Wraps a paged list of feedback entries, each with content, a reply, times, user fields, an image
 * list and a Boolean state.
 */
package com.obronex.ysproject.entity;

import java.io.Serializable;
import java.util.List;

public class FeedBackBean implements Serializable{


    /**
     * Wrapper types: code, success and fail are null when unset, unlike primitives, which would
     * default to 0 or false.
     */
    public Integer code;
    public String msg;
    public DataBean data;

    public Boolean success;
    public Boolean fail;

    public static class DataBean {

        public String pageCount;
        public String pageSize;
        public String rowIndex;
        public String pageIndex;
        public String rowCount;
        public List<ListBean> list;

        public static class ListBean {

            public String content;
            public String replayTime;
            public String createTime;
            public String mobile;
            public String replay;
            public String id;
            public String updateTime;
            public String userId;
            public String userName;
            public Boolean state;
            public List<String> imgs;
        }
    }


}
