/*
 * Builds a device report screen from a mixed list in which each item's itemType picks one of three
 * layouts. Type 0 is a header with a score gauge, dates, serial, usage and advice. Types 1 and 2
 * each host a nested vertical list, of index rows and chart rows. For types 1 and 2 a fresh nested
 * adapter is built on every bind and kept in a field. Header taps on the time chooser and back
 * buttons reach the host through item-child clicks.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicMultiItemQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.basic.baseui.utils.BarTextColorUtils;
import com.obronex.ysproject.entity.MechineBean;
import com.obronex.ysproject.view.MedicalProgressView;

import java.util.List;

public class EquipmentReportAdapter extends BasicMultiItemQuickAdapter<MechineBean.DataBean, BasicViewHolder> {
    /**
     * Holds the MechineIndexAdapter from the most recent type 1 bind, replaced each time such a
     * row is bound.
     */
    private MechineIndexAdapter indexAdapter;
    private MechineChartAdapter chartAdapter;

    public EquipmentReportAdapter(List data) {
        super(data);
        // These type numbers must match the itemType values set on each DataBean; a value outside
        // 0 to 2 has no layout registered here.
        addItemType(0, R.layout.item_medical_score_title_layout);
        addItemType(1, R.layout.item_simple_recycleview_layout);
        addItemType(2, R.layout.item_simple_recycleview_round29_wrap_layout);
    }

    @Override
    protected void convert(BasicViewHolder helper, MechineBean.DataBean item) {
        super.convert(helper, item);
        switch (item.itemType) {
            case 0:
                // Header row. After the spacer is sized, the gauge shows 0 for an empty score;
                // otherwise the score must parse as a float, so "86.5" sets 86.5 and a non-numeric
                // string throws NumberFormatException.
                View fragment_top = helper.getView(R.id.fragment_top);
                int barHeight = BarTextColorUtils.getStatusBarHeight(mContext);
                // A result of -1 keeps the spacer at its layout size; any other height, for
                // example 72 px, makes it full width and 72 px tall.
                if (barHeight != -1) {
                    fragment_top.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
                }
                ((MedicalProgressView) helper.getView(R.id.medical_score_progress_bar)).setValue(TextUtils.isEmpty(item.score) ? 0 : Float.parseFloat(item.score));
                // Each text falls back to an empty string when its source is empty, and usedDays
                // gets the day suffix, so "30" shows as "30天". The advice text and its divider are
                // toggled together by whether scoreAdvice has text, and medical_choose_back is
                // toggled by isReSearch.
                helper.setGone(R.id.medical_choose_back, item.isReSearch)
                        .setText(R.id.medical_end_time_text, (!TextUtils.isEmpty(item.endTimeDes) || !TextUtils.isEmpty(item.endTimeDes)) ? item.endTimeDes : "")
                        .setText(R.id.medical_start_time_text, (!TextUtils.isEmpty(item.startTimeDes) || !TextUtils.isEmpty(item.startTimeDes)) ? item.startTimeDes : "")
                        .setText(R.id.medical_snr, !TextUtils.isEmpty(item.snr) ? item.snr : "")
                        .setText(R.id.medical_lastUseDate, !TextUtils.isEmpty(item.lastUseDate) ? item.lastUseDate : "")
                        .setText(R.id.medical_usedDays, !TextUtils.isEmpty(item.usedDays) ? item.usedDays + "天" : "")
                        .setText(R.id.medical_scoreAdvice, !TextUtils.isEmpty(item.scoreAdvice) ? item.scoreAdvice : "")
                        .setGone(R.id.medical_scoreAdvice_lay, !TextUtils.isEmpty(item.scoreAdvice))
                        .setGone(R.id.medical_scoreAdvice_line, !TextUtils.isEmpty(item.scoreAdvice))
                        .addOnClickListener(R.id.medical_choose_time, R.id.medical_common_back, R.id.medical_choose_back);
                break;
            case 1:
                // The layouts for types 1 and 2 both hold a RecyclerView with id simaple_list;
                // each bind gives it a new vertical layout manager and an adapter over that item's
                // list.
                RecyclerView treat_list = helper.getView(R.id.simaple_list);
                LinearLayoutManager lay = new LinearLayoutManager(mContext);
                lay.setOrientation(RecyclerView.VERTICAL);
                treat_list.setLayoutManager(lay);
                indexAdapter = new MechineIndexAdapter(item.indexList);
                treat_list.setAdapter(indexAdapter);
                indexAdapter.notifyDataSetChanged();
                break;
            case 2:
                RecyclerView list = helper.getView(R.id.simaple_list);
                LinearLayoutManager llt = new LinearLayoutManager(mContext);
                llt.setOrientation(RecyclerView.VERTICAL);
                list.setLayoutManager(llt);
                // chartList feeds a new MechineChartAdapter, which replaces the one kept from any
                // earlier type 2 bind.
                chartAdapter = new MechineChartAdapter(item.chartList);
                list.setAdapter(chartAdapter);
                chartAdapter.notifyDataSetChanged();
                break;
        }
    }
}
