/*
 * Lists the entries that listReceiveProject returns for the code passed in the intent extra code,
 * titled as electronic coupons to claim, and claims them with the submit button. init reads the
 * code first and then calls initViews. initViews sets up the adapter and the empty view before the
 * single getData request, so both exist when the reply arrives. Claiming sends the same code; on
 * success the screen closes and ListProjectActivity is opened.
 */
package com.obronex.ysproject.ui.order;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.ReceiveProjectAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiveProjectActivity extends MyActivity {
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.receive_projects_list)
    RecyclerView receiveProjectsList;
    private ReceiveProjectAdapter mAdapter;
    private ImageView emptyImg;
    private TextView emptyDetile;
    private View emptyView;
    /**
     * Code from the intent, sent unchanged by both the list request and the claim request; it is
     * null when the extra is absent.
     */
    private String code;
    /**
     * Backing list given to the adapter; getData only appends to it and runs once, from initViews.
     */
    private List<BaseListEntity.DataBean> mData = new ArrayList<>();

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.white);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
        commonBackIcon.setColorFilter(Color.BLACK);
        commonTitle.setText("领取电子券");
        commonTitle.setTextColor(ContextCompat.getColor(this,R.color.black));
        // Must be read before initViews, which starts the request that sends it.
        code=getIntent().getStringExtra("code");
        initViews();
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        RxNetWorkUtil.listReceiveProject(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseListEntity result = (BaseListEntity) entity;
                // An empty reply shows the empty header with its own icon and text in place of
                // rows.
                if (result.data.size() > 0) {
                    mAdapter.removeAllHeaderView();
                    mData.addAll(result.data);
                } else {
                    mAdapter.removeAllHeaderView();
                    mAdapter.addHeaderView(emptyView);
                    emptyImg.setImageResource(R.mipmap.ic_electron_empty_icon);
                    emptyDetile.setText("暂无电子券");
                }
                mAdapter.notifyDataSetChanged();
            }

            // A failed list request leaves the list empty and shows no message here.
            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private void initViews() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        receiveProjectsList.setLayoutManager(manager);
        receiveProjectsList.setAdapter(mAdapter = new ReceiveProjectAdapter(mData));
        // Inflated before getData runs, because the reply handler may attach it as a header.
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_receive_project;
    }

    /**
     * Back closes the screen; submit claims with the same code used to load the list.
     */
    @OnClick({R.id.common_back, R.id.receiveProject_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.receiveProject_submit:
                Map<String, String> map = new HashMap<>();
                map.put("code", code);
                RxNetWorkUtil.receiveProject(this, map, new MyObserver(this, false) {
                    @Override
                    public void onSuccess(Object entity) {
                        toast("领取成功！");
                        // finish does not end this method, so ListProjectActivity is still opened
                        // after this screen is closed.
                        finish();
                        skipActivity(ListProjectActivity.class);
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                    }
                });
                break;
        }
    }
}
