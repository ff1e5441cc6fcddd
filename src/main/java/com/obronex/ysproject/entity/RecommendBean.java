/*
 * Reply holder whose data is a list of recommended projects, each with its id, name, main image,
 * state, sales count and several price fields, all read as text.
 */
package com.obronex.ysproject.entity;

import java.util.List;

/**
 * Recommended projects of a shop. Prices are kept as text.
 */
public class RecommendBean {
    public List<DataBean> data;

    public static class DataBean {
        public String projectId;
        public String name;
        public String mainImg;
        public String state;
        public String saleCount;
        public String priceDesc;
        public String platPrice;
        public String marketPrice;
        public String discountPrice;
        public String discountPriceDesc;
    }
}
