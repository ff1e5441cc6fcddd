/*
 * Renders one conversation row: the other party's name and avatar, a summary of the last message,
 * an unread badge and the time. The direction field flow decides whose name and icon are shown,
 * and msgType and state decide the summary text.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.TimeUtils;

import java.util.List;

/**
 * Describe：
 * 消息列表条目
 */
public class MessageItemListAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {
    public MessageItemListAdapter(List<SearchBean> data) {
        super(R.layout.item_message_kefu_list_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        String msgType;
        // The withdrawn state "11" is checked before the message type, so a recalled message
        // always shows the recall text. A null state throws.
        if (item.state.equals("11")) {
            msgType = "此消息已撤回";
        } else if ("TIMImageElem".equals(item.msgType)) {
            msgType = "图片消息";
        } else if ("TIMVideoFileElem".equals(item.msgType)) {
            msgType = "视频消息";
        } else if ("TIMTextElem".equals(item.msgType)) {
            // A text message shows its own text, and falls back to a placeholder when the content
            // or its Text is null.
            msgType = item.msgContent == null || item.msgContent.Text == null ? "文本消息" : item.msgContent.Text;
        } else {
            msgType = "一条新的消息";
        }

        // A flow of "in" shows the sender, and anything else shows the recipient. Counts above 99
        // show "99", e.g. "150" becomes "99". The badge layout is passed true only for a non-empty
        // count above 0.
        helper.setText(R.id.messagelist_name, item.flow.equals("in") ? item.fromName : item.toName)
                .setText(R.id.messagelist_last_msg, msgType)
                .setText(R.id.main_helper_nums, TextUtils.isEmpty(item.unReadNum) ? "" : Double.parseDouble(item.unReadNum) > 99 ? "99" : item.unReadNum)
                .setGone(R.id.main_helper_nums_lay, !TextUtils.isEmpty(item.unReadNum) && Double.parseDouble(item.unReadNum)>0)
                .setText(R.id.messagelist_last_msg_time, TimeUtils.StringtoChatTime(TimeUtils.getDateToString(item.msgTime)))
                .addOnClickListener(R.id.message_item_lay);

        // The avatar follows the same flow rule as the name.
        GlideUtils.loadRoundImage(mContext, item.flow.equals("in") ?  item.fromIcon : item.toIcon, helper.getView(R.id.messagelist_icon));

    }
}
