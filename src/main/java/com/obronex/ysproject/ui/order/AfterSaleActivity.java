/*
 * Lists the user's refund and after-sale orders page by page. getData requests page pageIndex with
 * pageSize entries and appends the result to mData, which the adapter shows. Load-more calls the
 * same method, so pageIndex is the only paging state. Item buttons either open a refund detail
 * screen or, after confirmation, delete an order, which empties the list and reloads it from the
 * first page.
 */
package com.obronex.ysproject.ui.order;

import android.os.Bundle;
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
import com.obronex.ysproject.adapter.AfterSaleAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AfterSaleActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener {


    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.common_line)
    View commonLine;
    private AfterSaleAdapter adapter;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.after_sale_list)
    RecyclerView afterSaleList;
    /**
     * Empty-state header, inflated once in initViews and added to the adapter only when the very
     * first page comes back empty.
     */
    private ImageView emptyImg;
    private TextView emptyDetile;
    private View emptyView;
    /**
     * pageIndex is the next page to request and moves forward only after a full page.
     */
    private int pageIndex = 0, pageSize = 10;
    private List<SearchBean> mData = new ArrayList<>();

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(0xffffffff);
        commonTitle.setText("退款/售后");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        initViews();
        getData();
    }

    private void initViews() {
        LinearLayoutManager manager = new LinearLayoutManager(AfterSaleActivity.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        afterSaleList.setLayoutManager(manager);
        afterSaleList.setAdapter(adapter = new AfterSaleAdapter(mData));
        adapter.setOnItemChildClickListener(this);
        // Load-more is driven by afterSaleList and arrives in onLoadMoreRequested;
        // CustomLoadMoreView is its footer.
        adapter.setOnLoadMoreListener(this, afterSaleList);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);

    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageIndex", "" + pageIndex);
        map.put("pageSize", "" + pageSize);
        RxNetWorkUtil.queryRefunds(this, map, new MyObserver<BaseEntity>(this, true) {
            @Override
            public void onSuccess(BaseEntity entity) {
                if (entity.data != null) {
                    // A page with fewer than 10 entries counts as the last one; the 10 is a
                    // literal here and matches pageSize. For example, 23 refunds load as pages 0
                    // and 1 with 10 each (pageIndex becomes 2), then page 2 returns 3 and loading
                    // ends. With exactly 20, page 2 returns none, and because pageIndex is above 0
                    // no empty view appears.
                    if (entity.data.list.size() < 10) {
                        //请求的数据不足10条，已是最后一页
                        if (entity.data.list.size() > 0) {
                            // Removing headers first drops an empty view left over from an earlier
                            // empty load.
                            adapter.removeAllHeaderView();
                            mData.addAll(entity.data.list);
                        } else {
                            //本次无数据；首次加载无数据时显示空布局
                            if (pageIndex > 0) {
                                adapter.removeAllHeaderView();
                                mData.addAll(entity.data.list);
                            } else {
                                adapter.removeAllHeaderView();
                                adapter.addHeaderView(emptyView);
                                emptyImg.setImageResource(R.mipmap.ic_empty_order_icon);
                                emptyDetile.setText("暂无退款");
                            }
                        }
                        adapter.loadMoreEnd();
                    } else {
                        //整页数据，翻到下一页
                        pageIndex++;
                        mData.addAll(entity.data.list);
                        adapter.loadMoreComplete();
                    }
                } else {
                    // A missing data object also ends loading, without changing the list or
                    // showing the empty view.
                    adapter.loadMoreEnd();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // pageIndex is unchanged on failure, so the next load-more asks for the same page
                // again.
                adapter.loadMoreFail();
            }
        });
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_after_sale;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.common_back})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        // The tapped position is used directly as an index into mData.
        SearchBean bean = mData.get(position);
        switch (view.getId()) {
            case R.id.after_sale_detile:
                //退款详情
                mBundle = new Bundle();
                // The detail id goes into the inherited mBundle before skipActivity opens
                // DetileReFundActivity.
                mBundle.putString("detailId", bean.detailId);
                skipActivity(DetileReFundActivity.class);
                break;
            case R.id.after_sale_deleteorder:
                // Deleting needs the user to confirm in this dialog; cancelling does nothing.
                new CommonDailog(this, "", "取消", "确定", "订单删除后无法找回，是否继续删除", false) {
                    @Override
                    public void onResult(String str) {
                        // Deletes by the order id of the entry that was tapped, captured when the
                        // tap happened.
                        deleteOrder(bean.orderId);
                    }

                    @Override
                    public void onCancel() {
                    }
                }.show();
                break;
        }
    }



    private void deleteOrder(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", id);
        RxNetWorkUtil.getOrderDelete(this, map, new MyObserver<BaseEntity>(AfterSaleActivity.this, true) {
            @Override
            public void onSuccess(BaseEntity entity) {
                // After a delete the list is emptied and rebuilt from page 0, so the removed order
                // disappears and, if none remain, the empty view is shown.
                mData.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 0;
                getData();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests page pageIndex, which was already advanced after the last full page.
        getData();
    }
}
