/*
 * Binds partner rows from SearchBean: user name, round avatar, and three lines of label plus value
 * where only the value is colored. Each line builds its full text, then spans from the label's
 * character length to the end. That start offset must match the label exactly.
 */
package com.obronex.ysproject.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class PartnerAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {
    public PartnerAdapter(List data) {
        super(R.layout.item_partner_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        TextView time = helper.getView(R.id.partner_join_time);
        SpannableString spannableString = new SpannableString("加入时间：" + item.inviteTime);
        // "加入时间：" is 5 characters, so the span from index 5 colors only inviteTime. A null
        // inviteTime appears as "null" and is colored too.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_3E4C69)), 5, ("加入时间：" + item.inviteTime).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // BufferType.SPANNABLE keeps the text as a Spannable, so the color span set above stays
        // attached.
        time.setText(spannableString, TextView.BufferType.SPANNABLE);

        TextView childNum = helper.getView(R.id.partner_childNum);
        SpannableString spannableString1 = new SpannableString("Ta的好友：" + item.childNum);
        // "Ta的好友：" is 6 characters. Example: childNum 12 gives "Ta的好友：12", length 8, so indices 6
        // to 8 color "12".
        spannableString1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_EF4A02)), 6, ("Ta的好友：" + item.childNum).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        childNum.setText(spannableString1, TextView.BufferType.SPANNABLE);

        TextView teamNum = helper.getView(R.id.partner_teamNum);
        SpannableString spannableString2 = new SpannableString("好友圈：" + item.teamNum);
        // "好友圈：" is 4 characters, so the span starts at 4. Changing any of these labels means
        // changing its start offset as well.
        spannableString2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_EF4A02)), 4, ("好友圈：" + item.teamNum).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        teamNum.setText(spannableString2, TextView.BufferType.SPANNABLE);

        helper.setText(R.id.partner_userName, item.userName);
        GlideUtils.loadRoundImage(mContext, item.avatar, helper.getView(R.id.partner_avator));
    }
}
