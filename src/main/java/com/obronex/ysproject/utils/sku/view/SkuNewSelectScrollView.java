/*
 * Builds the spec rows from the goods' specs list rather than from the skus and hands them to
 * showSkuList. Rows therefore follow the order of specs, and values that no sku carries are shown
 * disabled.
 */
package com.obronex.ysproject.utils.sku.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obronex.ysproject.entity.GoodsInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * sku选择（新数据）：规格行和可选值取自商品的 specs，sku 通过 specItemRelInfo 或 specItemIds 对应可选值。
 */
public class SkuNewSelectScrollView extends SkuSelectScrollView {

    public SkuNewSelectScrollView(Context context) {
        super(context);
    }

    public SkuNewSelectScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSkuList(List<GoodsInfoBean.DataBean.SkuInfosBean> skuList, List<GoodsInfoBean.DataBean.Specs> specs) {
        List<List<GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean>> specValues = new ArrayList<>();
        if (specs != null) {
            for (GoodsInfoBean.DataBean.Specs spec : specs) {
                // Specs without items are skipped because showSkuList reads row.get(0) for each
                // row's title.
                if (spec.items == null || spec.items.isEmpty()) {
                    continue;
                }
                List<GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean> row = new ArrayList<>();
                for (GoodsInfoBean.DataBean.Specs.Items item : spec.items) {
                    // These are new objects, so sku matching relies on ids and names in
                    // skuHasValue, including its specItemIds fallback.
                    row.add(new GoodsInfoBean.DataBean.SkuInfosBean.SpecItemRelInfoBean(null, spec.specId, spec.specName, item.itemId, item.itemName));
                }
                specValues.add(row);
            }
        }
        showSkuList(skuList, specValues);
    }
}
