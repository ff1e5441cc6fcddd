/*
 * Lists used projects from the server in pages of 10, with each new page added below the last.
 * getData sends pageIndex and pageSize, appends the result to mData, and signals the adapter
 * whether to keep paging. onLoadMoreRequested calls it again when the list reaches its end. An
 * empty-state header appears only when the first page comes back empty.
 */
package com.obronex.ysproject.ui.user.electronic;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.EnUseElectronicAdapter;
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
 * @Labels : 已使用 公社券
 */
public class EnUseElectronicActivity extends MyActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.enuse_electronic_list)
    RecyclerView enuseElectronicList;

    /**
     * Next page to ask for; it advances only after a full page of 10, so a retry after a failure
     * asks for the same page.
     */
    private int pageIndex = 0;
    private int pageSize = 10;

    private EnUseElectronicAdapter mAdapter;
    /**
     * Shared with mAdapter and only ever appended to.
     */
    private List<SearchBean> mData = new ArrayList<>();

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_en_use_electronic;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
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
        commonTitle.setText("已使用");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));

        initViews();
        // Runs after initViews because onSuccess uses mAdapter and the empty view.
        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", pageSize + "");
        params.put("pageIndex", pageIndex + "");
        RxNetWorkUtil.orderGetUsedProjects(this, params, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity mEntity = (BaseEntity) entity;
                if (mEntity.data.list != null) {
                    // A short page ends paging. For example, 4 items are appended; 0 items on page
                    // 0 show the empty view; 0 items on a later page add nothing and keep the rows
                    // already shown.
                    if (mEntity.data.list.size() < 10) {
                        if (mEntity.data.list.size()>0){
                            mAdapter.removeAllHeaderView();
                            mData.addAll(mEntity.data.list);
                        }else {
                            if (pageIndex>0){
                                mAdapter.removeAllHeaderView();
                                mData.addAll(mEntity.data.list);
                            }else {
                                mAdapter.removeAllHeaderView();
                                // Headers are cleared first, so repeated empty first pages never
                                // show more than one empty view.
                                mAdapter.addHeaderView(emptyView);
                                emptyImg.setImageResource(R.mipmap.ic_electron_empty_icon);
                                emptyDetile.setText("暂无公社券");
                            }
                        }

                        // Called for every short page, including the empty-view case, so the
                        // adapter stops asking for more.
                        mAdapter.loadMoreEnd();
                    } else {
                        // A full page of 10 moves pageIndex on (0 to 1, say) and keeps paging
                        // open.
                        pageIndex = pageIndex + 1;
                        mData.addAll(mEntity.data.list);
                        mAdapter.loadMoreComplete();
                    }
                } else {
                    // A null list is treated as the end of the data.
                    mAdapter.loadMoreEnd();
                }

                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // Marks loading as failed so the user can retry the same page.
                mAdapter.loadMoreFail();
            }
        });
    }

    private void initViews() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        enuseElectronicList.setLayoutManager(mLinearLayoutManager);
        enuseElectronicList.setAdapter(mAdapter = new EnUseElectronicAdapter(mData));
        // Ties paging to this list; the adapter calls onLoadMoreRequested when the user scrolls to
        // the end.
        mAdapter.setOnLoadMoreListener(this, enuseElectronicList);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());

        // Inflated once without a parent and reused as a header whenever the first page is empty.
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);

    }

    @Override
    public void onLoadMoreRequested() {
        getData();
    }

    /**
     * Set in initViews and used only by getData's empty-state branch.
     */
    private View emptyView;
    private ImageView emptyImg;
    private TextView emptyDetile;

    @Override
    @OnClick({R.id.common_back})
    public void onClick(View mView) {
        switch (mView.getId()) {
            case R.id.common_back:
                finish();
                break;
        }
    }
}
