/*
 * Holds a list of store categories. Each entry carries ids, names, an image, a selection flag and
 * the products under it in datas. Each DataBean is a MultiItemEntity whose itemType chooses the
 * adapter layout.
 */
package com.obronex.ysproject.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class StoreProductListBean {

    public boolean success;
    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements MultiItemEntity {

        /**
         * These codes start at 1, not 0. A DataBean whose itemType was never set returns 0 and
         * matches neither code.
         */
        public static final int type1 =1 ;
        public static final int type2 =2 ;


        public int itemType;


        public String categoryId;
        public String categoryName;
        public String goodId;
        public String shopId;
        public String newZonePageImage;
        public String categoryName2;

        /**
         * isCheck is a selection flag that defaults to false.
         */
        public boolean isCheck;

        public List<StoreDetileItemBean> datas;

        @Override
        public int getItemType() {
            return itemType;
        }
    }
}
