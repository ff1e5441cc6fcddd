/*
 * Holds chat message history. An envelope with code, msg and type wraps a list of DataBean
 * messages. Each message carries sender and receiver ids, names and icons, a message type and raw
 * body, a long timestamp and read state. It also has three structured parts: MsgContent for text
 * and media properties, CustomBody for goods, drugs, orders, meetings and consultations, and
 * CloudCustom for grouping and sender details. Every nested type implements Serializable, but
 * TIMHisBean itself does not, and its code is a nullable Integer rather than an int.
 */
package com.obronex.ysproject.entity;

import android.graphics.Bitmap;

import com.tencent.imsdk.v2.V2TIMImageElem;

import java.io.Serializable;
import java.util.List;

public class TIMHisBean {

    public Integer code;
    public String msg;
    public String type;

    /**
     * With no initializer, data is null rather than empty whenever it is never assigned.
     */
    public List<DataBean> data;


    /**
     * A single message. msgBody is a raw String kept next to the structured msgContent, customBody
     * and cloudCustom objects, and nothing in this class keeps them consistent with each other.
     */
    public static class DataBean implements Serializable {

        public String id;
        public String msgId;
        public String msgKey;
        public String flow;
        public String userType;
        public String topicId;
        public String groupId;
        public String fromId;
        public String fromName;
        public String fromIcon;
        public String toId;
        public String toName;
        public String toIcon;
        public String msgType;
        public String msgBody;
        public MsgContent msgContent;
        /**
         * msgTime is a primitive long, so a missing time reads as 0. createTime, updateTime and
         * readTime are Strings.
         */
        public long msgTime;
        /**
         * unReadNum is a String here, but CustomBody.unReadNum is an int.
         */
        public String unReadNum;
        public boolean isRead;
        public String consultsState;
        public boolean isShowTime;
        public String ext;
        public boolean online;
        public String readTime;
        public int state;
        public String createTime;
        public String updateTime;
        public String msgTitle;
        public String content;
        public CustomBody customBody;
        public String optId;
        public String callbackId;
        public String command;
        public CloudCustom cloudCustom;

        /**
         * Grouping data: a category, a group id and type, a callback id and the sending user's
         * ids, name, OS and icon.
         */
        public static class CloudCustom implements Serializable {
            public String category;
            public String groupId;
            public String groupType;
            public String callbackId;
            public FromTimUser fromTimUser;

            public static class FromTimUser implements Serializable {
                public String id;
                public String userId;
                public String userName;
                public String userOs;
                public String icon;
            }

        }


        /**
         * Field names here are capitalized, such as Text, Desc, Url and ThumbUrl, unlike the rest
         * of the code. Any mapping by name must match that exact case.
         */
        public static class MsgContent implements Serializable {

            public String Ext;
            public String Desc;
            public String Sound;
            public String Data;
            public String Text;
            /**
             * imageInfoArray and ImageInfoArray differ only in the case of the first letter, and
             * Java treats them as two separate fields. The first holds the IM SDK's V2TIMImage
             * objects, and the second holds this file's own ImageInfoArray entries.
             */
            public List<V2TIMImageElem.V2TIMImage> imageInfoArray;
            public List<ImageInfoArray> ImageInfoArray;
            /**
             * Holds a thumbnail as an in-memory Bitmap, kept next to the thumbnail's Url, size and
             * dimension strings.
             */
            public Bitmap ThumbBitmap;

            public String UUID;

            /**
             * FileSize is a long, and Index and VideoSecond are ints, all defaulting to 0. Most
             * other media properties, including sizes and dimensions, are Strings.
             */
            public long FileSize;
            public String Url;
            public String ThumbDownloadFlag; // 消息接收中的图片缩略图下载标记
            public String ThumbFormat;
            public String ThumbHeight;
            public String ThumbSize;
            public String ThumbUUID;
            public String ThumbUrl;
            public String ThumbWidth;
            public String VideoDownloadFlag;
            public String VideoFormat;
            public String VideoSize;
            public String VideoUUID;
            public String VideoUrl;
            public String Download_Flag;
            public String FileName;
            public int Index;
            public String ImageFormat;
            /**
             * Longitude and Latitude are typed Object, so callers must check the runtime type
             * before treating them as numbers.
             */
            public Object Longitude;
            public Object Latitude;
            public int VideoSecond;
            public String Second;

            public String message;
            public String Size;


            /**
             * One image entry: Type is an int, Size and URL are Strings, and Height and Width are
             * Objects.
             */
            public static class ImageInfoArray implements Serializable {

                public String Size;
                public int Type;
                public String URL;
                public Object Height;
                public Object Width;
            }
        }

        /**
         * The custom message payload is one flat class covering goods, orders, prescriptions with
         * drugs, meeting members, options and patient consultation data. Fields that were never
         * assigned stay null, false or 0.
         */
        public static class CustomBody implements Serializable {

            public String orderId;
            public String busType;
            public String hostType;
            public String msg;
            public String goodType;
            public String subType;
            public String goodId;
            public String goodName;
            public String goodNames;
            public String goodImgs;
            public String platPrice;
            public String payAmount;
            public String num;
            public String goodImg;
            public String recipeId;
            public List<DrugsBody> drugs;
            public String name;
            public String type;
            public String freight;
            public String state;
            public String inviteUserId;
            public String format;
            public String msgId;
            public String userId;
            public String userName;
            public String icon;
            public String avatar;
            public String imId;
            public boolean success;
            /**
             * options is a list of key and val pairs.
             */
            public List<Options> options;
            public List<GoodBody> goods;
            /**
             * The meeting members reuse MeetingListBean.DataBean.
             */
            public List<MeetingListBean.DataBean> members;
            public boolean isHost;
            public String title;
            public String body;
            public String detailId;
            public String medicalDesc;
            public String diagnoses;
            public boolean offlineHospitalFlag;
            public String consultId;
            public String patientMobile;
            public String orderNo;
            public String patientAge;
            public String patientSex;
            public String patientName;
            public String shopId;
            public String snr;

            public String url;

            public List<String> offlineHospitalImgs;

            public boolean isSelect;
            public int unReadNum;

            /**
             * unRead reuses BaseEntity.UnRead, kept next to the int unReadNum.
             */
            public BaseEntity.UnRead unRead;

            public static class Options implements Serializable {

                public String key;
                public String val;
            }

            public static class GoodBody implements Serializable {

                public String goodId;
                public String skuId;
                public String buyNum;
                public String goodImg;
                public String goodType;
                public String subType;
                public String goodName;
                public String platPrice;
            }



            /**
             * One drug line. Like GoodBody, it keeps buyNum and platPrice as Strings.
             */
            public static class DrugsBody implements Serializable {
                public String buyNum;
                public String name;
                public String chufang;
                public String drugId;
                public String img;
                public String platPrice;
            }
        }
    }
}
