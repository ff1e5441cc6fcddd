/*
 * Holds one live session: times, state, title, the presenting user and a list of documents, each
 * with a name, format, type and url.
 */
package com.obronex.ysproject.entity;

import java.io.Serializable;
import java.util.List;

public class LiveBean {


    public String code;
    public String msg;
    public Boolean success;
    public DataBean data;

    /**
     * DataBean and both nested classes implement Serializable, so a session object graph can be
     * serialized when its docs list is serializable; LiveBean itself does not implement it.
     */
    public static class DataBean implements Serializable {

        public String liveId;
        public String content;
        public UserBean liveUser;
        public String remark;
        public String endTime;
        public String state;
        public String beginTime;
        public String finishTime;
        public String title;
        public List<DocsBean> docs;

        public static class UserBean implements Serializable {

            public String introduce;
            public String userId;
            public String userImg;
            public String position;
            public String userType;
            public String userOs;
            public String workUnit;
            public String userName;
        }

        public static class DocsBean implements Serializable {

            public String format;
            public String name;
            public String type;
            public String url;
        }
    }
}
