package com.obronex.ysproject.entity;

import java.io.Serializable;

/**
 * One picture slot (banner, marquee, entrance, popup). jumpType, jumpParam and url tell where a
 * tap leads; when isJump is false, tips is shown instead.
 */
public class MainBannerBean implements Serializable {
    public String picId;
    public String title;
    public String subTitle;
    public String img;
    public String url;
    public String content;
    public String backup;
    public String showType;
    public String loadTime;
    public boolean isJump;
    public String jumpType;
    public String jumpParam;
    public String tips;

    public MainBannerBean() {
    }
}
