/*
 * Holds a store-detail response: DataBean carries the store profile, review star counts, and
 * nested lists of news, evaluations, goods, cards, banners, project categories, staff and
 * meetings. DataBean is also a multi-type adapter entity, so the same object can appear as several
 * rows of one list with different itemType values, each row reading the subset of fields its
 * layout needs.
 */
package com.obronex.ysproject.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class StoreDetileBean {

    public int code;
    public String msg;
    public boolean success;
    public DataBean data;

    public static class DataBean implements MultiItemEntity {

        public String shopId;
        public String countryId;
        public String name;
        public String bits;
        public String linePhone;
        public String logo;
        public String location;
        public String introd;
        public String score;
        public String openBeginTime;
        public String openEndTime;
        public String state;
        /**
         * The star counts and paging counts start as empty strings, so a constructed instance
         * yields "" rather than null before assignment. Parsing "" as a number still fails, so
         * check the value before converting.
         */
        public String oneStars="";
        public String twoStars="";
        public String threeStars="";
        public String fourStars="";
        public String fiveStars="";
        public String rowCount="";
        public String pageCount="";
        public String nature;
        public String acreage;
        public String foundTime;
        public String roomNum;
        public String updateTime;
        public String number;
        public String introduce;
        public String updateUser;
        public String createTime;
        public String password;
        public String createUser;
        public String user;
        public List<String> boons;
        public List<String> licenses;
        public List<String> qualitys;
        public String principal;
        public String businessLicense;
        public String mobile;
        public String shopType;

        /**
         * title and starList reuse SortBean rows, so their text and checked state follow
         * SortBean's constructor conventions.
         */
        public List<SortBean> title;

        public List<StoreDetileItemBean> news;
        public List<StoreAllDiscuessBean> doctorEvaluates;

        public List<SearchBean> goods;
        public List<SearchBean> cards;
        /**
         * banner, storeBanner and starList start as empty ArrayLists, so a new instance can be
         * iterated or appended to without a null check. The other lists start null.
         */
        public List<SearchBean> banner=new ArrayList<>();
        public List<NewUserBean.DataBean> goodInfos;

        public List<DiseaseNamesBean> diseaseNames;
        public List<ProjectInfosBean> projectInfos;

        public List<StaffInfosBean> staffInfos;
        /**
         * coordinates is a single SearchBean, not a list like the neighbouring fields.
         */
        public SearchBean coordinates;

        public List<BaseListEntity.DataBean> storeBanner=new ArrayList<>();

        public String featureItem,selfText;
        public String distance;
        public List<SortBean> starList=new ArrayList<>();
        public List<StoreAllDiscuessBean> list;
        public List<StoreAllDiscuessBean> meetings;

        /**
         * Describes one staff member with string counts. isShowLine is a display flag that
         * defaults to false.
         */
        public static class StaffInfosBean {
            public String staffId;
            public String shopId;
            public String userId;
            public String userName;
            public String realName;
            public String avatar;
            public String workDuration;
            public String serviceNum;

            public String bits;
            public String expert;
            public String type;
            public String mobile;
            public String sort;

            public boolean isShowLine;
        }

        /**
         * Groups StoreDetileItemBean entries under one category. isCheck marks the selected
         * category and defaults to false.
         */
        public static class ProjectInfosBean {
            public String categoryId;
            public String categoryName;

            public List<StoreDetileItemBean> datas;
            public boolean isCheck;
        }

        /**
         * itemType defaults to 0, which equals type1, until assigned.
         */
        public int itemType;

        @Override
        public int getItemType() {
            return this.itemType;
        }
        /**
         * Defines eight row types numbered 0 to 7, one per section layout this entity can appear
         * as.
         */
        public static final int type1 = 0;
        public static final int type2 = 1;
        public static final int type3 = 2;
        public static final int type4 = 3;
        public static final int type5 = 4;
        public static final int type6 = 5;
        public static final int type7 = 6;
        public static final int type8 = 7;

    }
}
