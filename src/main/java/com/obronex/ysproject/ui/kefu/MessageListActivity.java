/*
 * Shows the user's paged list of chat conversations under a fixed header that links to system
 * messages and carries an unread badge. init styles the title bar, builds the adapter over mData,
 * then loads page 0 through getDate. The adapter's load-more callback calls getDate again. So do a
 * return from a chat screen with request code 10086 and each incoming IM message with a user ID,
 * and both of those reset pageIndex to 0 first. The IM listener added in init is removed in
 * onDestroy.
 */
package com.obronex.ysproject.ui.kefu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.MessageItemListAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.ui.tim.C2CRoomActivity;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageListActivity extends MyActivity implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.message_list)
    RecyclerView messageList;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    /**
     * The adapter is built over mData itself, so changes to that list show up after a notify call.
     */
    private MessageItemListAdapter mAdapter;
    /**
     * The next page to request starts at 0. It advances only after a full page arrives and is
     * reset to 0 to reload from the top.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    private List<SearchBean> mData = new ArrayList<>();
    private FrameLayout frameUnRead;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("消息");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        initViews();
        getDate();

        V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The badge is refreshed each time the screen becomes visible and is shown only while the
        // P2P notice count is above zero.
        frameUnRead.setVisibility(MyApp.timUnRead.p2pNoticeNum > 0 ? View.VISIBLE : View.GONE);
    }

    //获取列表
    private void getDate() {
        Map<String, String> map = new HashMap<>();
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        RxNetWorkUtil.timQueryChatUsers(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object baseEntity) {
                BaseEntity aboutUsBean = (BaseEntity) baseEntity;
                // Old rows are cleared only when a reload from page 0 succeeds, so they stay on
                // screen while the request is in flight and after a failure.
                if (mData.size() > 0 && pageIndex == 0) {
                    mData.clear();
                }
                if (aboutUsBean.data != null) {
                    // Fewer than 10 rows marks the last page. With pageIndex 1 and 4 rows
                    // returned, the rows are appended, load-more ends and pageIndex stays 1. A
                    // full page of 10 instead moves pageIndex to 2 for the next request.
                    if (aboutUsBean.data.list.size() < 10) {
                        mData.addAll(aboutUsBean.data.list);
                        mAdapter.loadMoreEnd();
                    } else {
                        pageIndex++;
                        mData.addAll(aboutUsBean.data.list);
                        mAdapter.loadMoreComplete();
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A null data block is also treated as the end of the list.
                    mAdapter.loadMoreEnd();
                }
                finishRefresh(true);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // This marks the load-more footer as failed, and because pageIndex is unchanged
                // the same page is requested on the next attempt.
                mAdapter.loadMoreFail();
                finishRefresh(false);
            }
        });

    }

    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        messageList.setLayoutManager(linearLayoutManager);
        mAdapter = new MessageItemListAdapter(mData);
        messageList.setAdapter(mAdapter);
        // The header is added to the adapter, so it scrolls with the rows, and its system-message
        // row sends clicks to this activity's onClick.
        View view = LayoutInflater.from(this).inflate(R.layout.item_message_list_head_layout, null);
        mAdapter.addHeaderView(view);
        view.findViewById(R.id.message_system).setOnClickListener(this);
        frameUnRead = view.findViewById(R.id.frame_un_read);
        // Binding load-more to messageList lets the adapter call onLoadMoreRequested as the user
        // scrolls toward the end.
        mAdapter.setOnLoadMoreListener(this, messageList);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setOnItemChildClickListener(this);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.message_system) {
            skipActivity(SystemMessageActivity.class);
        }
    }

    @OnClick({R.id.common_back})
    public void onClick1(View view) {
        if (view.getId() == R.id.common_back) {
            finish();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        getDate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10086 is the request code used when opening C2CRoomActivity from a row, so a return from
        // that chat reloads the list from page 0.
        if (requestCode == 10086) {
            pageIndex = 0;
            getDate();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.message_item_lay:
                SearchBean searchBean = mData.get(position);
                mBundle = new Bundle();
                // The friend is the other side of the conversation. For flow "in" it is the sender
                // (fromId, fromName), and for any other flow it is the recipient (toId, toName).
                mBundle.putString("friendId", searchBean.flow.equals("in") ? searchBean.fromId : searchBean.toId);
                mBundle.putString("friendName", searchBean.flow.equals("in") ? searchBean.fromName : searchBean.toName);
                skipActivity(C2CRoomActivity.class, 10086);
                break;
        }
    }

    /**
     * The listener is registered in init and removed in onDestroy, so it reacts to IM events only
     * while this screen exists.
     */
    V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            super.onRecvNewMessage(msg);
            // 收到新消息时，SDK 触发该回调
            if (!TextUtils.isEmpty(msg.getUserID())) {
                pageIndex = 0;
                getDate();
                frameUnRead.setVisibility(MyApp.timUnRead.p2pNoticeNum > 0 ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onRecvMessageRevoked(String msgID) {
            super.onRecvMessageRevoked(msgID);
            // This finds the first row whose msgId equals the revoked ID, sets its state to "11"
            // and redraws. Rows with a null msgId are skipped.
            for (int i = 0; i < mData.size(); i++) {
                SearchBean bean = mData.get(i);
                if (bean.msgId != null && bean.msgId.equals(msgID)) {
                    mData.get(i).state = "11";
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
    }
}
