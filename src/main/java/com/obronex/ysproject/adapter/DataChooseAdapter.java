/*
 * Renders day cells whose look depends on a begin, end or selected state. Each cell shows its day
 * text and a report marker. Range ends, days between them and unselected days get distinct
 * backgrounds. Taps on data_text_lay reach the adapter's item-child-click listener.
 */
package com.obronex.ysproject.adapter;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.DataTimeBean;

import java.util.List;

public class DataChooseAdapter extends BasicQuickAdapter<DataTimeBean, BasicViewHolder> {

    public DataChooseAdapter(List data) {
        super(R.layout.item_data_choose_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, DataTimeBean item) {
        super.convert(helper, item);
        FrameLayout textLay = helper.getView(R.id.data_text_lay);
        FrameLayout itemView = helper.getView(R.id.data_item);
        TextView dataText = helper.getView(R.id.data_text);
        // Passing resource 0 clears the marker background. This matters because cells are recycled
        // and would otherwise keep the marker of a previous day.
        helper.setBackgroundRes(R.id.data_hasReport, item.hasReport ? R.drawable.bg_round_02c5bb : 0)
                .addOnClickListener(R.id.data_text_lay)
                .setText(R.id.data_text, item.day);

        //设置背景
        if (item.itemState == DataTimeBean.ITEM_STATE_BEGIN_DATE || item.itemState == DataTimeBean.ITEM_STATE_END_DATE) {
            // A begin or end day with isCheck set gets the rounded drawable on the inner text
            // layer and no outer background. Otherwise the outer view gets a left-rounded (begin)
            // or right-rounded (end) drawable under a solid inner fill, so the ends join the
            // filled days between them.
            if (item.isCheck) {
                textLay.setBackgroundResource(R.drawable.bg_round_02c5bb);
                itemView.setBackgroundResource(0);
            } else if (item.itemState == DataTimeBean.ITEM_STATE_BEGIN_DATE) {//开始时间，不是结束时间
                itemView.setBackgroundResource(R.drawable.bg_round_left_02c5bb);
                textLay.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_02C5BB));
            } else if (item.itemState == DataTimeBean.ITEM_STATE_END_DATE) {//不是开始时间，是结束时间
                itemView.setBackgroundResource(R.drawable.bg_round_right_o2c5bb);
                textLay.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_02C5BB));
            } else {//不是开始时间，也不是结束时间
                itemView.setBackgroundResource(0);
            }
            // Every branch also sets the text color, so a recycled cell never keeps white text on
            // a white background or dark text on a filled one.
            dataText.setTextColor(ContextCompat.getColor(mContext, R.color.color_white));
        } else if (item.itemState == DataTimeBean.ITEM_STATE_SELECTED) {//已选中
            itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_02C5BB));
            textLay.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_02C5BB));
            dataText.setTextColor(ContextCompat.getColor(mContext, R.color.color_white));
        } else {
            // Unselected days reset both layers and the text color, undoing any range styling left
            // from the day this view showed before.
            itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_white));
            textLay.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_white));
            dataText.setTextColor(ContextCompat.getColor(mContext, R.color.color_3A4761));
        }
    }
}
