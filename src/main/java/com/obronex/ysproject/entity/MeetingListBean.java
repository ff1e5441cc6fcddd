package com.obronex.ysproject.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Meeting members. The open flags and isShowBig are local state kept while in the room.
 */
public class MeetingListBean {
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String id;
        public String userName;
        public String icon;
        public String memberName;
        public String memberIcon;
        public String hostType;
        public boolean isHost;
        public boolean isOpenAudio;
        public boolean isOpenVideo;
        public boolean isOpenScreenShare;
        public boolean isShowBig;
    }
}
