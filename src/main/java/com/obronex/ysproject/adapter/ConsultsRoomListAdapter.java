/*
 * Binds one consultation-room row: the doctor's name, photo and tag strip, the last message's
 * title, an unread badge and the scheduled time, with the whole row registered as a child click.
 * Each bind also builds a fresh horizontal tag list from the doctor's tags.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

public class ConsultsRoomListAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {

    public ConsultsRoomListAdapter(List data) {
        super(R.layout.item_consults_room_list_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);
        // The context comes from the attached RecyclerView, and a new layout manager and
        // DoctorTagsAdapter are created on every bind.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getRecyclerView().getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        RecyclerView tags = helper.itemView.findViewById(R.id.doctor_tags_list);
        tags.setLayoutManager(layoutManager);
        tags.setAdapter(new DoctorTagsAdapter(item.doctorTags));
        tags.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        String lastTime = "";
        if (item.lastMsg != null && "TIMImageElem".equals(item.lastMsg.msgType)) {
            lastTime = "";

        } else if (item.lastMsg != null && "TIMVideoFileElem".equals(item.lastMsg.msgType)) {

        } else if (item.lastMsg != null && "TIMTextElem".equals(item.lastMsg.msgType)) {
            lastTime = item.lastMsg.msgContent.Text;
        }
        // The unread count is parsed as a number: "150" shows "99", "5" shows "5", and the badge
        // is shown only when the value is above 0. An empty count clears the text and hides the
        // badge, and a non-numeric count would throw.
        helper.setText(R.id.messagelist_name, item.doctorName)
                .setText(R.id.messagelist_last_msg, item.lastMsg == null ? "" : item.lastMsg.msgTitle)
                .setText(R.id.main_helper_nums, !TextUtils.isEmpty(item.unReadNum) ? Double.parseDouble(item.unReadNum) > 99 ? "99" : item.unReadNum : "")
                .setGone(R.id.main_helper_nums_lay, TextUtils.isEmpty(item.unReadNum) ? false : (Double.parseDouble(item.unReadNum) > 0))
                .setText(R.id.messagelist_last_msg_time, item.scheduleDateTime)
                .addOnClickListener(R.id.message_item_lay);
        GlideUtils.loadRoundDocrotImage(mContext, item.doctorImg, helper.getView(R.id.messagelist_icon));
    }
}
