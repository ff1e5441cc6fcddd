/*
 * Binds a list with two row types for a new-user gift page. Type 1 rows show one large image, and
 * type 2 rows show a titled section that holds its own vertical list of products. Each type 2 bind
 * builds a fresh NewUserGiftItemAdapter over that row's datas list. It also wires that adapter's
 * child clicks to open ProductDetileActivity for the tapped product. Clicks on the type 1 image
 * reach the host through the child-click id registered here.
 */
package com.obronex.ysproject.adapter;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicMultiItemQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.StoreProductListBean;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class NewGiftAdapter extends BasicMultiItemQuickAdapter<StoreProductListBean.DataBean, BasicViewHolder> {
    /**
     * Refers to the nested adapter created by the most recent type 2 bind, since each such bind
     * replaces it.
     */
    private NewUserGiftItemAdapter itemAdapter;

    public NewGiftAdapter(List data) {
        super(data);
        // The item type each bean reports picks the layout: 1 for the large image and 2 for a gift
        // section.
        addItemType(1, R.layout.item_detile_images_layout);
        addItemType(2, R.layout.item_new_gift_layout);
    }

    @Override
    protected void convert(BasicViewHolder helper, StoreProductListBean.DataBean item) {
        super.convert(helper, item);
        if (helper.getItemViewType() == 1) {
            helper.addOnClickListener(R.id.item_detile_image);
            GlideUtils.loadLargeImage(mContext, item.newZonePageImage, helper.getView(R.id.item_detile_image));
        } else {
            helper.setText(R.id.new_gift_title, item.categoryName2);
            RecyclerView recyclerView = helper.getView(R.id.newuser_item_list);
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(manager);
            // A new nested adapter is made on each bind, so a recycled row shows this item's datas
            // and not those of a row bound earlier.
            itemAdapter = new NewUserGiftItemAdapter(item.datas);
            recyclerView.setAdapter(itemAdapter);
            itemAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.new_user_item:
                            Intent intent = new Intent(mContext, ProductDetileActivity.class);
                            // position comes from the nested adapter and indexes item.datas, which
                            // is the same list that adapter was built on. The "newGift" extra
                            // marks this entry point for the detail screen.
                            intent.putExtra("foodsId", item.datas.get(position).id);
                            intent.putExtra("newGift", "newGift");
                            mContext.startActivity(intent);
                            break;
                    }
                }
            });
        }
    }
}
