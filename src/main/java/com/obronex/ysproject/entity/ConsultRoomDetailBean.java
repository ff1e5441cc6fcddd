/*
 * Holds one DataBean describing a consultation room: user and doctor names and images, schedule
 * begin and end times, state text, tag lists and a single RoomBtn. Times are Strings, so ordering
 * or comparing them needs parsing by the caller. The outer code is an Integer wrapper and is null
 * when unset.
 */
package com.obronex.ysproject.entity;

import java.io.Serializable;
import java.util.List;

public class ConsultRoomDetailBean {


    public Integer code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {

        public String avatar;
        public String consultId;
        public String consultType;
        public String doctorImg;
        public String doctorName;
        public String mobile;
        public String name;
        public String schduleBeginTime;
        public String schduleEndTime;
        public String state;
        public String stateText;
        public String userId;
        public String userType;
        public List<String> tags;
        public List<String> doctorTags;
        /**
         * stateTime is a plain list of Strings with no link to state or stateText.
         */
        public List<String> stateTime;
        public RoomBtn roomBtn;
        public String imId;
        public String teamId;
        public String timeout;


        /**
         * Same button fields as BaseEntity.BtnGroups.BtnBean minus img, but a separate type; click
         * is a primitive boolean and starts false.
         */
        public static class RoomBtn implements Serializable {
            public boolean click;
            public String tips;
            public String btn;
            public String btnText;
            public String color;
        }
    }
}
