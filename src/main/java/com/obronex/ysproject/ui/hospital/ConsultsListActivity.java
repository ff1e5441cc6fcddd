/*
 * Shows the user's consult rooms as a paged list: each request to RxNetWorkUtil.queryConsultRooms
 * sends pageIndex and pageSize, and the results are added to mData, the list handed to
 * ConsultsRoomListAdapter. pageIndex is the shared state that drives paging. Pull-to-refresh, a
 * new group message from the chat listener, and returning from a consult room opened with request
 * code 101 all set it back to 0, so the next response replaces the list. Scrolling to the end
 * requests the current pageIndex, which moves forward only after a full page arrives. The message
 * listener added in init is removed in onDestroy.
 */
package com.obronex.ysproject.ui.hospital;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.ConsultsRoomListAdapter;
import com.obronex.ysproject.basic.baseui.ui.BasicTitleActivity;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.ui.tim.ConsultRoomActivity;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:问诊列表
 */
public class ConsultsListActivity extends MyActivity
        implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, BasicTitleActivity.OnRefreshCallback {


    @BindView(R.id.message_list)
    RecyclerView messageList;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;

    private View emptyView;
    private ImageView emptyImg;
    private TextView emptyDetile;
    /**
     * pageIndex is the zero-based page the next getDate call asks for; pageSize is sent as a
     * request parameter, while the success handler checks page size against a literal 10.
     */
    private int pageIndex = 0, pageSize = 10;
    private ConsultsRoomListAdapter mAdapter;
    /**
     * mData is changed in place (clear, addAll) and never reassigned; every change is followed by
     * an adapter notify or load-more call.
     */
    private List<SearchBean> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonTitle.setText("问诊列表");

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        messageList.setLayoutManager(manager);
        mAdapter = new ConsultsRoomListAdapter(mData);
        messageList.setAdapter(mAdapter);
        // Binding the listener to the RecyclerView makes the adapter call onLoadMoreRequested when
        // the user scrolls near the last row.
        mAdapter.setOnLoadMoreListener(this, messageList);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setOnItemChildClickListener(this);
        messageList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The empty view is inflated once and reused as an adapter header; removeAllHeaderView and
        // the parent check in getDate stop it from being added twice.
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
        emptyImg.setImageResource(R.mipmap.ic_evaluate_empty_icon);
        emptyDetile.setText("暂无数据");

        // First load, with pageIndex still 0.
        getDate();


        //监听消息
        V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);
    }

    //监听新消息
    V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            super.onRecvNewMessage(msg);
            // Only messages with a non-empty group ID trigger a reload. A reload restarts from
            // page 0 so the room list reflects the new message.
            if (!TextUtils.isEmpty(msg.getGroupID())) {
                pageIndex = 0;
                getDate();
            }
        }
    };

    @Override
    public int onCreateLayout() {
        return R.layout.activity_consults_list;
    }

    @Override
    @OnClick({R.id.common_back})
    public void onClick(View view) {
        if (view.getId() == R.id.common_back) {
            finish();
        }
    }

    /**
     * Sends the current page request and merges the reply into mData. For example, a first page of
     * 10 rooms sets pageIndex to 1 and keeps load-more open, and a later page of 4 rooms is
     * appended while pageIndex stays at 1 and load-more ends.
     */
    private void getDate() {
        Map<String, String> map = new HashMap<>();
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        RxNetWorkUtil.queryConsultRooms(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                // A page-0 response replaces the list instead of adding to it, so refreshes do not
                // duplicate rows.
                if (!mData.isEmpty() && pageIndex == 0) {
                    mData.clear();
                }
                // The empty-state header is cleared on every success, so it disappears once data
                // arrives.
                mAdapter.removeAllHeaderView();
                if (baseEntity.data != null) {
                    // A reply shorter than 10 items is treated as the last page, and pageIndex is
                    // not advanced.
                    if (baseEntity.data.list.size() < 10) {
                        mData.addAll(baseEntity.data.list);
                        mAdapter.loadMoreEnd();
                    } else {
                        pageIndex++;
                        mData.addAll(baseEntity.data.list);
                        mAdapter.loadMoreComplete();
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A reply with no data object ends paging and shows the empty view.
                    mAdapter.loadMoreEnd();
                    mAdapter.addHeaderView(emptyView);
                    emptyImg.setImageResource(R.mipmap.ic_evaluate_empty_icon);
                    emptyDetile.setText("暂无数据");
                }
                // This also covers a non-null but empty list on page 0. The parent check skips
                // adding the header when the branch above has already attached it.
                if (mData == null || mData.isEmpty()) {
                    mAdapter.loadMoreEnd();
                    if (emptyView.getParent() == null) {
                        mAdapter.addHeaderView(emptyView);
                    }
                    emptyImg.setImageResource(R.mipmap.ic_evaluate_empty_icon);
                    emptyDetile.setText("暂无数据");
                }
                finishRefresh(true);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // Marks the load-more footer as failed and reports a failed refresh; pageIndex is
                // unchanged, so a retry requests the same page.
                mAdapter.loadMoreFail();
                finishRefresh(false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 is the request code used when opening ConsultRoomActivity. On return the list
        // reloads from page 0 whatever the result code.
        if (requestCode == 101) {
            pageIndex = 0;
            getDate();
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        getDate();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only taps on the item's message_item_lay child open a room. position indexes mData, and
        // the consultId goes into the base-class mBundle before skipActivity.
        if (view.getId() == R.id.message_item_lay) {
            mBundle = new Bundle();
            mBundle.putString("consultId", mData.get(position).consultId);
            skipActivity(ConsultRoomActivity.class, 101);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        getDate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除消息
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
    }
}
