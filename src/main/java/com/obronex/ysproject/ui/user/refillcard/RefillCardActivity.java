/*
 * Shows the user's refill cards in a paged RecyclerView and lets each card be read, activated,
 * viewed, given away or renewed. init builds the adapter over the shared mData list and loads page
 * 0 through getData. The adapter's load-more callback then calls getData again for the page held
 * in pageIndex. Three actions change the cards and then reload from page 0 after clearing mData: a
 * gift through GiveCashCouponDialog, an activation through getActive, and a return from
 * ConfirmOrderActivity under request code 1015. An empty first page swaps in an empty-state header
 * and a lighter background.
 */
package com.obronex.ysproject.ui.user.refillcard;

import android.content.Intent;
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
import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.ReFillCardAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.dialog.GiveCashCouponDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.ReFillCardlistBean;
import com.obronex.ysproject.ui.order.ConfirmOrderActivity;
import com.obronex.ysproject.ui.user.AllIntegralActivity;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as both the item-child click listener and the load-more listener, so init and
 * onActivityResult each register this instance on the adapter they create.
 */
public class RefillCardActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.refill_card_list)
    RecyclerView refillCardList;
    @BindView(R.id.main_bg)
    LinearLayout mainBg;
    private ReFillCardAdapter reFillCardAdapter;
    /**
     * Backing list handed to every adapter built here; getData appends to it and the reload paths
     * clear it in place, so it is never reassigned.
     */
    private List<ReFillCardlistBean.DataBean.ListBean> mData = new ArrayList<ReFillCardlistBean.DataBean.ListBean>();
    /**
     * pageIndex is the zero-based page to request next; it only advances when a full page arrives,
     * so a short page ends paging without moving it.
     */
    private int pageSize = 10, pageIndex = 0;
    /**
     * Empty-state view and its parts, inflated once in init and reused as an adapter header
     * whenever page 0 comes back with no cards.
     */
    private View emptyView;
    private ImageView emptyImg;
    private TextView emptyDetile;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_white);
        commonTitle.setText("会员卡");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        refillCardList.setLayoutManager(manager);
        reFillCardAdapter = new ReFillCardAdapter(mData);
        refillCardList.setAdapter(reFillCardAdapter);
        reFillCardAdapter.setOnItemChildClickListener(this);
        reFillCardAdapter.setOnLoadMoreListener(this, refillCardList);
        reFillCardAdapter.setLoadMoreView(new CustomLoadMoreView());
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
        // Runs last because onSuccess writes into mData, the adapter, mainBg and the empty-state
        // views, all of which must exist by then.
        getData();
    }


    /**
     * Requests one page with the current pageSize and pageIndex, appends the result to mData and
     * sets the adapter's load-more state to end, complete or fail according to the outcome.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageSize", "" + pageSize);
        map.put("pageIndex", "" + pageIndex);
        RxNetWorkUtil.getReFillCardList(this, map, new MyObserver(RefillCardActivity.this, false) {
            @Override
            public void onSuccess(Object entity) {
                ReFillCardlistBean bean = (ReFillCardlistBean) entity;
                if (bean.data.list != null) {
                    // A page shorter than 10 means there are no more pages. For example, 4 cards
                    // on page 0 are appended and loadMoreEnd stops further requests. Exactly 10
                    // cards raise pageIndex to 1, and loadMoreComplete lets the next scroll fetch
                    // page 1.
                    if (bean.data.list.size() < 10) {
                        if (bean.data.list.size() > 0) {
                            // Drops any empty-state header left by an earlier empty load, since
                            // the list has cards again.
                            reFillCardAdapter.removeAllHeaderView();
                            mainBg.setBackgroundColor(ContextCompat.getColor(RefillCardActivity.this, R.color.color_141c4a));
                            mData.addAll(bean.data.list);
                        } else {
                            // An empty page after page 0 only means the previous page was the
                            // last, so the cards already shown stay; an empty page 0 means there
                            // are no cards at all and the empty header is shown.
                            if (pageIndex > 0) {
                                reFillCardAdapter.removeAllHeaderView();
                                mainBg.setBackgroundColor(ContextCompat.getColor(RefillCardActivity.this, R.color.color_141c4a));
                                mData.addAll(bean.data.list);
                            } else {
                                reFillCardAdapter.removeAllHeaderView();
                                reFillCardAdapter.addHeaderView(emptyView);
                                mainBg.setBackgroundColor(ContextCompat.getColor(RefillCardActivity.this, R.color.color_F8F8F8));
                                emptyImg.setImageResource(R.mipmap.ic_refillcard_empty);
                                emptyDetile.setText("暂无会员卡～");
                            }
                        }
                        reFillCardAdapter.loadMoreEnd();
                    } else {
                        pageIndex++;
                        mData.addAll(bean.data.list);
                        reFillCardAdapter.loadMoreComplete();
                    }
                } else {
                    // A null list ends paging without touching mData or the header.
                    reFillCardAdapter.loadMoreEnd();
                }
                // Runs on every success path so the adapter redraws after mData changed.
                reFillCardAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // pageIndex is left unchanged, so the next load-more request asks for the same
                // page again.
                reFillCardAdapter.loadMoreFail();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.common_back})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
        }
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_refill_card;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The card is looked up in mData by adapter position, and the clicked child's id then
        // picks the action.
        ReFillCardlistBean.DataBean.ListBean bean = mData.get(position);
        switch (view.getId()) {
            case R.id.refill_card_agreement:
                //协议
                new CommonDailog(this, "协议说明", "", "确定", bean.detail, false) {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onResult(String content) {
                    }
                }.show();
                break;
            case R.id.refill_card_gobuy:
                // The same button acts by card state: an inactive card is given away, and an
                // active card is renewed only while its cardState is onSale. Any other state does
                // nothing.
                if ("noActive".equals(bean.state)) {
                    //赠送
                    giveCardsMethod(bean);
                } else if ("active".equals(bean.state)) {
                    if ("onSale".equals(bean.cardState)) {
                        //续费
                        refinance(bean);
                    } else {
                        Toaster.show("该卡活动已下架，暂无法续费");
                    }
                }
                break;
            case R.id.refill_detile_account:
                //激活&查看
                if ("noActive".equals(bean.state)) {
                    new CommonDailog(this, "", "取消", "确认激活", "激活后不可赠送，是否确认激活？", false) {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onResult(String content) {
                            activeReFillCard(bean);
                        }
                    }.show();
                } else if ("active".equals(bean.state)) {
                    //查看
                    mBundle = new Bundle();
                    mBundle.putString("cardType","refillCard");
                    mBundle.putString("cardId", bean.cardId);
                    skipActivity(AllIntegralActivity.class);
                }
                break;
        }
    }

    /**
     * Builds an order body shaped as {orders:[{details:[{goodId, skuId, buyNum, cardId, goodType,
     * saleShopId}]}]} for one unit of the card's project. It turns the body into JSON with Gson
     * and opens ConfirmOrderActivity for a result under request code 1015, which onActivityResult
     * uses to reload the list.
     */
    private void refinance(ReFillCardlistBean.DataBean.ListBean bean) {
        List<Map<String, Object>> goodsVos = new ArrayList<>();
        List<Map<String, Object>> orders = new ArrayList<>();
        Map<String, Object> detailsMap = new HashMap<>();
        Map<String, Object> ordersMap = new HashMap<>();
        detailsMap.put("goodId", bean.projectId);
        detailsMap.put("skuId", "");
        detailsMap.put("buyNum", "1");
        detailsMap.put("cardId", bean.cardId);
        detailsMap.put("goodType", bean.goodType);
        detailsMap.put("saleShopId", bean.shopId);
        goodsVos.add(detailsMap);
        ordersMap.put("details", goodsVos);
        orders.add(ordersMap);
        Map<String, Object> goodMap = new HashMap<>();
        goodMap.put("orders", orders);
        String listJson = new Gson().toJson(goodMap);
        mBundle = new Bundle();
        mBundle.putString("from", "card");
        mBundle.putString("map", listJson);
        skipActivity(ConfirmOrderActivity.class, 1015);
    }

    //赠送
    private void giveCardsMethod(ReFillCardlistBean.DataBean.ListBean bean) {
        // When the dialog reports a result, paging restarts at page 0. mData is cleared first
        // because getData only appends, and keeping the old cards would duplicate them.
        new GiveCashCouponDialog(this, "refillCard", bean.cardId, "赠送会员卡") {
            @Override
            public void onResult() {
                pageIndex = 0;
                if (mData != null && mData.size() > 0) {
                    mData.clear();
                    reFillCardAdapter.notifyDataSetChanged();
                }
                getData();
            }
        }.show();
    }

    //激活
    private void activeReFillCard(ReFillCardlistBean.DataBean.ListBean bean) {
        Map<String, String> map = new HashMap<>();
        map.put("cardId", bean.cardId);
        // On success the list is cleared and reloaded from page 0 so the card shows its new state;
        // a failure leaves the list as it was.
        RxNetWorkUtil.getActive(this, map, new MyObserver(RefillCardActivity.this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                Toaster.show("激活成功");
                if (mData != null) {
                    mData.clear();
                    reFillCardAdapter.notifyDataSetChanged();
                }
                pageIndex = 0;
                getData();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1015 from refinance is handled, and resultCode is not checked, so the
        // list reloads whether or not an order was placed.
        switch (requestCode) {
            case 1015:
                if (mData != null) {
                    mData.clear();
                    reFillCardAdapter.notifyDataSetChanged();
                }
                pageIndex = 0;
                // Builds a fresh layout manager and adapter over the same mData and registers the
                // listeners and load-more view again, so page 0 loads into an adapter with no
                // header and no ended load-more state.
                LinearLayoutManager manager = new LinearLayoutManager(this);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                refillCardList.setLayoutManager(manager);
                reFillCardAdapter = new ReFillCardAdapter(mData);
                refillCardList.setAdapter(reFillCardAdapter);
                reFillCardAdapter.setOnItemChildClickListener(this);
                reFillCardAdapter.setOnLoadMoreListener(this, refillCardList);
                reFillCardAdapter.setLoadMoreView(new CustomLoadMoreView());
                getData();
                break;
        }
    }

    /**
     * The adapter calls this when the list reaches the load-more footer; getData uses the
     * pageIndex left by the last full page.
     */
    @Override
    public void onLoadMoreRequested() {
        getData();
    }
}
