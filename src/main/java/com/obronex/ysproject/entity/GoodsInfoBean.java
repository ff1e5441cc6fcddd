/*
 * Describes one goods entry and, through its nested classes, its SKUs, specifications, ensure
 * entries and tips. DataBean implements MultiItemEntity from BaseRecyclerViewAdapterHelper, so a
 * multi-type adapter calls getItemType to pick a layout for each instance, and setItemType changes
 * that value. Apart from those two methods and a few constructors, everything is public fields
 * read and written directly. Specs and SpecItemRelInfoBean have constructors that fill only some
 * fields and leave the others null.
 */
package com.obronex.ysproject.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class GoodsInfoBean {


    public String msg;
    public int code;
    public boolean success;
    public DataBean data;

    public static class DataBean implements MultiItemEntity{
        /**
         * Six constants, 1 through 6, for use as itemType; nothing in the class restricts itemType
         * to them.
         */
        public static final  int type1 = 1;
        public static final  int type2 = 2;
        public static final  int type3 = 3;
        public static final  int type4 = 4;
        public static final  int type5 = 5;
        public static final  int type6 = 6;
        /**
         * Defaults to 0, which none of the six constants uses, so an instance never passed to
         * setItemType reports 0 to the adapter.
         */
        public int itemType;
        public List<String> userImg;
        public CorpBean corp;

        /**
         * Stores the value as given with no range check; for example, setItemType(type3) makes
         * getItemType return 3.
         */
        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        /**
         * Required by MultiItemEntity; returns the stored itemType unchanged.
         */
        @Override
        public int getItemType() {
            return itemType;
        }


        public String keywords,mainImg,srcAddress,createUserId,skuImgs;
        public String skuId;
        public String demonId;
        public String subTitle,skuName,giftType;
        public List<String> imgs;
        public List<String> diagnoses;
        /**
         * deviceSpecification, deviceSpecificationShow, enSureInfos and ensures all use the
         * EnSureInfosBean element type, just as skuInfos and skus below both use SkuInfosBean.
         */
        public List<EnSureInfosBean> deviceSpecification,deviceSpecificationShow;
        public List<EnSureInfosBean> enSureInfos,ensures;
        public String shopId;
        public int rowCount;
        public String priceDesc, remark, name,logo;
        public int specTempId;
        public List<BaseListEntity.DataBean> recommend;
        public List<LableBean> lable;
        /**
         * Almost all values, including prices, counts and states, are Strings, so numeric use
         * needs parsing first.
         */
        public String experienceRate, article, couponUpLimit,
                exp,chufangText, goodId, stateText,
                state, count, img, ensureIds, discountPriceDesc, returnPoint,
                avatar,
                content, discountPrice, goodName, marketPrice, platPrice, pointPrice,
                pointUpLimit, id, sort, goodImg,
                userName, rate,
                indication,
                checkSkuName,busType,busData,saleCount;
        public String acceptAddress,barcode,cashPrice,categoryId,discountAmount,distributorDevice,freight,
                goodType,goodsType,jumpShopId,limitNum,point,profitAmount,pvAmount,skuImgSpecId,type,
                updateUserId,upgradeAmount;
        public List<String> detail;
        public SpecTempInfo specTempInfo;
        /**
         * Primitive ints: weight, num, buyNum, category1 and category2 read 0 when never set.
         */
        public int weight,num,buyNum,category1,category2;
        public boolean allowBuy;
        public List<SkuInfosBean> skuInfos,skus;
        public List<Specs> specs;
        public List<Tips> tips;
        public String createTime,updateTime,newUser;
        public UserInfoBean infoBeans;
        public String shopName,shopType;
        public String selfTag;
        public String cityId,cityName,provinceId,provinceName;
        public String evaluateTime;
        /**
         * Primitive flags default to false, so an unset flag cannot be told apart from false.
         */
        public boolean isChufang,allowRefund,enableFreight,isCollect,isDelete;


        public boolean addCart;

        public DataBean() {
        }

        /**
         * Sets only img; every other field keeps its default, including itemType at 0.
         */
        public DataBean(String img) {
            this.img = img;
        }

        public static class Tips {
            public String name;
            public String value;
        }

        /**
         * Has no no-argument constructor, so every Specs must be created with both lists.
         */
        public static class Specs {
            public String specId;
            public String specName;
            public List<String> bits;
            public List<Items> items;

            /**
             * Stores the two list references directly without copying, so later changes to the
             * caller's lists show up here; specId and specName stay null.
             */
            public Specs(List<String> bits, List<Items> items) {
                this.bits = bits;
                this.items = items;
            }

            /**
             * Distinct from SpecTempInfo.GoodSpecInfos.Items despite the shared simple name; refer
             * to each through its enclosing class.
             */
            public static class Items {
                public String itemId;
                public String itemName;
                public String bit;
            }
        }

        public static class CorpBean {

            public String logo;
            public String name;
            public String corpId;
        }

        public static class LableBean {
            public String title;
            public String color;
        }

        /**
         * Several fields are typed Object, so their runtime type must be checked before casting.
         */
        public static class SkuInfosBean {

            public String goodId;
            public String skuId;
            public Object avgScore;
            public String experienceRate;
            public String couponUpLimit;
            public String point;
            public String platPrice;
            public String pointPrice,pointUpLimit;
            public String skuImg;
            public String discountPrice;
            public String cashPrice;
            public String num;
            public String id;
            public int weight;
            public String discountPriceDesc;
            public String img,state;
            public String marketPrice;
            public String bit,skuName;
            public List<String> specItemIds;
            public List<SkuInfosBean.SpecItemRelInfoBean> specItemRelInfo;
            public Object goodName;
            public Object category1,category2,createUserId,saleCount,updateUserId;
            public String createTime,priceDesc,pvAmount,returnPoint,updateTime;
            public String type;

            public static class SpecItemRelInfoBean {

                public String skuId;
                public String itemId;
                public String itemName;
                public String goodId;
                public String specName;
                public String specId;

                /**
                 * Fills five fields and leaves goodId null.
                 */
                public SpecItemRelInfoBean(String skuId, String specId, String specName, String itemId, String itemName) {
                    this.skuId = skuId;
                    this.specId = specId;
                    this.specName = specName;
                    this.itemId = itemId;
                    this.itemName = itemName;
                }

                /**
                 * Sets only specName and itemName; skuId, specId, itemId and goodId stay null.
                 */
                public SpecItemRelInfoBean(String specName, String itemName) {
                    this.specName = specName;
                    this.itemName = itemName;
                }

                /**
                 * The no-argument form leaves every field null.
                 */
                public SpecItemRelInfoBean() {
                }
            }
        }

        /**
         * Specification template holding a list of GoodSpecInfos, each with its own list of Items.
         */
        public static class SpecTempInfo {

            public String id;
            public String name;
            public String SpecNum;
            public String createTime;
            public String updateTime;
            public String isDelete;
            public List<GoodSpecInfos> goodSpecInfos;

            public static class GoodSpecInfos {
                public String id;
                public String name;
                public String tempId;
                public String specItems;
                public String itemId;
                public String itemName;
                public String createTime;
                public String sort;
                public List<Items> items;

                public static class Items {
                    public String id;
                    public String name;
                    public String specId;
                    public String createTime;
                    public String isDelete;
                    public String specItems;
                    public String goodNum;
                }
            }
        }

        /**
         * Element type shared by the four lists noted above; isShowLine and isShow default to
         * false and sort defaults to 0.
         */
        public static class EnSureInfosBean {
            public String img;
            public String content;
            public String name;
            public String val;
            public String value;
            public boolean isShowLine;
            public boolean isShow;
            public String id;
            public String createTime;
            public int sort;
        }

    }
}
