/*
 * Shows the technical staff of one store as a vertical list paged ten at a time, with a custom
 * title bar whose back button closes the screen. init styles the bar, reads the shop id, sets up
 * the adapter and an empty-state view, then calls getData for page 0. Further pages come through
 * onLoadMoreRequested. Responses append to mData and move pageIndex forward only after a full
 * page. An empty first page replaces the list header with a no-staff message.
 */
package com.obronex.ysproject.ui.store;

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
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.StoreAllPersonAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门店全部人员团队
 */
public class StoreAllPersonActivity extends MyActivity implements BaseQuickAdapter.RequestLoadMoreListener {


    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.store_allperson_list)
    RecyclerView storeAllpersonList;
    /**
     * Shop id from the intent; getData sends an empty string in its place when it is null or
     * empty.
     */
    private String mStoreId;
    /**
     * Next page to request, starting at 0 and raised by one per full page of 10.
     */
    private int pageIndex = 0;
    private StoreAllPersonAdapter mAdapter;
    private List<SearchBean> mData = new ArrayList<>();
    private View emptyView;
    private ImageView emptyImg;
    private TextView emptyDetile;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_store_all_person;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("全部技术专员");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        mStoreId = getIntent().getStringExtra("shopId");


        storeAllpersonList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        storeAllpersonList.setAdapter(mAdapter = new StoreAllPersonAdapter(mData));
        mAdapter.setOnLoadMoreListener(this,storeAllpersonList);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());

        // Inflated once and used as a list header, not a footer, only when the first page has no
        // rows.
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
        getData();
    }

    private void getData(){
        Map<String, String> map = new HashMap<>();
        map.put("shopId", TextUtils.isEmpty(mStoreId) ? "" : mStoreId);
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", "10");
        RxNetWorkUtil.storeAllPersonList(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                // Traced for 12 staff: page 0 returns 10, so pageIndex becomes 1 and load-more
                // stays open; page 1 returns 2, which are appended, and loadMoreEnd stops further
                // requests. With nothing on page 0, the header shows the empty icon and text.
                if (baseEntity.data.list != null) {
                    if (baseEntity.data.list.size() < 10) {
                        if (baseEntity.data.list.size() > 0) {
                            mAdapter.removeAllHeaderView();
                            mData.addAll(baseEntity.data.list);
                        } else if (pageIndex > 0) {  // 等于0，说明一条数据都没有
                            mAdapter.removeAllHeaderView();
                            mData.addAll(baseEntity.data.list);
                        } else {
                            mAdapter.removeAllHeaderView();
                            mAdapter.addHeaderView(emptyView);
                            emptyImg.setImageResource(R.mipmap.ic_empty_myfriends_icon);
                            emptyDetile.setText("暂无技术专员");
                        }
                        mAdapter.loadMoreEnd();  // 表示数据已经加载到最后一页了，恢复初始状态
                    } else {
                        pageIndex += 1;
                        mData.addAll(baseEntity.data.list);
                        mAdapter.loadMoreComplete();  // 成功获取更多数据
                    }
                } else {
                    mAdapter.loadMoreEnd();  // 表示数据已经加载到最后一页了，恢复初始状态
                }
                // One full refresh after the header and data changes above.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // pageIndex is not changed, so the next load-more retries the same page.
                mAdapter.loadMoreFail();
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding after super.onCreate attaches the @BindView fields and the onClick1 handler to
        // this activity's views.
        ButterKnife.bind(this);
    }

    @Override
    public void onLoadMoreRequested() {
        // Reuses getData with the current pageIndex.
        getData();
    }

    @OnClick({R.id.common_back})
    public void onClick1(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
        }
    }
}
