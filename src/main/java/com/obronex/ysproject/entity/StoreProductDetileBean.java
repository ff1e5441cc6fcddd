/*
 * Describes a store product detail. The success, code and msg envelope wraps a single DataBean
 * with prices, sales and review counts, and descriptive text. It also holds images, extension info
 * rows, meal packages, review and group lists, banner entries and recommended items. DataBean
 * implements MultiItemEntity, so one detail object can stand for a row of a multi-type list, with
 * itemType choosing the row layout. Unlike the order and review beans, no type in this file
 * implements Serializable.
 */
package com.obronex.ysproject.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class StoreProductDetileBean {

    public boolean success;
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements MultiItemEntity {
        /**
         * The constants type1 to type6 name the layout codes 0 to 5. An unset itemType is 0, which
         * matches type1.
         */
        public static final int type1 =0 ;
        public static final int type2 =1 ;
        public static final int type3 =2 ;
        public static final int type4 =3 ;

        public static final int type5 =4 ;

        public static final int type6= 5;

        /**
         * rowCount is a String here, while the paging beans use an int rowCount.
         */
        public String rowCount;
        public String projectId;
        public String title;
        public String name;
        public String shopId;
        public String discountPrice;
        public String cashPrice;
        public String point;
        public String soldNum;
        public String state;
        public String stateText;
        public String platPrice;
        public String buyPrice;
        public String goodType;
        public String projectType;
        public String forwardNum;
        public String marketPrice;
        public String evaluateNum;
        public String detail;
        public String exp;
        public String experienceRate;
        public Object categoryName;
        public String categoryId;
        public String priceDesc;
        public String maxSaveMoney;
        public String discountPriceDesc;
        public String saleCount;
        public String mainImg;
        public int sort;
        public String experiencePrice;
        public String pointPrice;
        public boolean isRelation;
        public boolean allowBuy;
        /**
         * discuessList and groupList share StoreAllDiscuessBean as their element type.
         */
        public List<StoreAllDiscuessBean> discuessList;
        public List<StoreAllDiscuessBean> groupList;
        public List<String> imgs;
        public List<ExtInfosBean> extInfos;
        /**
         * banner reuses BaseListEntity.DataBean, so its entries have the shape of that list bean
         * rather than a type of their own.
         */
        public List<BaseListEntity.DataBean> banner;
        public List<ExtMealListBean> extMealList;
        public String  pvAmount;
        public int itemType;
        public boolean isfirst;

        public  String pointUpLimit;
        public String pointUpLimitMoney;
        /**
         * Only recommend starts as an empty list, so recommended items can be added directly.
         * Every other list here stays null until it is assigned.
         */
        public List<StoreDetileItemBean> recommend=new  ArrayList<>();
        @Override
        public int getItemType() {
            return itemType;
        }

        /**
         * Declared after getItemType, but otherwise an ordinary String field like pointUpLimit and
         * pointUpLimitMoney.
         */
        public String couponUpLimit;

        /**
         * A meal package: a num string, a title and its extension rows.
         */
        public static class ExtMealListBean {

            public String num;
            public String title;
            public List<ExtListBean> extList;

            /**
             * ExtListBean has the same fields as ExtInfosBean except isShowLine.
             */
            public static class ExtListBean {

                public String extId;
                public String projectId;
                public String type;
                public String title;
                public String content;
            }
        }

        public static class ExtInfosBean {

            public String extId;
            public String projectId;
            public String type;
            public String title;
            public String content;
            /**
             * isShowLine is a display flag that defaults to false.
             */
            public boolean isShowLine;

        }
    }
}
