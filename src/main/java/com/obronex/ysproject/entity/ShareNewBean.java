/*
 * Holds a share-configuration response as a code/msg/success envelope around one DataBean. The
 * DataBean carries QR-code texts, WeChat link fields, mini-program card fields, a background
 * image, a sharer name and a poster layout. Only DataBean and its nested PosterBean implement
 * Serializable, so the payload can be serialized on its own without the envelope.
 */
package com.obronex.ysproject.entity;

import java.io.Serializable;

public class ShareNewBean {

    public int code;
    public String msg;
    public boolean success;
    public DataBean data;

    public static class DataBean implements Serializable {

        public String qrCodeContent;
        public String qrCodeTitle;
        public String qrCodeMiniImg;
        public String qrCodeSubTitle;
        public String wxLinkUrl;
        public String wxLinkImg;
        public String wxLinkTitle;
        public String wxLinkText;
        public String wxFriendMiniTitle;
        public String wxFriendMiniPath;
        public String wxFriendMiniImg;
        public String bgImg;
        public String shareUserName;
        public PosterBean poster;

        /**
         * Describes a poster image plus integer geometry for placing a QR code and its logo on it.
         * The class does no scaling or checking, so the units and bounds are whatever the producer
         * of these values used.
         */
        public static class PosterBean implements Serializable {

            public String img;
            public int width;
            public int height;
            public int qrPositionX;
            public int qrPositionY;
            public int qrWidth;
            public int qrLogoWidth;
            public int qrLogoPositionX;
            public int qrLogoPositionY;
            public String qrLogo;
        }
    }
}
