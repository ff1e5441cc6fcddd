/*
 * Holds a response that maps each display slot to a list of MainBannerBean entries, alongside a
 * code, message and success flag. The code here is a String, not an int as in some sibling
 * response types, so it has to be compared by string value. Two SearchBean lists sit beside the
 * slots but are marked transient.
 */
package com.obronex.ysproject.entity;

import java.util.List;

public class AllPicBean{

    public String code;
    public DataBean data;
    public String msg;
    public Boolean success;

    public static class DataBean {
        public String qiwei;
        public List<MainBannerBean> launchPage;
        public List<MainBannerBean> rotationAdvertisement;
        public List<MainBannerBean> sleepHomePage;
        public List<MainBannerBean> shopsAdvertisement;
        public List<MainBannerBean> joinInPage;
        public List<MainBannerBean> luckDrawEnter;
        public List<MainBannerBean> officialAccountPage;
        public List<MainBannerBean> homePageEnter;
        public List<MainBannerBean> homePagePopup;
        public List<MainBannerBean> sleepExpertBanner;
        public List<MainBannerBean> sleepExpertService;
        public List<MainBannerBean> sleepExpertBlock;
        public List<MainBannerBean> sleepExpertPatients;
        public List<MainBannerBean> sleepExpertBlockNew;
        public List<MainBannerBean> activity;
        public List<MainBannerBean> mallMarquee;//商城跑马灯
        public List<MainBannerBean> shopMarquee;//商家跑马灯
        public List<MainBannerBean> HomePageBlock1;
        public List<MainBannerBean> HomePageBlock2;
        public List<MainBannerBean> HomePageBlock3;

        /**
         * Marked transient, so serializers that skip transient fields leave these null after
         * reading and leave them out when writing.
         */
        public transient List<SearchBean> skinGoods;//皮肤子分类
        public transient List<SearchBean> ventilatorGoods;//呼吸治疗子分类
    }
}
