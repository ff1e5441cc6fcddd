/*
 * Lists point-redemption choices as "<points>积分抵<amount>元", coloring only the amount part, with a
 * check icon and a clickable row.
 */
package com.obronex.ysproject.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.BaseEntity;

import java.util.List;

public class IntegralChooseAdapter extends BasicQuickAdapter<BaseEntity.PayPointsBean, BasicViewHolder> {

    public IntegralChooseAdapter(List data) {
        super(R.layout.item_integral_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, BaseEntity.PayPointsBean item) {
        super.convert(helper, item);

        TextView integralText = helper.getView(R.id.item_integral_text);
        String pointText = item.payPoint + "积分抵";
        String amountText = item.pointAmount + "元";
        String fullText = pointText + amountText;

        SpannableString spannableString = new SpannableString(fullText);
        // Span bounds follow the string lengths: if payPoint prints as 100 and pointAmount as
        // 1.00, "100积分抵" has 6 chars and "1.00元" has 5, so chars 6 to 11 are colored.
        int start = pointText.length();
        int end = start + amountText.length();
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_EF4A02)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        integralText.setText(spannableString, TextView.BufferType.SPANNABLE);

        // The icon follows isCheck on every bind, so selection is drawn from the bean; taps on
        // item_integral go to the host's child-click listener.
        helper.addOnClickListener(R.id.item_integral)
                .setGone(R.id.item_integral_icon, item.isCheck);
    }
}
