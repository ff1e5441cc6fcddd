/*
 * Renders each certification entry as a card with an optional title, an image and a nested list of
 * remarks. The remark field arrives as JSON array text. convert parses it with fastjson into
 * RemarkList objects and hands them to a new AptitudesContentListAdapter on the card's inner
 * RecyclerView. Taps on the image area reach the host through the base adapter's child-click
 * listener.
 */
package com.obronex.ysproject.adapter;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.CertificationBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

/**
 * Dues: 资质认证数据列表适配器类
 */
public class AptitudesListAdapter extends BasicQuickAdapter<CertificationBean.DataBean, BasicViewHolder> {

    /**
     * Refers only to the inner adapter built for the card bound most recently, because every bind
     * with remarks replaces it.
     */
    private AptitudesContentListAdapter aptitudesContentListAdapter;

    public AptitudesListAdapter(@Nullable List<CertificationBean.DataBean> data) {
        super(R.layout.item_aptitudes_list_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, CertificationBean.DataBean item) {
        super.convert(helper, item);

        RecyclerView aptitudesList = helper.getView(R.id.aptitudes_content_list);
        // 如果后台返回的remark没有值则隐藏该列表
        if (item.remark == null || item.remark.isEmpty()) {
            aptitudesList.setVisibility(View.GONE);
        } else {
            aptitudesList.setVisibility(View.VISIBLE);
            // The text is parsed to a JSONArray and serialised again before the typed parse into
            // RemarkList. A non-empty remark that is not JSON array text makes fastjson throw
            // here, during binding.
            JSONArray jsonArray = JSONArray.parseArray(item.remark);
            List<CertificationBean.DataBean.RemarkList> remarkLists = JSONObject.parseArray(jsonArray.toJSONString(), CertificationBean.DataBean.RemarkList.class);
            // A one-column vertical grid stacks the remarks one per row. The manager and adapter
            // are set again on every bind, so a recycled card never keeps the previous entry's
            // remarks.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            aptitudesList.setLayoutManager(gridLayoutManager);
            aptitudesContentListAdapter = new AptitudesContentListAdapter(remarkLists);
            aptitudesList.setAdapter(aptitudesContentListAdapter);
            aptitudesContentListAdapter.notifyDataSetChanged();
        }

        // The title is shown (setGone true) only when dataKey is non-empty. The empty-string
        // fallback keeps null out of setText.
        helper.addOnClickListener(R.id.image_lay)
                .setGone(R.id.aptitudes_title, item.dataKey != null && !item.dataKey.isEmpty())
                .setText(R.id.aptitudes_title, item.dataKey != null && !item.dataKey.isEmpty() ? item.dataKey : "");
        GlideUtils.loadImage(mContext, item.dataValue, helper.getView(R.id.ivImage));
    }
}
