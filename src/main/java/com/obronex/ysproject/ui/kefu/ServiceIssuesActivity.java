/*
 * Lists help entries whose show-all control toggles each entry's isCheck flag, plus a button that
 * opens a chat with customer service. init styles the title bar, binds IssuesAdapter to mDatas and
 * calls getData once, which appends the server's list and redraws. The chat button goes through
 * getKefu, which fetches a service contact and opens C2CRoomActivity with it.
 */
package com.obronex.ysproject.ui.kefu;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.IssuesAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.ui.tim.C2CRoomActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述：我的客服
 */
public class ServiceIssuesActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {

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
    @BindView(R.id.server_issues_list)
    RecyclerView serverIssuesList;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    /**
     * The adapter reads this list directly, and the isCheck flag on each entry is the only per-row
     * state changed in this class.
     */
    private List<BaseListEntity.DataBean> mDatas = new ArrayList<>();
    private IssuesAdapter mAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("我的客服");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        initViews();
        getData();
    }

    private void getData() {
        RxNetWorkUtil.imGetHelpList(this, new HashMap<>(), new MyObserver(this, true) {
            @Override
            public void onSuccess(Object baseEntity) {
                BaseListEntity aboutUsBean = (BaseListEntity) baseEntity;
                // Rows are appended rather than replaced, so a second getData call would add the
                // list again. It runs once, from init.
                mDatas.addAll(aboutUsBean.data);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        serverIssuesList.setLayoutManager(linearLayoutManager);
        mAdapter = new IssuesAdapter(mDatas);
        serverIssuesList.setAdapter(mAdapter);
        // Child clicks inside rows, such as the show-all control, reach onItemChildClick with a
        // position used to index mDatas.
        mAdapter.setOnItemChildClickListener(this);
    }

    @Override
    protected int onCreateLayout() {
        return com.obronex.ysproject.R.layout.activity_service_issues;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        BaseListEntity.DataBean dataBean = mDatas.get(position);
        switch (view.getId()){
            case R.id.issues_show_all:
                // Flipping isCheck toggles the entry: false becomes true on the first tap and back
                // to false on the second. notifyDataSetChanged redraws all rows so the adapter can
                // show the new state.
                dataBean.isCheck = !dataBean.isCheck;
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * ButterKnife routes both the back button and the chat button to this method.
     */
    @OnClick({R.id.common_back, R.id.server_chat})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.server_chat:
                getKefu();
                break;
        }
    }

    //获取客服
    private void getKefu() {
        RxNetWorkUtil.timContactCustomer(this, new HashMap<>(), new MyObserver(ServiceIssuesActivity.this, false) {
            @Override
            public void onSuccess(Object baseEntity) {
                BaseEntity aboutUsBean = (BaseEntity) baseEntity;
                // A contact is opened only when the response id is non-empty.
                if (!TextUtils.isEmpty(aboutUsBean.data.id)) {
                    // friendId and friendName are placed in the inherited mBundle before
                    // skipActivity is called with request code 10086.
                    mBundle = new Bundle();
                    mBundle.putString("friendId", aboutUsBean.data.id);
                    mBundle.putString("friendName", aboutUsBean.data.userName);
                    skipActivity(C2CRoomActivity.class, 10086);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }
}
