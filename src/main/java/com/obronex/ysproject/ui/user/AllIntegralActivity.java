/*
 * Shows a paged list in one RecyclerView backed by the shared mData list. When the intent has no
 * cardType the list holds points records; when it has one, the list holds records for a card. The
 * mType chosen in init picks both the adapter and, through dealData, the request sent: getAllPoint
 * or getDetails. The first load, pull-to-refresh and load-more all go through dealData. Each reply
 * is appended to mData, and pageIndex moves forward only after a full page. An empty first page
 * shows an empty-state header instead. Tapping an item's balance_item opens IntegralDetileActivity
 * for that record.
 */
package com.obronex.ysproject.ui.user;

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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.AllIntegralAdapter;
import com.obronex.ysproject.adapter.ReFillCardDetileAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.view.MyRefreshHeader;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllIntegralActivity extends MyActivity implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.all_integral_list)
    RecyclerView allIntegralList;
    @BindView(R.id.allintegral_smartfresh)
    SmartRefreshLayout allintegralSmartfresh;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    private AllIntegralAdapter integralAdapter;
    /**
     * Zero-based page sent with each request. It goes up only when a reply has 10 or more items
     * and is reset to 0 by pull-to-refresh.
     */
    private int pageIndex = 0;
    /**
     * The reply handlers test for a full page against the literal 10, which matches this value, so
     * the two must change together.
     */
    private int pageSize = 10;
    /**
     * Used by whichever adapter init creates. Refresh clears it and replies append to it, and
     * onItemChildClick reads records from it by position.
     */
    private List<SearchBean> mData = new ArrayList<>();
    /**
     * Inflated once and added as a header only when page 0 comes back empty. Every later non-empty
     * reply removes it again with removeAllHeaderView.
     */
    private View emptyView;
    private ImageView emptyImg;
    private TextView emptyDetile;
    private MyRefreshHeader refreshHeader;
    private String mCardId;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_all_integral;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        // An empty or missing cardType selects the points list; otherwise the list shows records
        // for the intent's cardId.
        mType = getIntent().getStringExtra("cardType");
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        // -1 is the colour int for opaque white, the same value as Color.WHITE.
        commonBackIcon.setColorFilter(-1);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonLine.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        allIntegralList.setLayoutManager(linearLayoutManager);
        if(TextUtils.isEmpty(mType)){
            commonTitle.setText("积分明细");
            allIntegralList.setAdapter(integralAdapter = new AllIntegralAdapter(mData));
            integralAdapter.setOnLoadMoreListener(this,allIntegralList);
            integralAdapter.setOnItemChildClickListener(this);
        }else {
            mCardId = getIntent().getStringExtra("cardId");
            commonTitle.setText("明细记录");
            allIntegralList.setAdapter(detileAdapter = new ReFillCardDetileAdapter(mData));
            detileAdapter.setOnLoadMoreListener(this,allIntegralList);
            detileAdapter.setLoadMoreView(new CustomLoadMoreView());
            detileAdapter.setOnItemChildClickListener(this);
            ReFillCardDetileAdapter.showBackImage(true);
        }
        View vi_ = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyView = vi_;
        emptyImg=emptyView.findViewById(R.id.empty_icon);
        emptyDetile=emptyView.findViewById(R.id.empty_detile);
        refreshHeader = new MyRefreshHeader(this, Color.WHITE);
        allintegralSmartfresh.setRefreshHeader(refreshHeader);
        allintegralSmartfresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clears the list and resets the page before fetching, so the refresh starts again
                // from page 0 and does not append to old rows.
                mData.clear();
                allIntegralList.getAdapter().notifyDataSetChanged();
                pageIndex = 0;
                dealData();
            }
        });
        dealData();
    }

    /**
     * Sends the request that matches the adapter chosen in init.
     */
    private void dealData() {
        if(TextUtils.isEmpty(mType)){
            getData();
        }else {
            getReFillData();
        }
    }

    /**
     * Follows the same paging rules as getData, but it sends cardId and drives detileAdapter.
     */
    private void getReFillData() {
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", "" + pageSize);
        params.put("pageIndex", "" + pageIndex);
        params.put("cardId",mCardId);
        RxNetWorkUtil.getDetails( this, params, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object data) {
                BaseEntity searchBean = (BaseEntity) data;
                if (searchBean.data.list != null) {
                    // A short page means the server has no more records, so loading ends after it
                    // is appended.
                    if (searchBean.data.list.size() < 10) {
                        if (searchBean.data.list.size() > 0) {
                            detileAdapter.removeAllHeaderView();
                            mData.addAll(searchBean.data.list);
                        } else {
                            // An empty page after page 0 only drops the header; only an empty page
                            // 0 shows the empty state.
                            if (pageIndex > 0) {
                                detileAdapter.removeAllHeaderView();
                                mData.addAll(searchBean.data.list);
                            } else {
                                detileAdapter.removeAllHeaderView();
                                detileAdapter.addHeaderView(emptyView);
                                emptyImg.setImageResource(R.mipmap.ic_integral_empty_icon);
                                emptyDetile.setText("暂无明细");
                            }
                        }
                        detileAdapter.loadMoreEnd();
                    } else {
                        pageIndex++;
                        detileAdapter.removeAllHeaderView();
                        mData.addAll(searchBean.data.list);
                        detileAdapter.loadMoreComplete();
                    }
                } else {
                    detileAdapter.loadMoreEnd();
                }
                // Runs on every successful reply, so the pull header stops whichever branch was
                // taken.
                allintegralSmartfresh.finishRefresh();
                detileAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                allintegralSmartfresh.finishRefresh();
                detileAdapter.loadMoreFail();
            }
        });
    }

    /**
     * Works through the reply's list case by case. If the list has 10 or more items, pageIndex
     * goes up, the items are appended and loadMoreComplete allows another request. If it has
     * fewer, the items are appended and loadMoreEnd stops paging; if it is empty on page 0, the
     * empty header is shown instead. If the list is null, paging ends. For example, 23 records
     * give full pages 0 and 1, which take pageIndex to 2, and then page 2 returns 3 items and
     * ends.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", "" + pageSize);
        params.put("pageIndex", "" + pageIndex);
        RxNetWorkUtil.getAllPoint(this, params, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object data) {
                BaseEntity searchBean = (BaseEntity) data;
                if (searchBean.data.list != null) {
                    if (searchBean.data.list.size() < 10) {
                        if (searchBean.data.list.size() > 0) {
                            integralAdapter.removeAllHeaderView();
                            mData.addAll(searchBean.data.list);
                        } else {
                            if (pageIndex > 0) {
                                integralAdapter.removeAllHeaderView();
                                mData.addAll(searchBean.data.list);
                            } else {
                                integralAdapter.removeAllHeaderView();
                                integralAdapter.addHeaderView(emptyView);
                                emptyImg.setImageResource(R.mipmap.ic_integral_empty_icon);
                                emptyDetile.setText("暂无明细");
                            }
                        }
                        integralAdapter.loadMoreEnd();
                    } else {
                        pageIndex++;
                        integralAdapter.removeAllHeaderView();
                        mData.addAll(searchBean.data.list);
                        integralAdapter.loadMoreComplete();
                    }
                } else {
                    integralAdapter.loadMoreEnd();
                }
                allintegralSmartfresh.finishRefresh();
                integralAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                allintegralSmartfresh.finishRefresh();
                integralAdapter.loadMoreFail();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void onLoadMoreRequested() {
        dealData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        SearchBean searchlistRecord = mData.get(position);
        switch (view.getId()) {
            case R.id.balance_item:
                mBundle = new Bundle();
                mBundle.putString("id", searchlistRecord.id);
                mBundle.putString("busType", searchlistRecord.busType);
                skipActivity(IntegralDetileActivity.class);
                break;
        }
    }
    @Override
    @OnClick({R.id.common_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
        }
    }
    /**
     * Set only when mType is non-empty, which matches its use in getReFillData.
     */
    private ReFillCardDetileAdapter detileAdapter;
    /**
     * Holds the cardType extra. It is read by both init and dealData, so the adapter and the
     * request always match.
     */
    private String mType;
}
