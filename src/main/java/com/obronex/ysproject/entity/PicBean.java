package com.obronex.ysproject.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Row of the sleep home page: itemType1 1 is the header (ad slots and article tabs), 2 an article
 * (title, introd, img, url).
 */
public class PicBean implements MultiItemEntity {
    public int itemType1;
    public String title;
    public String introd;
    public String img;
    public String url;
    public boolean isListFirst;
    public boolean isbtn1Check;
    public List<MainBannerBean> sleepHomePage;
    public List<MainBannerBean> HomePageBlock1;
    public List<MainBannerBean> HomePageBlock2;
    public List<MainBannerBean> HomePageBlock3;
    public List<BaseEntity.ExtBean> tabExt;

    public PicBean() {
    }

    @Override
    public int getItemType() {
        return itemType1;
    }
}
