/*
 * Binds each order-evaluation row: project name, image, paid price, evaluation text, time, an
 * update button and a three-column photo grid. The photo URLs are copied into two lists in the
 * same order: ImageChooseBean wrappers for the grid adapter and plain strings for the full-screen
 * viewer. Because both lists keep one order, a tapped grid position indexes the viewer list
 * directly. Clicks on the update button are left to the outer adapter's child-click listener.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.dialog.ShowBigImageDialog;
import com.obronex.ysproject.entity.ImageChooseBean;
import com.obronex.ysproject.entity.StoreEvaluateBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class StoreEvaluateAdapter extends BasicQuickAdapter<StoreEvaluateBean.DataBean.ListBean, BasicViewHolder> {

    private SimpleImagesAdapter imagesAdapter;

    public StoreEvaluateAdapter(List data) {
        super(R.layout.item_store_evaluate_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, final StoreEvaluateBean.DataBean.ListBean item) {
        super.convert(helper, item);
        // Registering the update button passes its clicks to whatever child-click listener the
        // owner sets on this adapter.
        helper.addOnClickListener(R.id.storeevaluate_update)
                .setText(R.id.storeevaluate_goodName, item.projectName)
                .setText(R.id.storeevaluate_price, "¥ " + CommonUtils.formatPrice(item.payAmount))
                .setText(R.id.storeevaluate_content, TextUtils.isEmpty(item.content) ? "暂无评论" : item.content)
                .setText(R.id.storeevaluate_evaluateTime, item.updateTime);
        GlideUtils.loadRoundImageWithCorner(mContext, item.projectImg, helper.getView(R.id.storeevaluate_goodImg), 4);
        // Constant-first equals means a null updateNum does not throw and takes the else branch.
        if ("0".equals(item.updateNum)) {
            helper.setGone(R.id.storeevaluate_update, true);
        }else {
            helper.setGone(R.id.storeevaluate_update, false);
        }
        // Built per row and captured by the click listener below, so each row's viewer sees only
        // that row's photos.
        List<ImageChooseBean> beans = new ArrayList<>();
        List<String> list = new ArrayList<>();
        // A null or empty imgs leaves both lists empty, giving an empty grid and no photo clicks.
        if (item.imgs != null && item.imgs.size() > 0) {
            for (String str : item.imgs) {
                beans.add(new ImageChooseBean(str));
                list.add(str);
            }
        }
        RecyclerView recyclerView = helper.getView(R.id.evaluate_images_list);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(imagesAdapter = new SimpleImagesAdapter(beans));
        imagesAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.evaluate_image:
                        // Position comes from the grid over beans; since list was filled in the
                        // same loop, index 2 in one is index 2 in the other.
                        new ShowBigImageDialog(mContext, position, list).show();
                        break;
                }
            }
        });
        imagesAdapter.notifyDataSetChanged();
    }
}
