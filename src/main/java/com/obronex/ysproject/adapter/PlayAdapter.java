/*
 * Binds category entries into play items, each a quarter of the screen wide, with a name label and
 * a rounded cover image loaded through Glide.
 */
package com.obronex.ysproject.adapter;

import android.widget.LinearLayout;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.CategoryListBean;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.ScreenUtil;

import java.util.List;

public class PlayAdapter extends BasicQuickAdapter<CategoryListBean.DataBean,BasicViewHolder> {
    public PlayAdapter(List data) {
        super(R.layout.item_play_layout,data);

    }

    @Override
    protected void convert(BasicViewHolder helper, CategoryListBean.DataBean item) {
        super.convert(helper, item);
        LinearLayout layout=helper.itemView.findViewById(R.id.play_item);
        // Width is the screen width divided by 4 in integer pixels, e.g. 1080 gives 270. Height is
        // a fixed 400 pixels.
        layout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(mContext)/4,400));
        helper.addOnClickListener(R.id.play_item).setText(R.id.tv_play,item.name);
        GlideUtils.loadRoundImageWithCorner(mContext,item.mainImg,helper.getView(R.id.iv_cover),10);

    }
}
