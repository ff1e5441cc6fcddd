/*
 * Binds one of the user's product evaluations: product name, SKU, formatted price, review text,
 * time and a rounded product image, plus a three-column grid of the review's photos. Each bind
 * builds a new SimpleImagesAdapter from item.imgs and keeps a parallel list of URLs, so a tapped
 * photo opens ShowBigImageDialog at the same index. The update button is registered for child
 * clicks, and its visibility follows the numbers field.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.dialog.ShowBigImageDialog;
import com.obronex.ysproject.entity.ImageChooseBean;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class MyEvaluateAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {
    /**
     * Holds only the adapter of the most recently bound row; each row's grid gets its own
     * instance.
     */
    private SimpleImagesAdapter imagesAdapter;

    public MyEvaluateAdapter(@Nullable List<SearchBean> data) {
        super(R.layout.item_myevaluate_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        // The SKU frame takes the flag "skuName is non-empty", the price goes through
        // CommonUtils.formatPrice and gets a currency prefix, and an empty review text is replaced
        // by a fixed placeholder.
        helper.addOnClickListener(R.id.myevaluate_update)
                .setGone(R.id.fl_product_skuname, !TextUtils.isEmpty(item.skuName))
                .setText(R.id.myevaluate_goodName, item.goodName)
                .setText(R.id.myevaluate_skuName, item.skuName)
                .setText(R.id.myevaluate_price, "¥ " + CommonUtils.formatPrice(item.platPrice))
                .setText(R.id.myevaluate_content, TextUtils.isEmpty(item.content) ? "暂无评论" : item.content)
                .setText(R.id.myevaluate_evaluateTime, item.evaluateTime);
        ImageView viewById = helper.getView(R.id.myevaluate_goodImg);
        GlideUtils.loadRoundImageWithCorner(mContext, item.goodImg, viewById, 4);
        List<ImageChooseBean> images = new ArrayList<>();
        final List<String> showImage = new ArrayList<>();
        // A null or empty imgs list leaves both lists empty, so the grid shows no photos. images
        // feeds the grid and showImage feeds the dialog; both are filled in the same order, so a
        // grid position is also a valid index into showImage.
        if (item.imgs != null && item.imgs.size() > 0) {
            for (String url : item.imgs) {
                images.add(new ImageChooseBean(url));
                showImage.add(url);
            }
        }
        //评价信息 numbers 0 需要配置修改按钮  1不需要
        if ("0".equals(item.numbers)) {
            helper.setGone(R.id.myevaluate_update, true);
        } else if ("1".equals(item.numbers)) {
            helper.setGone(R.id.myevaluate_update, false);
        }


        RecyclerView myShareListRefresh = helper.getView(R.id.evaluate_images_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        myShareListRefresh.setLayoutManager(gridLayoutManager);
        // A new adapter on each bind keeps a recycled row from showing the previous review's
        // photos.
        myShareListRefresh.setAdapter(imagesAdapter = new SimpleImagesAdapter(images));
        imagesAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the evaluate_image child open the viewer; the dialog gets the
                // position and the whole URL list, so tapping the second of three photos passes 1
                // with all three URLs.
                if (view.getId() == R.id.evaluate_image) {
                    ShowBigImageDialog showBigImageDialog = new ShowBigImageDialog(mContext, position, showImage);
                    showBigImageDialog.show();
                }
            }
        });
        imagesAdapter.notifyDataSetChanged();
    }
}
