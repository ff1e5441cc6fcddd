/*
 * Binds a group of cart entries: an optional header image, the group name, and a nested vertical
 * list of item.valids shown by a fresh ShopCarAdapter. Each child-view click in the nested list
 * becomes a call on the single BtnListener, carrying this group's adapter position and the child's
 * index in item.valids. The id of the clicked view decides which of the eight callbacks runs. Ids
 * outside the switch are ignored, and nothing happens while no listener is registered.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.ShopCarBean;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.view.MyLinearLayoutManager;

import java.util.List;

public class ValidGroupsAdapter extends BasicQuickAdapter<BaseEntity.ValidGroups, BasicViewHolder> {

    /**
     * Replaced on every bind, so it only holds the nested adapter of the last group bound.
     */
    private ShopCarAdapter carAdapter;

    public ValidGroupsAdapter(@Nullable List<BaseEntity.ValidGroups> data) {
        super(R.layout.item_valid_groups_layout, data);
    }

    @Override
    protected void convert(final BasicViewHolder helper, final BaseEntity.ValidGroups item) {
        super.convert(helper, item);
        // The image view is hidden entirely when img is empty, so groups without one show only the
        // title.
        if (!TextUtils.isEmpty(item.img)){
            helper.setGone(R.id.img,true);
            GlideUtils.loadImage(mContext, item.img, helper.getView(R.id.img));
        }else {
            helper.setGone(R.id.img,false);
        }
        helper.setText(R.id.tv_title,item.name);
        // A new layout manager and adapter are set on each bind, so a reused row never keeps the
        // previous group's children.
        RecyclerView recyclerView = helper.itemView.findViewById(R.id.valids_list);
        MyLinearLayoutManager customizeLinearLayoutManager = new MyLinearLayoutManager(mContext);
        customizeLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(customizeLinearLayoutManager);
        carAdapter = new ShopCarAdapter(item.valids);
        recyclerView.setAdapter(carAdapter);
        carAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final ShopCarBean shopCarBean = item.valids.get(position);
                switch (view.getId()) {
                    case R.id.item_shopcar_choose:
                        if (listener != null) {
                            // getAdapterPosition is read when the click happens, so a group that
                            // has moved since binding still reports its current index.
                            listener.chooseListener(helper.getAdapterPosition(),position);
                        }
                        break;
                    case R.id.content:
                        if (listener != null) {
                            listener.contentListener(helper.getAdapterPosition(),position);
                        }
                        break;
                    case R.id.item_shopcar_collect_item:
                        if (listener != null) {
                            listener.collectListener(helper.getAdapterPosition(),position);
                        }
                        break;
                    case R.id.item_shopcar_delete_item:
                        if (listener != null) {
                            listener.deleteListener(helper.getAdapterPosition(),position);
                        }
                        break;
                    case R.id.ac_shopcar_sku:
                        if (listener != null) {
                            listener.skuListener(helper.getAdapterPosition(),position);
                        }
                        break;
                    case R.id.ac_shopcar_delete_nums:
                        if (listener != null) {
                            listener.reduceNumListener(helper.getAdapterPosition(),position);
                        }
                        break;
                    case R.id.ac_shopcar_num:
                        if (listener != null) {
                            listener.modifyNumListener(helper.getAdapterPosition(),position);
                        }
                        break;
                    case R.id.ac_shopcar_add_nums:
                        if (listener != null) {
                            listener.addNumListener(helper.getAdapterPosition(),position);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Ids equal the row index, so an item's id changes when rows are inserted or removed ahead of
     * it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * groupPosition is the row in this adapter and childPosition is the index into that group's
     * valids list; for example, (1, 0) is the first entry of the second group.
     */
    public interface BtnListener {
        void chooseListener(int groupPosition,int childPosition);
        void contentListener(int groupPosition,int childPosition);
        void collectListener(int groupPosition,int childPosition);
        void deleteListener(int groupPosition,int childPosition);
        void skuListener(int groupPosition,int childPosition);
        void reduceNumListener(int groupPosition,int childPosition);
        void modifyNumListener(int groupPosition,int childPosition);
        void addNumListener(int groupPosition,int childPosition);
    }

    private BtnListener listener;

    /**
     * Only one listener is kept: calling again replaces it, and passing null silences every
     * callback.
     */
    public void onClickBtn(BtnListener listener) {
        this.listener = listener;
    }
}
