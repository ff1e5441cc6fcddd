/*
 * Lists projects still waiting to be claimed, each with its name, the remaining claim count and
 * its image.
 */
package com.obronex.ysproject.adapter;


import androidx.annotation.Nullable;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

/**
 * 待领取项目列表适配器
 */

public class ReceiveProjectAdapter extends BasicQuickAdapter<BaseListEntity.DataBean,BasicViewHolder>{

    public ReceiveProjectAdapter(@Nullable List<BaseListEntity.DataBean> data) {
        super(R.layout.item_receive_project_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, BaseListEntity.DataBean item) {
        super.convert(helper, item);
        helper.setText(R.id.ac_goodName,item.goodName)
                .setText(R.id.ac_skuName,"待领取次数:"+item.usableNum+"次");
        // The image goes through loadCarImage with 15 as its last argument, unlike the
        // rounded-corner loaders used by the other adapters.
        GlideUtils.loadCarImage(mContext ,item.goodImg, helper.getView(R.id.ac_goodImg),15);

    }
}
