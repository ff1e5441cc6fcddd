/*
 * Shows the user's cash coupons as a paged vertical list and lets them gift a coupon to another
 * user. init styles the title bar, builds the list through initViews and then calls getData for
 * page zero. The adapter's load-more callback calls getData again for each following page. getData
 * appends each page to mDate, the list the adapter was built over, and tells the adapter whether
 * more pages may follow. A finished gift clears the list and reloads from page zero, and the right
 * title button opens an information dialog.
 */
package com.obronex.ysproject.ui.user;

import android.graphics.Color;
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
import com.obronex.ysproject.adapter.CashCouponAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.dialog.GiveCashCouponDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CashCouponActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener {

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
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.cashcoupon_list)
    RecyclerView cashcouponList;

    /**
     * pageIndex is the zero-based page that the next getData call asks for. It only moves forward
     * after a full page arrives, so after a failed request the same page is asked for again.
     */
    private int pageSize = 10;
    private int pageIndex = 0;
    /**
     * Backing list handed to the adapter in initViews. Pages are appended here in arrival order,
     * and item clicks index into it by position.
     */
    private List<SearchBean> mDate = new ArrayList<>();
    private CashCouponAdapter mAdapter;

    /**
     * Built once in initViews and added as a list header only when the very first page comes back
     * empty.
     */
    private View emptyView;
    private ImageView emptyImg;
    private TextView emptyDetile;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_cash_coupon;
    }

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
        commonTitle.setText("现金券");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonRight.setVisibility(View.VISIBLE);
        commonRightTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonRightTitle.setText("说明");
        // initViews must run before getData, because the response callback uses mAdapter and the
        // empty-view fields.
        initViews();
        getData();
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageSize", "" + pageSize);
        map.put("pageIndex", "" + pageIndex);
        // Page size and index travel as strings in the request map.
        RxNetWorkUtil.cashCouponList(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                if (baseEntity.data.list != null) {
                    // A page shorter than the literal 10, which matches pageSize, is taken as the
                    // last one.
                    if (baseEntity.data.list.size() < 10) {
                        if (baseEntity.data.list.size() > 0) {//有数据
                            mAdapter.removeAllHeaderView();
                            mDate.addAll(baseEntity.data.list);
                        } else {//无数据
                            // A later page can be empty when the previous page held exactly 10
                            // items. Nothing is added, and the load-more end below stops further
                            // requests.
                            if (pageIndex > 0) {//非第一页
                                mAdapter.removeAllHeaderView();
                                mDate.addAll(baseEntity.data.list);
                            } else {//第一页
                                mAdapter.removeAllHeaderView();
                                mAdapter.addHeaderView(emptyView);
                                emptyImg.setImageResource(R.mipmap.ic_coupon_empty_icon);
                                emptyDetile.setText("暂无现金券");
                            }
                        }
                        mAdapter.loadMoreEnd();
                    } else {
                        // Example with 23 coupons: page 0 returns 10 and pageIndex becomes 1, page
                        // 1 returns 10 and pageIndex becomes 2, then page 2 returns 3, which are
                        // appended before loadMoreEnd.
                        pageIndex++;
                        mDate.addAll(baseEntity.data.list);
                        mAdapter.loadMoreComplete();
                    }
                } else {
                    // A null list is treated like the end of the data, but no empty header is
                    // shown.
                    mAdapter.loadMoreEnd();
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // pageIndex is unchanged here, so the adapter's retry requests the same page
                // again.
                mAdapter.loadMoreFail();
            }
        });
    }

    private void initViews() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        cashcouponList.setLayoutManager(manager);
        mAdapter = new CashCouponAdapter(mDate);
        cashcouponList.setAdapter(mAdapter);

        // Inflated with no parent, then kept for use as a header view rather than being attached
        // to the list right away.
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);

        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnLoadMoreListener(this, cashcouponList);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
    }

    @Override
    @OnClick({R.id.common_back, R.id.common_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.common_right:
                // Information-only dialog; both of its callbacks below do nothing.
                new CommonDailog(this, "", "", "我知道了", "自购VIP礼包或者邀请一个VIP将解冻一张，解冻后可进行购物和提现", false) {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onResult(String reason) {

                    }
                }.show();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position is used directly as an index into mDate.
        SearchBean mDataItem = mDate.get(position);
        switch (view.getId()) {
            case R.id.coupon_type:
                // The dialog gets the kind string "cashCoupon" and the id of the tapped coupon.
                GiveCashCouponDialog giveCashCouponDialog = new GiveCashCouponDialog(CashCouponActivity.this, "cashCoupon", mDataItem.id, "赠送现金劵") {
                    @Override
                    public void onResult() {
                        // After a gift the list is cleared and redrawn before reloading, so stale
                        // coupons are not shown while page zero is fetched again.
                        pageIndex = 0;
                        mDate.clear();
                        mAdapter.notifyDataSetChanged();
                        getData();
                    }
                };
                giveCashCouponDialog.show();
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Fetches the page at the current pageIndex, which the last full page already advanced.
        getData();
    }
}
