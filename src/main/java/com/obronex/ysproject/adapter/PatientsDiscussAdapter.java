/*
 * Binds patient reviews: author, time, disease, content, consultation type and round avatar, plus
 * a horizontal strip of attached images. Each bind builds a ProductDiscussImageAdapter over the
 * review's images. Tapping a thumbnail opens ShowBigImageDialog at that index over the matching
 * URL list. Tapping the report area opens a ReportDialog for the review's id, with taps flagged by
 * CommonUtils.isOnDoubleClick ignored.
 */
package com.obronex.ysproject.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.dialog.ReportDialog;
import com.obronex.ysproject.dialog.ShowBigImageDialog;
import com.obronex.ysproject.entity.GoodsInfoBean;
import com.obronex.ysproject.entity.StoreAllDiscuessBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class PatientsDiscussAdapter extends BasicQuickAdapter<StoreAllDiscuessBean, BasicViewHolder> {
    /**
     * Holds the image-strip adapter from the most recent bind; each bind replaces it.
     */
    private ProductDiscussImageAdapter discussAdapter;

    public PatientsDiscussAdapter(List data) {
        super(R.layout.item_patients_discuss_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, final StoreAllDiscuessBean item) {
        super.convert(helper, item);
        RelativeLayout report_lay = helper.itemView.findViewById(R.id.report_lay);
        // The listener is set again on every bind, so a recycled row reports the review it now
        // shows.
        report_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isOnDoubleClick reports true, the tap returns early and no second dialog
                // opens.
                if (CommonUtils.isOnDoubleClick()) {
                    return;
                }
                // Built as an anonymous subclass with an empty body and given the review id to
                // report.
                new ReportDialog(mContext, item.id) {
                }.show();
            }
        });
        helper.setText(R.id.patients_discuss_name, item.userName)
                .setText(R.id.patients_discuss_createTime, item.evaluateTime)
                .setText(R.id.patients_disease, item.diseaseName)
                .setText(R.id.patients_discuss_content, item.content)
                .setText(R.id.consults_types, item.consultTypeText);
        GlideUtils.loadRoundImage(mContext, item.avatar, helper.getView(R.id.patients_discuss_avatar));
        // Two lists are built in the same order from item.imgs: raw URLs for the big-image dialog,
        // and DataBean wrappers for the strip adapter. Because the order matches, a strip position
        // is also the right index into imgList. A null or empty imgs leaves both lists empty and
        // the strip blank.
        List<String> imgList = new ArrayList<>();
        List<GoodsInfoBean.DataBean> list = new ArrayList<>();
        if (item.imgs != null && item.imgs.size() > 0) {
            for (String img : item.imgs) {
                imgList.add(img);
                list.add(new GoodsInfoBean.DataBean(img));
            }
        }
        RecyclerView discuss_list = helper.getView(R.id.consult_item_images_list);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        discuss_list.setLayoutManager(manager);
        // A new adapter on each bind, so a recycled row shows this review's images and not an
        // earlier row's.
        discussAdapter = new ProductDiscussImageAdapter(list);
        discuss_list.setAdapter(discussAdapter);
        discussAdapter.notifyDataSetChanged();
        discussAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.peoduct_detile_discuss_image:
                        // position indexes imgList directly. Example: tapping the third thumbnail
                        // opens the dialog at index 2 of the same URLs.
                        new ShowBigImageDialog(mContext, position, imgList).show();
                        break;
                }
            }
        });
    }
}
