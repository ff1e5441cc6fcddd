/*
 * Renders one section per product category. The section subtitle is categoryName, and below it is
 * a nested two-column vertical staggered grid of that category's datas, built with
 * StoreRecommendAdapter. Tapping a card inside the grid starts StoreProductDetileActivity with the
 * section's shopId and the tapped card's projectId. Each bind creates a fresh layout manager,
 * inner adapter and listener for the nested list.
 */
package com.obronex.ysproject.adapter;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.StoreProductListBean;
import com.obronex.ysproject.ui.store.project.StoreProductDetileActivity;

import java.util.List;

/**
 * 门店所有项目
 */

public class StoreAllProductAdapter extends BasicQuickAdapter<StoreProductListBean.DataBean, BasicViewHolder> {
    public StoreAllProductAdapter(@Nullable List<StoreProductListBean.DataBean> data) {
        super(R.layout.item_store_allproduct_layout, data);
    }

    /**
     * Holds only the inner adapter created by the most recent convert call. Each bind overwrites
     * it, so it never refers to every section's grid at once.
     */
    private StoreRecommendAdapter productAdapter;

    @Override
    protected void convert(BasicViewHolder helper, StoreProductListBean.DataBean item) {
        super.convert(helper, item);

       helper.setText(R.id.store_all_product_subtitle, item.categoryName);

        RecyclerView projectList = helper.getView(R.id.store_all_product_list);
        // A new layout manager is set on every bind, replacing whatever a recycled holder had from
        // an earlier section.
        projectList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));


        // The section's own datas list becomes the inner adapter's data, so each grid shows only
        // its category's projects.
        projectList.setAdapter(productAdapter = new StoreRecommendAdapter(item.datas));
        // The listener captures this section's item, so position indexes the same datas list the
        // grid shows. For example, tapping the third card gives position 2 and sends
        // item.datas.get(2).projectId.
        productAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.store_detitle_product_lay: {
                        Intent intent = new Intent(mContext, StoreProductDetileActivity.class);
                        intent.putExtra("shopId", item.shopId);
                        intent.putExtra("projectId", item.datas.get(position).projectId);
                        mContext.startActivity(intent);
                        break;
                    }
                }
            }
        });
        productAdapter.notifyDataSetChanged();
    }
}
