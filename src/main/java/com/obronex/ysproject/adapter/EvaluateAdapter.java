/*
 * Binds one product review per row: the reviewer's name and avatar, an optional spec line, the
 * time, the content and a three-column grid of review images. Each bind sets a report listener
 * that opens a ReportDialog for the review id. It also builds a new SimpleImagesAdapter, whose
 * image taps open ShowBigImageDialog at the tapped position.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.dialog.ReportDialog;
import com.obronex.ysproject.dialog.ShowBigImageDialog;
import com.obronex.ysproject.entity.EvaluateBean;
import com.obronex.ysproject.entity.ImageChooseBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class EvaluateAdapter extends BasicQuickAdapter<EvaluateBean.DataBean.ListBean, BasicViewHolder> {
    /**
     * Holds the image adapter from the most recent bind; each row bind replaces it.
     */
    private SimpleImagesAdapter imagesAdapter;

    public EvaluateAdapter(List data) {
        super(R.layout.item_evaluate_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, EvaluateBean.DataBean.ListBean item) {
        super.convert(helper, item);
        RecyclerView recyclerView = helper.getView(R.id.evaluate_image_list);
        RelativeLayout report_lay = helper.itemView.findViewById(R.id.report_lay);
        report_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When isOnDoubleClick returns true the tap is dropped, so quick repeat taps do
                // not open several report dialogs.
                if (CommonUtils.isOnDoubleClick()) {
                    return;
                }
                ReportDialog dialog = new ReportDialog(mContext, item.id) {
                };
                dialog.show();
            }
        });
        // A null userName shows as empty. The spec label is always set with its prefix, but its
        // visibility flag depends on skuName being non-empty.
        helper.setText(R.id.evaluate_userName, item.userName == null ? "" : item.userName)
                .setGone(R.id.evaluate_skuName, !TextUtils.isEmpty(item.skuName))
                .setText(R.id.evaluate_skuName, "规格：" + item.skuName)
                .setText(R.id.evaluate_evaluateTime, item.evaluateTime)
                .setText(R.id.evaluate_content, item.content);
        GlideUtils.loadRoundImage(mContext, item.avatar != null ? item.avatar : "", helper.getView(R.id.evaluate_photo_image));
        // The two lists are filled in the same order: ImageChooseBean wrappers feed the grid and
        // raw URLs feed the big-image dialog, so a grid position indexes the matching URL. A null
        // or empty imgs leaves both lists empty.
        List<ImageChooseBean> list = new ArrayList<>();
        List<String> showImage = new ArrayList<>();
        if (item.imgs != null && item.imgs.size() > 0) {
            for (String img : item.imgs) {
                list.add(new ImageChooseBean(img));
                showImage.add(img);
            }
        }
        final GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        imagesAdapter = new SimpleImagesAdapter(list);
        recyclerView.setAdapter(imagesAdapter);
        imagesAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.evaluate_image) {
                    // The grid position is the start index into showImage, so tapping the third
                    // thumbnail passes 2.
                    ShowBigImageDialog bigImageDialog = new ShowBigImageDialog(mContext, position, showImage);
                    bigImageDialog.show();
                }
            }
        });
        imagesAdapter.notifyDataSetChanged();
    }
}
