/*
 * Holds one DataBean carrying a doctor profile together with paging fields and nested lists of
 * other doctors (ListBean), consult options (ConsultsBean) and buttons (BtnBean). The nested types
 * are static, so rows and buttons can be created without a DataBean. BtnBean is shared by btns on
 * DataBean and by inquiryServiceBtn on ListBean, so a change to its fields affects both.
 */
package com.obronex.ysproject.entity;

import java.io.Serializable;
import java.util.List;

public class DoctorBean {

    public Integer code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String avatar, bgImg;
        public String identityTag;
        public String goodAt;
        public String doctorId;
        public String introduce;
        public String name;
        public String hospitalName;
        public String deptName;

        public String positionName;
        public boolean isTopThree;
        public boolean isFamous;
        public boolean isConsult;
        public String rate;
        public String serviceNum;
        public List<String> tags;
        public List<BtnBean> btns;
        public List<String> rotations;
        /**
         * Five paging ints declared together; all start at 0, unlike the String paging fields in
         * BaseEntity.DataBean.
         */
        public int rowIndex, pageCount, pageIndex, rowCount, pageSize;
        public List<ListBean> list;
        public List<GoodsDetilesBean> goods;
        public String clickMsg;
        public List<String> diagnoses;
        public List<ConsultsBean> consults;
        public List<String> ext;


        public static class ConsultsBean implements Serializable {
            public String img;
            public String price;
            public String content;
            public String consultType;
            public String consultPriceId;
            public String introduce;
            public boolean isOpen;
            public String consultTypeDes;
            public String unit;
            /**
             * isCheck starts false on each entry; nothing here keeps only one entry of consults
             * checked.
             */
            public boolean isCheck;
        }


        public static class ListBean implements Serializable {
            public String positionName;
            public String deptName;
            public boolean isTopThree;
            public String rate;
            public String serviceNum;
            public List<String> tags;
            public String imId;
            public String doctorId;
            public boolean isFamous;
            public String goodAt;
            public String name;
            public String hospitalName;
            public String avatar;
            public BtnBean inquiryServiceBtn;
            public String position;
            public boolean isOrder;
            public boolean isConsult;
            public String identityTag;

            /**
             * The only constructor, so every ListBean needs these three values; the Boolean
             * arguments are unboxed into boolean fields, so passing null throws
             * NullPointerException.
             */
            public ListBean(Boolean isFamous, Boolean isTopThree, String name) {
                this.isFamous = isFamous;
                this.isTopThree = isTopThree;
                this.name = name;
            }


        }

        /**
         * Adds btnParams, img and sort to the fields found on ConsultRoomDetailBean.RoomBtn, but
         * is a separate type from it.
         */
        public static class BtnBean implements Serializable {
            public String btn;
            public String btnText;
            public String tips;
            public boolean click;
            public String btnParams;
            public String img;
            /**
             * sort is an Integer wrapper and may be null, so a comparator must handle null before
             * unboxing it.
             */
            public Integer sort;
            public String color;
        }
    }
}
