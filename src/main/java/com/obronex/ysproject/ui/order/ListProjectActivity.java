/*
 * Shows the user's electronic coupons as a list split into two tabs and fetched from the server
 * ten rows at a time; tv_unused selects usedState 0 and tv_complete selects usedState 1. getData
 * sends the current tab and page. Its callback replaces the rows on page 0 or appends them on
 * later pages, moves pageIndex on only after a full page, and switches to the empty layout when no
 * rows remain. Tab clicks, the adapter's load-more callback and a return from CancelCodeActivity
 * all lead to getData; tab clicks and the return reset pageIndex to 0 first. Item buttons open a
 * gift dialog or the cancel-code screen for one coupon, and verQrCode_submit opens the cancel-code
 * screen for a batch.
 */
package com.obronex.ysproject.ui.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.ListProjectAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.GiveProjectDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.ui.user.cancelcode.CancelCodeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListProjectActivity extends MyActivity implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.projects_list)
    RecyclerView projectsList;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    @BindView(R.id.tv_unused)
    TextView tvUnused;
    private ListProjectAdapter mAdapter;
    /**
     * The adapter is built on this same list instance, so the list is changed in place and
     * followed by notifyDataSetChanged, and it is never reassigned.
     */
    private List<SearchBean> mData = new ArrayList<>();


    /**
     * Index of the next page to ask for, counted from 0. Only a full page of 10 rows moves it on,
     * so after a short last page it stays where it was.
     */
    private int pageIndex = 0;
    /**
     * Because the field is static, one value is shared by every instance of this activity.
     * initViews sets it back to 0 each time the screen is built.
     */
    public static int usedState = 0;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.white);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        commonBackIcon.setColorFilter(Color.BLACK);
        commonTitle.setText("电子券");
        commonTitle.setTextColor(ContextCompat.getColor(this,R.color.black));
        initViews();
    }


    private void getData() {
        Map<String, String> map = new HashMap<>();
        // Tab and page are captured when the request is sent, so the callback can tell whether the
        // tab changed or the page was reset while the request was in flight.
        final int requestState = usedState;
        final int requestPage = pageIndex;
        map.put("pageIndex", String.valueOf(pageIndex));
        // This size of 10 must match the check on the returned list size in the callback below.
        map.put("pageSize", "10");
        map.put("usedState",String.valueOf(usedState));
        RxNetWorkUtil.listProj(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                // A response for a tab or page that is no longer current is dropped.
                if (requestState != usedState || requestPage != pageIndex) {
                    return;
                }
                BaseEntity mEntity = (BaseEntity) entity;

                // The old rows are cleared here, inside the callback, not when the tab is clicked.
                // The previous tab's rows stay on screen until the new answer arrives.
                if (mData.size() > 0 && pageIndex == 0) {
                    mData.clear();
                }
                mAdapter.removeAllHeaderView();
                if (mEntity.data != null && mEntity.data.list != null) {

                    mData.addAll(mEntity.data.list);
                    // Example with pages of 10, 10 and 3 rows: the first two answers raise
                    // pageIndex to 1, then 2, and keep load-more open; the 3-row answer calls
                    // loadMoreEnd and leaves pageIndex at 2. After exactly 10 rows, an empty next
                    // page ends load-more the same way.
                    if (mEntity.data.list.size() < 10) {

                        mAdapter.loadMoreEnd();
                    } else {
                        pageIndex++;
                        mAdapter.loadMoreComplete();
                    }

                    mAdapter.notifyDataSetChanged();
                }

                // Visibility depends on all accumulated rows, not on this page alone, so an empty
                // later page keeps the list shown.
                if (mData == null || mData.size() == 0) {
                    projectsList.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    projectsList.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // pageIndex is left unchanged, so the next load-more request asks for the same
                // page again.
                mAdapter.loadMoreFail();
            }
        });
    }

    private void initViews() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        projectsList.setLayoutManager(manager);
        mAdapter = new ListProjectAdapter(mData);
        projectsList.setAdapter(mAdapter);
        //上拉加载数据
        mAdapter.setOnLoadMoreListener(this, projectsList);


        mAdapter.setOnItemChildClickListener(this);
        usedState=0;
        View view = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        ImageView imageView = view.findViewById(R.id.empty_icon);
        TextView textView = view.findViewById(R.id.empty_detile);
        imageView.setImageResource(R.mipmap.ic_electron_empty_icon);
        textView.setText("暂无电子券");
        // First load: the tab selected by usedState 0, page 0.
        getData();
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_list_project;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both CancelCodeActivity launches use request code 1011. Any result code, including a
        // cancel, reloads page 0 of the current tab.
        if (requestCode == 1011) {
            pageIndex=0;
            getData();
        }
    }

    @Override
    @OnClick({R.id.common_back, R.id.verQrCode_submit,R.id.tv_complete,R.id.tv_unused})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.tv_complete:
                // Each tab click resets to page 0 and recolors both labels, so the selected one is
                // teal and the other is grey.
                usedState=1;
                pageIndex=0;
                tvComplete.setTextColor(ContextCompat.getColor(this, R.color.color_02C5BB));
                tvUnused.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
                getData();
                break;

            case R.id.tv_unused:
                usedState=0;
                pageIndex=0;
                tvUnused.setTextColor(ContextCompat.getColor(this, R.color.color_02C5BB));
                tvComplete.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
                getData();
                break;
            //批量销毁
            case R.id.verQrCode_submit:
                // A new Bundle replaces the inherited mBundle, so no extras from an earlier launch
                // remain. The batch mode carries no busId, unlike the single-coupon cancel below.
                mBundle = new Bundle();
                mBundle.putString("qrCodeType", "projectDestroyCode");
                mBundle.putString("subType", "project_codes");
                skipActivity(CancelCodeActivity.class, 1011);
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes mData directly. The id is read before the switch, even for a child view
        // that neither case matches.
        String projectID = mData.get(position).id;

        switch (view.getId()) {
            case R.id.give_layout:
                // The dialog receives the coupon id; its second argument is null.
                GiveProjectDialog mDialog = new GiveProjectDialog(this, null, projectID);
                mDialog.show();
                break;
            case R.id.cancel_layout:
                mBundle = new Bundle();
                mBundle.putString("busId", projectID);
                mBundle.putString("qrCodeType", "projectDestroyCode");
                mBundle.putString("subType", "project_code_id");
                skipActivity(CancelCodeActivity.class, 1011);
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Load-more uses getData unchanged and asks for whatever pageIndex the last full page
        // left.
        getData();
    }
}
