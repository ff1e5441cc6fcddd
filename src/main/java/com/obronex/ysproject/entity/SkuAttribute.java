/*
 * Links one spec item (specName/itemName) to a goods id and a SKU id, forming a single spec choice
 * of a variant.
 */
package com.obronex.ysproject.entity;

public class SkuAttribute {

    public String goodId;
    public String specId;
    public String itemId;
    public String skuId;
    public String specName;
    public String itemName;
    }
