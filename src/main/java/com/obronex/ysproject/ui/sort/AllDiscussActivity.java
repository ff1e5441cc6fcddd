/*
 * Shows a paged list of evaluations for one good and a title-bar button that collects or
 * uncollects that good. init reads the good id and initial liked state from the intent, wires the
 * adapter to mData, and requests the first page. The adapter's load-more callback calls
 * getAllDiscuss again with the current pageIndex. The right button calls addCollect or
 * removeCollect depending on isLike, and each call flips isLike and the icon only when the server
 * reports success.
 */
package com.obronex.ysproject.ui.sort;

import android.content.res.ColorStateList;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.EvaluateAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.EvaluateBean;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllDiscussActivity extends MyActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.alldiscuss_list)
    RecyclerView alldiscussList;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_right_title)
    ImageView commonRightTitle;

    private String mGoodId;
    private boolean isLike;
    private ImageView emptyImg;
    private TextView emptyDetile;
    private View emptyView;
    private EvaluateAdapter adapter;
    /**
     * Zero-based page index sent with each request. It advances only after a full page of 10, and
     * a failed request leaves it unchanged, so a retry asks for the same page again.
     */
    private int pageIndex = 0;
    /**
     * The same list instance is given to the adapter, so results are appended here in place and
     * then shown through notifyDataSetChanged.
     */
    private List<EvaluateBean.DataBean.ListBean> mData = new ArrayList<>();

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_all_discuss;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        showStatusView(true);
        setStatusBar(R.color.color_white);
        // The extra keys are "foodsId" and "islike". A missing "islike" extra means the good
        // starts out uncollected.
        mGoodId = getIntent().getStringExtra("foodsId");
        isLike = getIntent().getBooleanExtra("islike", false);
        commonTitle.setText("全部评价");
        commonRight.setVisibility(View.VISIBLE);
        // The uncollected branch sets no tint, so the icon keeps whatever tint the layout gives it
        // until a successful remove applies the grey one.
        if (isLike) {
            commonRightTitle.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_E40000)));
            commonRightTitle.setImageResource(R.mipmap.ic_collect);
        } else {
            commonRightTitle.setImageResource(R.mipmap.ic_uncollect);
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        alldiscussList.setLayoutManager(manager);
        adapter = new EvaluateAdapter(mData);
        alldiscussList.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, alldiscussList);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // The empty view is inflated once with no parent and is only attached as a list header
        // when the first page comes back empty. The icon and text set below are replaced at that
        // point.
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
        emptyImg.setImageResource(R.mipmap.ic_ensearch_product_empty_icon);
        emptyDetile.setText("暂无评论");
        getAllDiscuss();
    }

    /**
     * Builds the query for one page of "good" evaluations. The page size of 10 must stay equal to
     * the 10 used in onSuccess to detect the last page.
     */
    private void getAllDiscuss() {
        Map<String, String> map = new HashMap<>();
        map.put("goodId", mGoodId);
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", "10");
        map.put("type", "good");
        RxNetWorkUtil.getEvaluateList(this, map, new MyObserver<EvaluateBean>(this, true) {
            @Override
            public void onSuccess(EvaluateBean entity) {
                List<EvaluateBean.DataBean.ListBean> list = entity.data.list;
                if (list != null) {
                    // A short page means no more data. For example, 7 items are appended and
                    // loading ends. 0 items on page 0 shows the empty header. 0 items on a later
                    // page appends nothing and only ends loading. A full page of 10 moves
                    // pageIndex from 0 to 1 and lets the adapter request again.
                    if (list.size() < 10) {//数据未填满一页
                        if (list.size() > 0) {//不是空数据，有内容
                            // Any empty header left from an earlier response is removed before
                            // real items are shown.
                            adapter.removeAllHeaderView();
                            mData.addAll(list);
                        } else {//数据为空
                            if (pageIndex > 0) {//不是第一页
                                adapter.removeAllHeaderView();
                                mData.addAll(list);
                            } else {//第一页数据
                                adapter.removeAllHeaderView();
                                adapter.addHeaderView(emptyView);
                                emptyImg.setImageResource(R.mipmap.ic_evaluate_empty_icon);
                                emptyDetile.setText("暂无评价");
                            }
                        }
                        adapter.loadMoreEnd();
                    } else {//写满一页，继续加载下一页
                        pageIndex++;
                        mData.addAll(list);
                        adapter.loadMoreComplete();
                    }
                } else {//数据为null
                    // A null list is treated as the end of the data, but no empty header is shown
                    // even on the first page.
                    adapter.loadMoreEnd();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // Marks the load-more footer as failed, so the adapter can trigger
                // onLoadMoreRequested again with the same pageIndex.
                adapter.loadMoreFail();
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
        // Called by the adapter when the list scrolls to the load-more footer, and after a failure
        // when loading is retried.
        getAllDiscuss();
    }

    @Override
    @OnClick({R.id.common_back, R.id.common_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.common_right:
                // isLike changes only in the success callbacks. After a failed request nothing
                // changes and no message is shown, so the next tap repeats the same action.
                if (!isLike) {
                    addCollect();
                } else {
                    removeCollect();
                }
                break;
        }
    }

    private void addCollect() {
        Map<String, String> map = new HashMap<>();
        map.put("goodId", mGoodId);
        RxNetWorkUtil.getCollect(this, map, new MyObserver<BaseEntity>(this, false) {
            @Override
            public void onSuccess(BaseEntity entity) {
                isLike = true;
                commonRightTitle.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(AllDiscussActivity.this, R.color.color_E40000)));
                commonRightTitle.setImageResource(R.mipmap.ic_collect);
                Toaster.show("收藏成功");
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    private void removeCollect() {
        Map<String, String> map = new HashMap<>();
        // Removal sends the id under the key "goodIds", while addCollect sends it under "goodId".
        map.put("goodIds", mGoodId);
        RxNetWorkUtil.getDeleteCollect(this, map, new MyObserver<BaseEntity>(this, false) {
            @Override
            public void onSuccess(BaseEntity entity) {
                isLike = false;
                // The grey tint has to be set explicitly here, because an earlier successful add
                // applied a red tint that would otherwise stay on the uncollected icon.
                commonRightTitle.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(AllDiscussActivity.this, R.color.color_666666)));
                commonRightTitle.setImageResource(R.mipmap.ic_uncollect);
                Toaster.show("取消收藏");
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }
}
