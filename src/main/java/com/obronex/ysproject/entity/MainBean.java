package com.obronex.ysproject.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page rows (itemType 0 banner and marquee, 1 categories, 2 and 3 entrance pictures; row 3
 * also collects the "guess you like" goods in list). The server's sys-params reply reads into
 * data as well (MineGift).
 */
public class MainBean {
    public DataBean data;

    public static class DataBean implements MultiItemEntity {
        public int itemType;
        public List<MainBannerBean> rotationAdvertisement;
        public List<MainBannerBean> mallMarquee;
        public List<MainBannerBean> newUserPics;
        public List<ListCategoryBean.DataBean> categoryBean;
        public List<SearchBean> list = new ArrayList<>();
        public MineGiftBean MineGift;

        public DataBean() {
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }

    public static class MineGiftBean {
        public String imgUrl;
    }
}
