/*
 * Holds a list of schedule days, each with a scheduleDay string, an isCheck flag and a list of
 * TimeBean slots carrying their own usable and isCheck flags.
 */
package com.obronex.ysproject.entity;

import java.io.Serializable;
import java.util.List;

public class DoctorSchedulesBean {

    public Integer code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String scheduleDay;
        public boolean isCheck;
        public List<TimeBean> times;

        public static class TimeBean implements Serializable {
            public String timeSection;
            public boolean usable;
            public String scheduleId;
            public String beginTime;
            public String endTime;
            /**
             * A slot's isCheck is separate from its day's isCheck; this code keeps neither in step
             * with the other.
             */
            public boolean isCheck;
        }
    }
}
