/*
 * Reply of a meeting detail query: data holds the meeting's identity, state, schedule, host
 * fields, shared docs and member rows.
 */
package com.obronex.ysproject.entity;

import java.util.List;

/**
 * Meeting detail reply; members is filled by the member list query.
 */
public class MeetingBean {
    public DataBean data;

    public static class DataBean {
        public String id;
        public String code;
        public String title;
        public String state;
        public String stateText;
        public String beginDate;
        public String beginTime;
        public String endDate;
        public String endTime;
        public String duration;
        public String userNum;
        public String createUserName;
        public String liveUserName;
        public String hostType;
        /**
         * share is the only boolean here; every date, time, count and duration is read as text.
         */
        public boolean share;
        public List<FileChooseBean> docs;
        public List<MeetingListBean.DataBean> members;
    }
}
