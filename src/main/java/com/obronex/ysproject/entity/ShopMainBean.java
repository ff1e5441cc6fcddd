/*
 * Holds a paged shop-list response: DataBean carries the paging counters and the current page of
 * ListBean rows. ListBean is a multi-type adapter entity, so one list can mix shop rows with rows
 * of another type, told apart by itemType.
 */
package com.obronex.ysproject.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class ShopMainBean {

    public int code;
    public String msg;
    public boolean success;
    public DataBean data;

    public static class DataBean {

        public String userId;
        public String goodName;
        public int pageIndex;
        public int pageCount;
        public int pageSize;
        public int rowCount;
        public int rowIndex;
        public List<ListBean> list;

        /**
         * itemType defaults to 0, which equals type1, until it is assigned.
         */
        public static class ListBean implements MultiItemEntity {
            public int itemType;

            @Override
            public int getItemType() {
                return this.itemType;
            }


            public static final int type1=0;
            public static final int type2=1;

            public String shopId;
            public String score;
            public String shopType;
            public String coordinate;
            public String name;
            public String location;
            public String introd;
            public String logo;
            public String distance;
            public String openBeginTime;
            public String openEndTime;
            public String state;
            public String linePhone;
            public String baiduCoordinate;

            /**
             * Nothing in this class sets these flags or the banner and marquee lists. They stay
             * false or null until assigned, so rows that read them must check for null.
             */
            public boolean emptyArray;
            public boolean showContact;

            public List<MainBannerBean> bannerBean;
            public List<MainBannerBean> mMarqueeBean;


        }
    }
}
