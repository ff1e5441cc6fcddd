/*
 * Represents one shopping-cart line: goods, SKU, price and stock fields as received, plus a
 * selection flag and a row type for a BaseRecyclerViewAdapterHelper multi-type list. getItemType
 * exposes itemType so the adapter can choose a layout per row. Prices, quantity, limit and
 * inventory are Strings, so any arithmetic on them must parse them first.
 */
package com.obronex.ysproject.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class ShopCarBean implements MultiItemEntity {

    /**
     * These are the row types returned by getItemType. itemType defaults to 0, so a line whose
     * type was never set renders as type1.
     */
    public static final int type1 = 0;
    public static final int type2 = 1;

    public String id;
    /**
     * This field is declared as Object, as are several fields below, so callers need an instanceof
     * check or a cast before using the value.
     */
    public Object createUserId;
    public String createTime;
    public Object updateUserId;
    public String updateTime;
    public boolean isDelete;
    public String userId;
    public String shopId;
    public String type;
    public String goodId;
    public String goodImg;
    public String goodType;
    public String skuId;
    public String goodName;
    public String skuName;
    public String name;
    public String subTitle;
    public String cashPrice;
    public String marketPrice;
    public String platPrice;
    public String pointPrice;
    public String experienceRate;
    public String mainImg;
    /**
     * The SKU and spec lists reuse GoodsInfoBean's nested types, so a cart line shares their shape
     * with the goods-detail model.
     */
    public List<GoodsInfoBean.DataBean.SkuInfosBean> skus;
    public String num;
    public Object remark;
    public Object barcode;
    public String busType;
    public String busData;
    public String channelId;
    public Object enSureInfos;
    public boolean allowRefund;
    public String limitNum;
    public String inventory;
    public List<GoodsInfoBean.DataBean.Specs> specs;
    public boolean enableFreight;
    public String srcAddress;
    public int category1;
    public int category2;
    public String imgs;
    public String ensureIds;
    public String keywords;
    public int saleCount;
    public String state;
    public int weight;
    public int sort;
    public String sortId;
    public String skuInventory;
    public Object skuImgSpecId;
    public String skuImgs;
    public String giftType;
    public String skuInfos;
    public Object specTempInfo;

    public String specName;
    public String itemName;
    public String specTempId;
    public String newSkuId;

    /**
     * This selection flag starts false; nothing in this class derives it from the other fields, so
     * it changes only when assigned.
     */
    public boolean isCheck;
    public int itemType;

    /**
     * Holds tags, each a color and title pair, with no parsing or defaults applied here.
     */
    public List<LableBean> lable;

    @Override
    public int getItemType() {
        return itemType;
    }


    public static class LableBean {

        public String color;
        public String title;

    }

}
