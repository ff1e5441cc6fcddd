package com.obronex.ysproject.utils;

import com.obronex.ysproject.entity.GoodsInfoBean;

/**
 * sku选择监听
 */

public interface OnSkuListener {
    /**
     * 单规格sku属性选择
     * @param tag    属性标签
     */
    void onSelect(GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean tag);

    /**
     * 多规格sku属性取消选择
     * @param tag    属性标签
     */
    void onUnselected(GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean tag);
    /**
     * 所有规格sku属性选择完成
     * @param skuInfo    sku属性
     */
    void onSkuSelected(GoodsInfoBean.DataBean.SkuInfosBean skuInfo);
}
