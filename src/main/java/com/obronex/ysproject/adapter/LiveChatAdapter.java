/*
 * Renders live-room chat history in one of two styles, chosen by the liveType passed to the
 * constructor. The "meeting" style shows the sender name and the message in separate views. Any
 * other type combines them into one HTML line with the name colored. In both styles a text message
 * shows its body, a face message shows an emoji icon, and any other message type shows a
 * placeholder pointing to the chat record.
 */
package com.obronex.ysproject.adapter;

import android.text.Html;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SortBean;
import com.obronex.ysproject.entity.TIMHisBean;

import java.util.List;

public class LiveChatAdapter extends BasicQuickAdapter<TIMHisBean.DataBean, BasicViewHolder> {
    private String liveType;
    /**
     * The emoji icon table is loaded once per adapter, and a face message's msgContent.Index
     * selects its entry.
     */
    private List<SortBean> expressionData = SortBean.getExpressionData();

    public LiveChatAdapter(List<TIMHisBean.DataBean> data, String liveType) {
        super(R.layout.item_live_chat_layout, data);
        this.liveType = liveType;
    }

    @Override
    protected void convert(BasicViewHolder helper, TIMHisBean.DataBean item) {
        super.convert(helper, item);
        // setGone(view, true) shows a view and false removes it, so the content text and the face
        // icon exclude each other based on msgType.
        if (liveType.equals("meeting")) {
            helper.setText(R.id.tv_from_name, item.fromName)
                    .setGone(R.id.tv_name_content, false)
                    .setGone(R.id.tv_content, !item.msgType.equals("TIMFaceElem"))
                    .setGone(R.id.iv_face, item.msgType.equals("TIMFaceElem"))
                    .setText(R.id.tv_content, item.msgType.equals(("TIMTextElem")) ? item.msgBody : "[非文本消息点击前往聊天记录查看]")
                    .addOnClickListener(R.id.ll_chat);
        } else {
            // This style hides the separate name and content views and puts everything in
            // tv_name_content. For a face message the text after the name is left empty, so the
            // icon alone carries the message.
            helper.setGone(R.id.tv_from_name, false)
                    .setGone(R.id.tv_content, false)
                    .setGone(R.id.iv_face, item.msgType.equals("TIMFaceElem"))
                    .setText(R.id.tv_name_content, Html.fromHtml(
                            "<font color='#00C0E8'>" + item.fromName + "：</font>" +
                                    (item.msgType.equals("TIMTextElem") ?
                                            item.msgBody :
                                            (
                                                    item.msgType.equals("TIMFaceElem") ?
                                                            "" : "[非文本消息点击前往聊天记录查看]"
                                            )
                                    )));
        }
        if (item.msgType.equals("TIMFaceElem")) {
            // The icon is looked up by position in expressionData, so Index has to be a valid
            // position in that table.
            helper.setImageResource(R.id.iv_face, expressionData.get(item.msgContent.Index).icons);
        }
    }
}
