package com.obronex.ysproject.entity;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

/**
 * Patient list reply. The certificate list reads into the same ListBean: bgImg with its size
 * (width, height) and showParam, the texts and pictures drawn on it; bitmap holds the drawn
 * result and must be null when a ListBean is Java-serialized.
 */
public class PatientsBean {
    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String patientId;
            public String name;
            public String sex;
            public String age;
            public String idCard;
            public String mobile;
            public boolean isCheck;

            public String title;
            public String subTitle;
            public String grantDate;
            public String bgImg;
            public int width;
            public int height;
            public List<ParamBean> showParam;
            public Bitmap bitmap;

            public ListBean() {
            }
        }

        /**
         * One item drawn on a certificate: type "text" draws value in color and font at
         * (positionX, positionY), centred within width when showCenter; type "img" draws img.
         */
        public static class ParamBean implements Serializable {
            public String type;
            public String value;
            public String img;
            public String color;
            public String font;
            public boolean showCenter;
            public int positionX;
            public int positionY;
            public int width;
            public int height;
        }
    }
}
