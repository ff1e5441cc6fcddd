/*
 * Binds each store staff row with avatar, name, service count, work duration and expertise; a
 * per-item isShowLine flag toggles the divider under the row.
 */
package com.obronex.ysproject.adapter;

import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.StoreDetileBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

/**
 * 门店人员
 */
public class StorePersonAdapter extends BasicQuickAdapter<StoreDetileBean.DataBean.StaffInfosBean, BasicViewHolder> {

    public StorePersonAdapter(List data) {
        super(R.layout.item_store_detile_person_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, StoreDetileBean.DataBean.StaffInfosBean item) {
        super.convert(helper, item);
        TextView realName = helper.getView(R.id.store_person_realName);
        TextView serviceNums = helper.getView(R.id.store_person_serviceNum_title);
        TextView workDurations = helper.getView(R.id.store_person_workDuration_title);
        // Fake bold is set on the paint of the name and both title TextViews on every bind, so
        // recycled rows keep the bold style.
        TextPaint tp = realName.getPaint();
        TextPaint tp1 = serviceNums.getPaint();
        TextPaint tp2 = workDurations.getPaint();
        tp.setFakeBoldText(true);
        tp1.setFakeBoldText(true);
        tp2.setFakeBoldText(true);
        // The divider flag is the inverse of isShowLine, and an empty expert field is shown as an
        // empty string.
        helper.setGone(R.id.store_person_line, !item.isShowLine)
                .setText(R.id.store_person_realName, item.userName)
                .setText(R.id.store_person_serviceNum, item.serviceNum)
                .setText(R.id.store_person_workDuration, item.workDuration)
                .setText(R.id.store_person_expert, TextUtils.isEmpty(item.expert) ? "" : item.expert);
        // The avatar is loaded with a corner radius of 4.
        GlideUtils.loadRoundImageWithCorner(mContext, item.avatar, helper.getView(R.id.store_person_avatar), 4);
    }
}
