package com.obronex.ysproject.entity;

import java.util.List;

/**
 * Recommended goods ("guess you like", new user goods). Prices are kept as text.
 */
public class NewUserBean {
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String name;
        public String mainImg;
        public String state;
        public String stateImg;
        public String platPrice;
        public String priceDesc;
        public String discountPrice;
        public String discountPriceDesc;
    }
}
