/*
 * Shows a bottom dialog that lists a group's members in a vertical list, fetched 20 at a time.
 * initViews binds the adapter to the shared mData list and sends the first request. Each later
 * page is requested by the adapter's load-more callback, which calls the same query method. The id
 * of the last loaded member is kept in lastId as a cursor, so requests must run one after another
 * for pages to follow in order. Responses only append to mData, so the list grows across pages and
 * is never cleared.
 */
package com.obronex.ysproject.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.LiveManageMemberAdapter;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.MeetingBean;
import com.obronex.ysproject.entity.MeetingListBean;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveManageMembersDialog extends BasicDialog implements BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.dialog_close)
    FrameLayout dialogClose;
    @BindView(R.id.dialog_title)
    TextView dialogTitle;
    @BindView(R.id.tv_group_mute)
    TextView tvGroupMute;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Cast to RxAppCompatActivity for every request, so the dialog must be created from such an
     * activity or the first query throws ClassCastException.
     */
    private final Context mContext;
    private LiveManageMemberAdapter memberAdapter;
    /**
     * Paging cursor: null until a response leaves at least one member in mData, and left out of
     * the first request.
     */
    private String lastId;
    private String mGroupId;
    /**
     * The same list instance is handed to the adapter, so it is only appended to and never
     * replaced.
     */
    private List<MeetingListBean.DataBean> mData = new ArrayList<>();

    public LiveManageMembersDialog(Context context, String mGroupId) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.mGroupId = mGroupId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
        initViews();
    }

    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(memberAdapter = new LiveManageMemberAdapter(mData));
        memberAdapter.setLoadMoreView(new CustomLoadMoreView());
        memberAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        queryGroupMembers();
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_live_manage_members_dialog;
    }

    @OnClick({R.id.dialog_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_close:
                dismiss();
                break;
        }
    }

    private void queryGroupMembers() {
        Map<String, String> map = new HashMap<>();
        map.put("groupId", mGroupId);
        map.put("pageSize", "20");
        if (!TextUtils.isEmpty(lastId)) {
            map.put("lastId", lastId);
        }
        RxNetWorkUtil.queryGroupMembers((RxAppCompatActivity) mContext, map, new MyObserver(mContext, false) {
            @Override
            public void onSuccess(Object entity) {
                MeetingBean bean = (MeetingBean) entity;
                // With no data, paging is ended before the method returns.
                if (bean.data == null) {
                    memberAdapter.loadMoreEnd();
                    return;
                }
                if (bean.data.members != null) {
                    mData.addAll(bean.data.members);
                    // A short page means the end. With 45 members the pages hold 20, 20 and 5, and
                    // the third one calls loadMoreEnd; a full page of 20 keeps load-more enabled.
                    if (bean.data.members.size() < 20) {
                        memberAdapter.loadMoreEnd();
                    } else {
                        memberAdapter.loadMoreComplete();
                    }
                } else {
                    memberAdapter.loadMoreEnd();
                }
                //上一次请求到的最后一条数据的id，目的是为了用于分页查询
                if (!mData.isEmpty()) {
                    // Taken from the whole list rather than the response, so an empty or missing
                    // page leaves the cursor at the previous last member.
                    lastId = mData.get(mData.size() - 1).id;
                }
                memberAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // lastId is untouched here, so the next load-more request asks for the same page
                // again.
                memberAdapter.loadMoreFail();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        queryGroupMembers();
    }
}
