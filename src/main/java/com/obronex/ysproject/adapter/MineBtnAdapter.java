package com.obronex.ysproject.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.BaseEntity;

import java.util.List;

/**
 * One menu button of a mine-page group: icon from img and label btnText (in color when given).
 * A tap on the whole button goes to the item child click listener.
 */
public class MineBtnAdapter extends BasicQuickAdapter<BaseEntity.BtnGroups.BtnBean, BasicViewHolder> {

    public MineBtnAdapter(@Nullable List<BaseEntity.BtnGroups.BtnBean> data) {
        super(R.layout.item_mine_btn_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, BaseEntity.BtnGroups.BtnBean item) {
        super.convert(helper, item);
        helper.setText(R.id.mine_btn_text, item.btnText)
                .addOnClickListener(R.id.mine_btn_item);
        TextView textView = helper.getView(R.id.mine_btn_text);
        textView.setTextColor(TextUtils.isEmpty(item.color) ? mContext.getResources().getColor(R.color.color_333333) : Color.parseColor(item.color));
        Glide.with(mContext)
                .load(item.img)
                .placeholder(R.mipmap.ic_empty_icon)
                .error(R.mipmap.ic_empty_icon)
                .into((ImageView) helper.getView(R.id.mine_btn_icon));
    }
}
