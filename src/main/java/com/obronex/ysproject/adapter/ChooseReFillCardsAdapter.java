/*
 * Renders stored-value cards in one of two modes, chosen through setChooseType before binding. In
 * choose mode, a row shows the card balance, a check icon and a divider, plus a marker for
 * non-star cards whose enoughPay is false. In the other mode, it shows the amount paid from the
 * card, with the selection controls hidden. In both modes, the amount part of the label is
 * coloured with a span.
 */
package com.obronex.ysproject.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;

import java.util.List;

/**
 * 选择储值卡列表适配器类
 */
public class ChooseReFillCardsAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {

    /**
     * Mode flag: true shows balances and selection controls, false shows paid amounts. It starts
     * false and affects only rows bound after it changes.
     */
    private boolean mChooseType;

    public ChooseReFillCardsAdapter(@Nullable List<SearchBean> data) {
        super(R.layout.item_choose_refillcards_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);

        // Both prefixes, 余额： and 支付：, are three characters long, so the coloured span starts at
        // index 3. For balance 50, s is 余额：¥50 and the span covers indices 3 to 6, which is the
        // ¥50 part.
        int endInt = 3;
        AppCompatTextView activeText = helper.getView(R.id.refillcard_balance);
        if (mChooseType) {
            String amount = "¥" + item.balance;
            String s = "余额：" + amount;
            SpannableString ss = new SpannableString(s);
            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_EF4A02));
            ss.setSpan(span, endInt, amount.length() + endInt, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            activeText.setText(ss, TextView.BufferType.SPANNABLE);
        } else {
            String amount = "¥" + item.payBalance;
            String s = "支付：" + amount;
            SpannableString ss = new SpannableString(s);
            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_EF4A02));
            ss.setSpan(span, endInt, amount.length() + endInt, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            activeText.setText(ss, TextView.BufferType.SPANNABLE);
        }
        // Cards of type star hide the amount label. type must not be null here, since equals is
        // called on it, and again in the next statement.
        activeText.setVisibility(item.type.equals("star") ? View.GONE : View.VISIBLE);

        helper.setGone(R.id.refillcard_choose_multiple, (mChooseType && (!item.enoughPay && !item.type.equals("star"))))
                .addOnClickListener(R.id.item_refill_card)
                .setVisible(R.id.refillcard_choose_image, mChooseType)
                .setVisible(R.id.refillcard_choose_line, mChooseType)
                .setText(R.id.refillcard_name, item.name)
                .setImageResource(R.id.refillcard_choose_image, item.checked ? R.mipmap.ic_shopcar_choose : R.mipmap.ic_shopcar_unchoose);
    }

    /**
     * Rows already on screen keep their old mode until rebound, so refresh the list after calling
     * this.
     */
    public void setChooseType(boolean pay) {
        mChooseType = pay;
    }
}
