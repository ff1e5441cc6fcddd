/*
 * Binds each SendMethods item to a row with its msg text and a chosen or unchosen icon picked from
 * isClick, and registers confirm_send_methods as a child click target.
 */
package com.obronex.ysproject.adapter;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.BaseEntity;

import java.util.List;

public class SendMethodsAdapter extends BasicQuickAdapter<BaseEntity.OrdersBean.SendMethods,BasicViewHolder>{

    public SendMethodsAdapter(List data) {
        super(R.layout.item_send_methods_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, BaseEntity.OrdersBean.SendMethods item) {
        super.convert(helper, item);
        helper.addOnClickListener(R.id.confirm_send_methods);
        helper.setText(R.id.tv_msg,item.msg);
        if (item.isClick){
            helper.setImageResource(R.id.iv_img,R.mipmap.ic_shopcar_choose);
        } else {
            helper.setImageResource(R.id.iv_img,R.mipmap.ic_shopcar_unchoose);
        }
    }

    /**
     * Item ids equal positions, so an item that moves to another index takes a new id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


}
