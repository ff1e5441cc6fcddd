/*
 * Each row is a group of meeting members, shown in a nested three-column vertical grid backed by a
 * new MeetingMemberAdapter. A tap on a member's item_lay reaches the static listener registered
 * through addOnClick. That listener is called without a null check, so it has to be set before any
 * tap. Because the listener is static, one registration serves every MeetingAdapter instance.
 */
package com.obronex.ysproject.adapter;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.MeetingListBean;

import java.util.List;

public class MeetingAdapter extends BasicQuickAdapter<List<MeetingListBean.DataBean>, BasicViewHolder> {
    /**
     * Reassigned on every bind, so it holds only the adapter of the most recently bound row.
     */
    private MeetingMemberAdapter memberAdapter;

    public MeetingAdapter(List<List<MeetingListBean.DataBean>> data) {
        super(R.layout.item_meeting_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, List<MeetingListBean.DataBean> item) {
        super.convert(helper, item);
        // The holder is kept out of recycling, so each group keeps its own nested grid and
        // adapter.
        helper.setIsRecyclable(false);
        RecyclerView recyclerView = helper.getView(R.id.meeting_member_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        memberAdapter = new MeetingMemberAdapter(item);
        recyclerView.setAdapter(memberAdapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        memberAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes this row's member list, which is captured from the bind
                // that set the listener.
                MeetingListBean.DataBean dataBean = item.get(position);
                if (view.getId() == R.id.item_lay) {
                    clickListener.bigData(dataBean);
                }
            }
        });
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * A single static slot: a later addOnClick call replaces the listener for all instances.
     */
    private static ClickListener clickListener;

    public static void addOnClick(ClickListener clickListener) {
        MeetingAdapter.clickListener = clickListener;
    }

    public interface ClickListener {
        void bigData(MeetingListBean.DataBean bigData);
    }
}
