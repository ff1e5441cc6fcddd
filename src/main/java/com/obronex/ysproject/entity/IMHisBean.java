/*
 * Holds a list of message records, each with sender and receiver fields, a time stored both as a
 * long and as a String, and optional structured parts for images and custom content.
 */
package com.obronex.ysproject.entity;

import java.io.Serializable;
import java.util.List;

public class IMHisBean {


    public Integer code;
    public String msg;
    public List<DataBean> data;

    /**
     * DataBean and all three nested classes implement Serializable, so a record can go whole
     * through Java serialization as long as any list assigned to it is serializable.
     */
    public static class DataBean implements Serializable {

        public String id;
        public String msgType;
        public long time;
        public String sendTime;
        public String fromName;
        public String fromAccid;
        public String toName;
        public String toAccid;
        public String fromIcon;
        public String toIcon;
        public String body;
        public String flow;
        public String convType;
        public String userType;
        public String icon;
        public String ext;
        public String title;
        public String unReadNum;
        public String name;
        public String state;
        public String accid;
        public String userId;
        /**
         * Primitive flags that default to false.
         */
        public boolean isRead;
        public boolean isShowTime;

        /**
         * body is a plain String; imgBody and customBody are separate structured fields, null
         * unless assigned.
         */
        public ImgBody imgBody;
        public CustomBody customBody;

        public static class ImgBody implements Serializable {

            public String name;
            /**
             * Height and width are ints, 0 when unset.
             */
            public int h;
            public String md5;
            public int w;
            public String size;
            public String url;
        }

        public static class CustomBody implements Serializable {

            public String type;
            public Body2 body;

            public static class Body2 implements Serializable {

                public String medicalDesc;
                public String patientMobile;
                public String patientName;
                public String patientAge;
                public String patientSex;
                public List<String> offlineHospitalImgs;

            }
        }
    }
}
