/*
 * Shows product groups, each row a subtitle from categoryName2 above a horizontal list of that
 * group's products. Every bind creates a GiftProductAdapter over item.datas, plus a listener that
 * opens ProductDetileActivity for the tapped product.
 */
package com.obronex.ysproject.adapter;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.StoreProductListBean;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;

import java.util.List;

public class GiftAdapter extends BasicQuickAdapter<StoreProductListBean.DataBean, BasicViewHolder> {
    /**
     * Holds the latest nested adapter, overwritten by every row bind.
     */
    private GiftProductAdapter mproAdapter;

    public GiftAdapter(List data) {
        super(R.layout.item_store_allproduct_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, StoreProductListBean.DataBean item) {
        super.convert(helper, item);
        helper.setText(R.id.store_all_product_subtitle, item.categoryName2);
        RecyclerView mRecyclerView = helper.getView(R.id.store_all_product_list);
        LinearLayoutManager llt = new LinearLayoutManager(mContext);
        llt.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(llt);
        mproAdapter = new GiftProductAdapter(item.datas);
        mRecyclerView.setAdapter(mproAdapter);
        mproAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // gift_item is the child id that GiftProductAdapter registers as clickable, so
                // only taps on that card open the detail page.
                if (view.getId() == R.id.gift_item) {
                    Intent intent = new Intent(mContext, ProductDetileActivity.class);
                    // item is captured from this bind, so position indexes this row's own datas
                    // list, and the product id is sent under the extra key "foodsId".
                    intent.putExtra("foodsId", item.datas.get(position).id);
                    mContext.startActivity(intent);
                }
            }
        });
        mproAdapter.notifyDataSetChanged();
    }
}
