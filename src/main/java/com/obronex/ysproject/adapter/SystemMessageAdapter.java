/*
 * Binds each system message row from a SearchBean, choosing what to show by customBody.busType.
 * Invite and rebate messages show the body with an avatar only when one exists. Order and refund
 * messages show goods names, an order-number line and a goods picture. delaySend and unknown types
 * let the body run to any number of lines. Every branch sets the line limit and the icon and
 * order-number visibility, since a recycled row keeps what the previous message left.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.TimeUtils;

import java.util.List;

public class SystemMessageAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {
    public SystemMessageAdapter(List data) {
        super(R.layout.item_system_message_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        // customBody and busType are dereferenced directly, so a message lacking either throws
        // NullPointerException. A busType matching none of the names falls through to the final
        // branch.
        if (item.customBody.busType.equals("inviteUser")) {
            TextView sysName = helper.itemView.findViewById(R.id.sys_name);
            sysName.setMaxLines(2);
            // The icon shows only when avatar is non-empty. The order-number line stays visible
            // but is cleared, so no order number from an earlier message lingers in the recycled
            // row.
            helper.setGone(R.id.sys_icon, !TextUtils.isEmpty(item.customBody.avatar))
                    .setGone(R.id.sys_orderNo, true)
                    .setText(R.id.sys_name, item.customBody.body)
                    .setText(R.id.sys_orderNo, "");
            if (!TextUtils.isEmpty(item.customBody.avatar)) {
                ImageView sysIcon = helper.getView(R.id.sys_icon);
                GlideUtils.loadRoundImageWithCorner(mContext, item.customBody.avatar, sysIcon, 4);
            }
        } else if (item.customBody.busType.equals("orderSend")) {
            TextView sysName = helper.itemView.findViewById(R.id.sys_name);
            sysName.setMaxLines(2);
            helper.setGone(R.id.sys_icon, true)
                    .setGone(R.id.sys_orderNo, true)
                    .setText(R.id.sys_name, item.customBody.goodNames)
                    .setText(R.id.sys_orderNo, "订单号：" + item.customBody.orderNo);
            ImageView sysIcon = helper.getView(R.id.sys_icon);
            GlideUtils.loadRoundImageWithCorner(mContext, item.customBody.goodImgs, sysIcon, 4);
        } else if (item.customBody.busType.equals("orderReceive")) {
            TextView sysName = helper.itemView.findViewById(R.id.sys_name);
            sysName.setMaxLines(2);
            helper.setGone(R.id.sys_icon, true)
                    .setGone(R.id.sys_orderNo, true)
                    .setText(R.id.sys_name, item.customBody.goodNames)
                    .setText(R.id.sys_orderNo, "订单号：" + item.customBody.orderNo);
            ImageView sysIcon = helper.getView(R.id.sys_icon);
            GlideUtils.loadRoundImageWithCorner(mContext, item.customBody.goodImgs, sysIcon, 4);
        } else if (item.customBody.busType.equals("delaySend")) {
            TextView sysName = helper.itemView.findViewById(R.id.sys_name);
            sysName.setMaxLines(Integer.MAX_VALUE);

            // delaySend shows the full body with no line limit and removes the order-number line,
            // yet the icon still loads from goodImgs.
            helper.setGone(R.id.sys_icon, true)
                    .setGone(R.id.sys_orderNo, false)
                    .setText(R.id.sys_name, item.customBody.body);
            ImageView sysIcon = helper.getView(R.id.sys_icon);
            GlideUtils.loadRoundImageWithCorner(mContext, item.customBody.goodImgs, sysIcon, 4);
        } else if (item.customBody.busType.equals("refundComplete")) {
            TextView sysName = helper.itemView.findViewById(R.id.sys_name);
            sysName.setMaxLines(2);
            helper.setGone(R.id.sys_icon, true)
                    .setGone(R.id.sys_orderNo, true)
                    .setText(R.id.sys_name, item.customBody.goodName)
                    .setText(R.id.sys_orderNo, "订单号：" + item.customBody.orderNo);
            ImageView sysIcon = helper.getView(R.id.sys_icon);
            GlideUtils.loadRoundImageWithCorner(mContext, item.customBody.goodImg, sysIcon, 4);
        } else if (item.customBody.busType.equals("refundReject")) {
            TextView sysName = helper.itemView.findViewById(R.id.sys_name);
            sysName.setMaxLines(2);
            helper.setGone(R.id.sys_icon, true)
                    .setGone(R.id.sys_orderNo, true)
                    .setText(R.id.sys_name, item.customBody.goodName)
                    .setText(R.id.sys_orderNo, "订单号：" + item.customBody.orderNo);
            ImageView sysIcon = helper.getView(R.id.sys_icon);
            GlideUtils.loadRoundImageWithCorner(mContext, item.customBody.goodImg, sysIcon, 4);
        } else if (item.customBody.busType.equals("refundAgree")) {
            TextView sysName = helper.itemView.findViewById(R.id.sys_name);
            sysName.setMaxLines(2);
            helper.setGone(R.id.sys_icon, true)
                    .setGone(R.id.sys_orderNo, true)
                    .setText(R.id.sys_name, item.customBody.goodName)
                    .setText(R.id.sys_orderNo, "订单号：" + item.customBody.orderNo);
            ImageView sysIcon = helper.getView(R.id.sys_icon);
            GlideUtils.loadRoundImageWithCorner(mContext, item.customBody.goodImg, sysIcon, 4);
        } else if (item.customBody.busType.equals("noRefund")) {
            TextView sysName = helper.itemView.findViewById(R.id.sys_name);
            sysName.setMaxLines(2);
            helper.setGone(R.id.sys_icon, true)
                    .setGone(R.id.sys_orderNo, true)
                    .setText(R.id.sys_name, item.customBody.goodName)
                    .setText(R.id.sys_orderNo, "订单号：" + item.customBody.orderNo);
            ImageView sysIcon = helper.getView(R.id.sys_icon);
            GlideUtils.loadRoundImageWithCorner(mContext, item.customBody.goodImg, sysIcon, 4);
        } else if (item.customBody.busType.equals("rebate")) {
            TextView sysName = helper.itemView.findViewById(R.id.sys_name);
            sysName.setMaxLines(2);
            helper.setGone(R.id.sys_icon, !TextUtils.isEmpty(item.customBody.avatar))
                    .setGone(R.id.sys_orderNo, true)
                    .setText(R.id.sys_name, item.customBody.body)
                    .setText(R.id.sys_orderNo, "");
            if (!TextUtils.isEmpty(item.customBody.avatar)) {
                ImageView sysIcon = helper.getView(R.id.sys_icon);
                GlideUtils.loadRoundImageWithCorner(mContext, item.customBody.avatar, sysIcon, 4);
            }
        } else {
            TextView sysName = helper.itemView.findViewById(R.id.sys_name);
            sysName.setMaxLines(Integer.MAX_VALUE);

            // Unknown types hide both the icon and the order-number line and load no image, so any
            // picture left from an earlier bind stays out of sight.
            helper.setText(R.id.sys_name, item.customBody.body)
                    .setGone(R.id.sys_icon,  false)
                    .setGone(R.id.sys_orderNo,  false);
        }
        // Set the same way for every type: TimeUtils.getDateToString turns msgTime into the shown
        // time, and clicks on sys_item reach the adapter's item-child-click listener.
        helper.addOnClickListener(R.id.sys_item)
                .setText(R.id.sys_sendTime, TimeUtils.getDateToString(item.msgTime))
                .setText(R.id.sys_msgType, item.customBody.title);
    }
}
