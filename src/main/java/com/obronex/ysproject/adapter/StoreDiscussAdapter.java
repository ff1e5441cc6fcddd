/*
 * Binds each store review row: reviewer name, avatar, time, text, either a project label or a
 * consult-type label, a report button and a three-column grid of review photos. For every bound
 * row, convert makes a fresh SimpleDetileImagesAdapter over item.imgs and attaches it to that
 * row's inner RecyclerView. Tapping a photo opens ShowBigImageDialog at the tapped index over the
 * same list. Tapping the report area opens a ReportDialog keyed by the review id.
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
import com.obronex.ysproject.entity.StoreAllDiscuessBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class StoreDiscussAdapter extends BasicQuickAdapter<StoreAllDiscuessBean, BasicViewHolder> {

    /**
     * Points only at the adapter made by the most recent convert call, since each bound row
     * replaces it.
     */
    private SimpleDetileImagesAdapter imagesAdapter;
    public StoreDiscussAdapter(List data) {
        super(R.layout.item_store_detile_discuss_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, final StoreAllDiscuessBean item) {
        super.convert(helper, item);

        RelativeLayout rep = helper.itemView.findViewById(R.id.report_lay);
        rep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is ignored whenever CommonUtils.isOnDoubleClick returns true, so quick
                // repeated taps do not stack dialogs.
                if (CommonUtils.isOnDoubleClick()) return;
                // The empty anonymous subclass adds nothing; the review id tells the dialog which
                // entry is reported.
                new ReportDialog(mContext, item.id) {
                }.show();
            }
        });

        // Both setGone calls on the project label use the same id, so the later one decides its
        // state; it also requires evalType not to be "consult". Consult entries use the
        // consults_types views, which show goodName without the label prefix. evalType must be
        // non-null, since equals is called on it.
        helper.setText(R.id.store_eveluate_userName, item.userName)
                .setGone(R.id.store_eveluate_projectName, !TextUtils.isEmpty(item.goodName))
                .setGone(R.id.store_eveluate_projectName, !TextUtils.isEmpty(item.goodName) && !item.evalType.equals("consult"))
                .setText(R.id.store_eveluate_projectName, "项目：" + item.goodName)
                .setGone(R.id.consults_types, item.evalType.equals("consult"))
                .setGone(R.id.consults_types_view, item.evalType.equals("consult"))
                .setText(R.id.consults_types, item.goodName)
                .setText(R.id.store_eveluate_createTime, item.evaluateTime)
                .setText(R.id.store_eveluate_content, item.content);
        GlideUtils.loadRoundImageWithCorner(mContext, item.avatar, helper.getView(R.id.store_eveluate_avatar), 4);
        RecyclerView recyclerView = helper.getView(R.id.discuess_iamgs_list);
        // Three photos per line, so five images fill two rows (3 + 2).
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(imagesAdapter = new SimpleDetileImagesAdapter(item.imgs));
        imagesAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.evaluate_image:
                        // The tapped position and the same list the grid shows let the dialog open
                        // on the matching image.
                        new ShowBigImageDialog(mContext, position, item.imgs).show();
                        break;
                }
            }
        });
        imagesAdapter.notifyDataSetChanged();
    }
}
