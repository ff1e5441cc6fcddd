/*
 * Lists recharge records in the balance row layout with the project name, amount text and creation
 * time; the state view gets setGone false, and the back image is toggled by a flag shared by the
 * whole class.
 */
package com.obronex.ysproject.adapter;

import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;

import java.util.List;

/**
 * 会员充值明细的列表
 */

public class ReFillCardDetileAdapter extends BasicQuickAdapter<SearchBean,BasicViewHolder>{

    /**
     * Static, so a call to showBackImage applies to every instance of this adapter, and only to
     * rows bound afterwards; it starts as false.
     */
    private static boolean mShowBg;

    public ReFillCardDetileAdapter(@Nullable List<SearchBean> data) {
        super(R.layout.item_balance_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);

        // The back image's setGone argument is the inverse of mShowBg.
        helper.setGone(R.id.balance_state,false)
                .setGone(R.id.balance_back_image,!mShowBg)
                .setText(R.id.balance_busType,item.projectName)
                .setText(R.id.balance_amount,item.amountText)
                .setText(R.id.balance_updateTime,item.createTime);
    }

    /**
     * 是否显示背景图片
     * @param mShowBg
     */
    public static void showBackImage(boolean mShowBg){
        ReFillCardDetileAdapter.mShowBg = mShowBg;
    }
}
