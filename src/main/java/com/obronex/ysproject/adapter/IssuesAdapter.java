/*
 * Binds each help-category row with its name, its logo and a nested vertical list of question
 * titles. The nested list shows at most two entries while the row's isCheck flag is false and all
 * of them once it is true. convert rebuilds the nested IssuesItemAdapter on every bind from the
 * row's current flag. The hosting screen expands a row by flipping isCheck and refreshing it, and
 * it can learn of the request through the issues_show_all child click registered here. Tapping a
 * nested title opens ServerIssuesDetileActivity with that question's helpId and title.
 */
package com.obronex.ysproject.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.ui.kefu.ServerIssuesDetileActivity;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class IssuesAdapter extends BasicQuickAdapter<BaseListEntity.DataBean, BasicViewHolder> {

    /**
     * Refers only to the nested adapter of the row bound last, because every convert call replaces
     * it.
     */
    private IssuesItemAdapter mAdapter;

    public IssuesAdapter(List<BaseListEntity.DataBean> data) {
        super(R.layout.item_server_issues_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, BaseListEntity.DataBean item) {
        super.convert(helper, item);
        ImageView image = helper.getView(R.id.server_isscus_image);
        // The arrow is turned 90 degrees while the row is expanded and left at 0 while it is
        // collapsed.
        if (item.isCheck) {
            image.setRotation(90);
        } else {
            image.setRotation(0);
        }
        List data = new ArrayList<>();
        // While collapsed, one entry is shown as it is and two or more are cut to the first two
        // (five entries give two rows). An empty datas list leaves the nested list empty.
        if (!item.isCheck) {
            if (item.datas.size() > 0 && item.datas.size() < 2) {
                data.addAll(item.datas);
            } else if (item.datas.size() >= 2) {
                data.add(item.datas.get(0));
                data.add(item.datas.get(1));
            }
        } else {
            data.addAll(item.datas);
        }
        RecyclerView recyclerView = helper.getView(R.id.issues_list);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter = new IssuesItemAdapter(data));
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.isscus_item:
                        Intent intent = new Intent(mContext, ServerIssuesDetileActivity.class);
                        // Indexing the full datas list also works for collapsed rows, because the
                        // visible entries are always its leading items.
                        intent.putExtra("helpId", item.datas.get(position).helpId);
                        intent.putExtra("helpTitle", item.datas.get(position).title);
                        mContext.startActivity(intent);
                        break;
                }
            }
        });
        helper.setText(R.id.server_isscus_typeName, item.typeName)
                .addOnClickListener(R.id.issues_show_all);

        GlideUtils.loadImage(mContext, item.logo, helper.getView(R.id.server_isscus_typeIcon));
    }
}
