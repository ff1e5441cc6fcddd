/*
 * Lists coupons of one kind (valid, freeReceive or pointExchange, from the "type" argument) in a
 * paged, pull-to-refresh RecyclerView and acts on taps. A valid coupon opens a screen chosen by
 * its suitType, a free one is received, and a points one is exchanged after confirmation. getData
 * is the only loader: refresh, restart, receiving, exchanging, code entry and gifting each reset
 * pageIndex to 0, clear mData and call it, while load-more calls it at the current page. The tag
 * on goCouponTv holds the gift mode (choose, cancel, give), which sets every item's isChoose.
 * mCheckData gathers the checked couponLogId values for the gift dialog.
 */
package com.obronex.ysproject.ui.fragment.balance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.CouponAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyFragment;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.baseui.utils.view.MyRefreshHeader;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.CouponExChangeSuccessDialog;
import com.obronex.ysproject.dialog.CouponRemindDialog;
import com.obronex.ysproject.dialog.GiveCashCouponDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.ui.MainActivity;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.ui.store.project.StoreProductDetileActivity;
import com.obronex.ysproject.ui.store.store.StoreDetileActivity;
import com.obronex.ysproject.ui.user.CouponProductActivity;
import com.obronex.ysproject.ui.user.HistoryCouponActivity;
import com.obronex.ysproject.utils.UserInfoUtils;
import com.obronex.ysproject.view.CustomLoadMoreView;
import com.obronex.ysproject.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponFragment extends MyFragment implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.coupon_exchange_rl)
    RelativeLayout couponExchangeLayout;
    @BindView(R.id.coupon_history_exchange_layout)
    LinearLayout couponHistoryExchangeLayout;
    @BindView(R.id.coupon_history_tv)
    TextView couponHistoryTv;
    @BindView(R.id.coupon_list)
    RecyclerView couponList;
    @BindView(R.id.coupon_point_rl)
    RelativeLayout couponPointLayout;
    @BindView(R.id.coupon_point_tv)
    TextView couponPointTv;
    @BindView(R.id.give_lay)
    RelativeLayout giveLay;
    @BindView(R.id.go_coupon)
    TextView goCouponTv;
    @BindView(R.id.smart_layout)
    SmartRefreshLayout smartLayout;
    /**
     * Coupon kind from the arguments; it is re-read on each getData, sent as the type parameter,
     * and decides which header rows are visible.
     */
    private String mStr;
    @BindView(R.id.coupon_history_rl)
    RelativeLayout couponHistoryLayout;
    @BindView(R.id.view)
    View mView;

    private CouponAdapter couponAdapter;
    /**
     * Items per request; a reply shorter than 10 ends paging, so with this size only a full page
     * keeps load-more open.
     */
    private int pageSize = 10;
    private int pageIndex = 0;
    /**
     * Coupons loaded across pages; each one gets couponType set from mStr when it arrives, and
     * onItemChildClick branches on that value.
     */
    private List<SearchBean> mData = new ArrayList<>();
    private ImageView emptyImg;
    private TextView emptyDetile;
    private View emptyView;
    private String type;
    private MyRefreshHeader refreshHeader;
    /**
     * Stores the kind under "type" in the arguments only; initData calls getArguments() without a
     * null check, so the fragment has to be created here or be given the same arguments.
     */
    public static CouponFragment getInstance(String str) {

        CouponFragment sf = new CouponFragment();
        // 设置参数
        Bundle bundle = new Bundle();
        bundle.putString("type", str);
        sf.setArguments(bundle);

        return sf;
    }
    /**
     * couponLogId values of the items checked for gifting; serialized with Gson for
     * GiveCashCouponDialog and emptied whenever page 0 is requested.
     */
    private ArrayList mCheckData = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon;
    }

    @Override
    protected void initData() {
        mStr = getArguments().getString("type");
        MyLinearLayoutManager manager = new MyLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        couponList.setLayoutManager(manager);
        couponAdapter = new CouponAdapter(mData);
        couponList.setAdapter(couponAdapter);
        couponAdapter.setOnLoadMoreListener(this, couponList);
        couponAdapter.setLoadMoreView(new CustomLoadMoreView());
        couponAdapter.setOnItemChildClickListener(this);


        //创建空页面
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);

        couponAdapter.addHeaderView(emptyView);
        couponAdapter.removeAllHeaderView();

        //自定义header
        refreshHeader = new MyRefreshHeader(mActivity, -1);
        smartLayout.setRefreshHeader(refreshHeader);
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // A refresh leaves gift mode completely: the tag returns to choose, so the
                // reloaded items arrive with isChoose false.
                goCouponTv.setTag("choose");
                goCouponTv.setText("选择优惠券");


                pageIndex = 0;
                if (mData != null) {
                    mData.clear();
                    couponAdapter.notifyDataSetChanged();
                }
                getData();

            }
        });
    getData();
    }

    /**
     * This is the same reset as pull-to-refresh, but the selection mode is kept, so the current
     * mode sets isChoose on the reloaded items.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        pageIndex = 0;
        if (mData != null) {
            mData.clear();
            couponAdapter.notifyDataSetChanged();
        }
        getData();
    }

    /**
     * Requests page pageIndex of coupons of kind mStr and appends them, first adjusting the header
     * rows for that kind. valid shows the history row and the divider, freeReceive hides both
     * extra rows, and pointExchange shows the points row with the stored usable points. On page 0
     * the checked set is dropped, and a give state falls back to cancel because nothing is checked
     * any more.
     */
    private void getData() {
        //    valid可用   freeReceive 免费领取   pointExchange 积分兑换
        if (pageIndex == 0) {
            mCheckData.clear();
            if ("give".equals(goCouponTv.getTag())) {
                goCouponTv.setTag("cancel");
                goCouponTv.setText("取消");
            }
        }

        if (getArguments() != null) {
            mStr = getArguments().getString("type");
        }
        if ("valid".equals(mStr)) {
            couponHistoryLayout.setVisibility(View.VISIBLE);
            couponPointLayout.setVisibility(View.GONE);
            mView.setVisibility(View.VISIBLE);
        } else if ("freeReceive".equals(mStr)) {
            couponHistoryLayout.setVisibility(View.GONE);
            couponPointLayout.setVisibility(View.GONE);
            mView.setVisibility(View.GONE);
        } else if ("pointExchange".equals(mStr)) {
            couponHistoryLayout.setVisibility(View.GONE);
            couponPointLayout.setVisibility(View.VISIBLE);
            mView.setVisibility(View.VISIBLE);

            couponPointTv.setText("当前积分：" + UserUtils.getInstance(mActivity).getValue("USER_USEBLEPOINR"));
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", mStr);
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");

        RxNetWorkUtil.getAllCoupon(this, map, new MyObserver(mActivity,true) {
            // Paging follows the reply size: fewer than 10 items ends load-more, and 10 or more
            // advances pageIndex. An empty first page shows the empty header instead of rows.
            // Example: replies of 10 and then 4 items leave pageIndex at 1 with 14 items and
            // load-more ended.
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                if (baseEntity.data != null) {
                    if (baseEntity.data.list.size() < 10) {
                        for (SearchBean searchBean : baseEntity.data.list) {
                            searchBean.couponType = mStr;
                        }
                        if (baseEntity.data.list.size() > 0) {
                            couponAdapter.removeAllHeaderView();
                            mData.addAll(baseEntity.data.list);
                        } else {
                            if (pageIndex > 0) {
                                couponAdapter.removeAllHeaderView();
                                mData.addAll(baseEntity.data.list);
                            } else {
                                couponAdapter.removeAllHeaderView();
                                couponAdapter.addHeaderView(emptyView);
                                emptyImg.setImageResource(R.mipmap.ic_coupon_empty_icon);
                                emptyDetile.setText("暂无优惠券");
                            }
                        }
                        couponAdapter.loadMoreEnd();
                    } else {
                        pageIndex++;
                        couponAdapter.removeAllHeaderView();
                        for (SearchBean searchBean : baseEntity.data.list) {
                            searchBean.couponType = mStr;
                        }
                        mData.addAll(baseEntity.data.list);
                        couponAdapter.loadMoreComplete();
                    }
                } else {
                    couponAdapter.loadMoreEnd();
                }
                smartLayout.finishRefresh();

                // Applies the current mode to every loaded item, including earlier pages: choose
                // clears isChoose, while cancel or give sets it.
                if (goCouponTv.getTag().equals("choose")) {
                    for (SearchBean searchBean : mData) {
                        searchBean.isChoose = false;
                    }

                } else {
                    for (SearchBean searchBean : mData) {
                        searchBean.isChoose = true;
                    }

                }
                // The gift bar appears only for valid coupons with at least one item loaded.
                if (mData != null && mData.size() > 0 && "valid".equals(mStr)) {
                    giveLay.setVisibility(View.VISIBLE);
                } else {
                    giveLay.setVisibility(View.GONE);
                }
                couponAdapter.notifyDataSetChanged();
            }

            // On failure pageIndex is unchanged, so retrying load-more requests the same page
            // again.
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                smartLayout.finishRefresh();
                couponAdapter.loadMoreFail();
            }
        });
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores a position past the end of mData; taps on child views other than the two handled
        // ids do nothing.
        if (mData.size() > position) {
            SearchBean searchBean = mData.get(position);
            switch (view.getId()) {
                case R.id.coupon_type:

                    // The couponActivityId map is sent only for freeReceive and pointExchange; for
                    // valid coupons this branch navigates instead.
                    Map<String, String> map = new HashMap<>();
                    map.put("couponActivityId", searchBean.couponActivityId);
                    if ("valid".equals(searchBean.couponType)) {
                        // suitType picks the destination. all and allMall open MainActivity with
                        // couponPoision mall, and allShop opens it with shop. assignGood opens the
                        // product by goodId, or the coupon's product list when goodId is null.
                        // assignCategory opens the coupon's product list, assignShop the store,
                        // and assignShopProject the store project with both ids. Any other
                        // suitType does nothing.
                        if ("all".equals(searchBean.suitType)) {
                            mBundle = new Bundle();
                            mBundle.putString("couponPoision", "mall");
                            skipActivity(MainActivity.class);
                        } else if ("allMall".equals(searchBean.suitType)) {
                            mBundle = new Bundle();
                            mBundle.putString("couponPoision", "mall");
                            skipActivity(MainActivity.class);
                        } else if ("allShop".equals(searchBean.suitType)) {
                            mBundle = new Bundle();
                            mBundle.putString("couponPoision", "shop");
                            skipActivity(MainActivity.class);
                        } else if ("assignGood".equals(searchBean.suitType)) {
                            if (searchBean.goodId == null) {
                                mBundle = new Bundle();
                                mBundle.putString("couponId", searchBean.couponId);
                                skipActivity(CouponProductActivity.class);
                            }else {
                                mBundle = new Bundle();
                                mBundle.putString("foodsId", searchBean.goodId);
                                skipActivity(ProductDetileActivity.class);
                            }
                        } else if ("assignCategory".equals(searchBean.suitType)) {
                            mBundle = new Bundle();
                            mBundle.putString("couponId", searchBean.couponId);
                            skipActivity(CouponProductActivity.class);
                        } else if ("assignShop".equals(searchBean.suitType)) {
                            mBundle = new Bundle();
                            mBundle.putString("shopId", searchBean.shopId);
                            skipActivity(StoreDetileActivity.class);
                        } else if ("assignShopProject".equals(searchBean.suitType)) {
                            mBundle = new Bundle();
                            mBundle.putString("shopId", searchBean.shopId);
                            mBundle.putString("projectId", searchBean.projectId);
                            skipActivity(StoreProductDetileActivity.class);
                        }

                    } else if ("freeReceive".equals(searchBean.couponType)) {
                        receiveMethod(map);
                    } else if ("pointExchange".equals(searchBean.couponType)) {
                        // The dialog gets the coupon's point cost when the stored usable points
                        // cover it, and the literal "point" otherwise. Example: 500 usable points
                        // and a cost of 300 pass "300"; 200 usable points pass "point".
                        String str = "point";
                        if (Double.parseDouble(UserUtils.getInstance(mActivity).getValue("USER_USEBLEPOINR")) >= Double.parseDouble((searchBean.point))) {
                            str = searchBean.point;
                        }else {
                            str = "point";
                        }
                        // Only confirming runs the exchange; cancelling leaves the list and the
                        // points as they are.
                        new CouponRemindDialog(mActivity, "", "取消", "确定", str, false) {
                            @Override
                            protected void onResult(BaseEntity baseEntity) {
                                pointExchangeMethod(map);

                            }

                            @Override
                            protected void onCancel(String msg) {

                            }
                        }.show();

                    }
                    break;
                // Toggles one item's check and keeps mCheckData in step with it. The button tag
                // becomes give while at least one coupon is checked and cancel once none are, and
                // then only this row is redrawn.
                case R.id.item_choose_lay:
                    if (searchBean.isCheck) {
                        searchBean.isCheck = false;
                        mCheckData.remove(searchBean.couponLogId);
                    } else {
                        searchBean.isCheck = true;
                        mCheckData.add(searchBean.couponLogId);
                    }


                    if (mCheckData.size() > 0) {
                        goCouponTv.setTag("give");
                        goCouponTv.setText("立即赠送");
                    } else {
                        goCouponTv.setTag("cancel");

                        goCouponTv.setText("取消");

                    }
                    couponAdapter.notifyItemChanged(position);
                    break;
            }

        }


    }

    /**
     * Uses the same request as receiveMethod. On success it fetches the user profile, whose
     * callback updates the points label and reloads the list. Failure is ignored.
     */
    private void pointExchangeMethod(Map<String, String> map) {
        RxNetWorkUtil.getCouponReceive(CouponFragment.this, map, new MyObserver(mActivity,true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                Toaster.show("优惠券兑换成功");
                getUserInfo();

            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });

    }

    /**
     * Receives the coupon and then reloads the list from page 0; failure leaves the list as it is.
     */
    private void receiveMethod(Map<String, String> map) {
        RxNetWorkUtil.getCouponReceive(CouponFragment.this, map, new MyObserver(mActivity,true) {
            @Override
            public void onSuccess(Object entity) {
                Toaster.show("优惠券领取成功");
                pageIndex = 0;
                if (mData != null) {
                    mData.clear();
                    couponAdapter.notifyDataSetChanged();
                }
                getData();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Fetches the user with no parameters, shows usablePoint in the points label, stores the
     * profile through UserInfoUtils, and then reloads the coupons from page 0. Only
     * pointExchangeMethod calls it.
     */
    private void getUserInfo() {
        Map<String, String> obtainMap = new HashMap<>();
        RxNetWorkUtil.getUserGet(this, obtainMap, new MyObserver(mActivity,false) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                couponPointTv.setText("当前积分：" + baseEntity.data.usablePoint);
                UserInfoUtils.saveUserInfo(mActivity, baseEntity);

                pageIndex = 0;
                if (mData != null) {
                    mData.clear();
                    couponAdapter.notifyDataSetChanged();
                }
                getData();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });

    }

    /**
     * Asks for the next page at the current pageIndex with the same kind.
     */
    @Override
    public void onLoadMoreRequested() {
        getData();
    }

    @OnClick({R.id.coupon_exchange_rl, R.id.coupon_history_rl, R.id.go_coupon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.coupon_exchange_rl:
                // Code-entry dialog. Its result is handed to a success dialog, and only confirming
                // that second dialog reloads the list from page 0.
                new CouponRemindDialog(getFragmentActivity(), "请输入优惠券码", "取消", "确定", "", true) {
                    @Override
                    protected void onResult(BaseEntity baseEntity) {

                        new CouponExChangeSuccessDialog(getFragmentActivity(), baseEntity) {
                            @Override
                            protected void onResult() {

                                Toaster.show("兑换成功");
                                pageIndex = 0;
                                if (mData != null) {
                                    mData.clear();
                                    couponAdapter.notifyDataSetChanged();
                                }
                                getData();

                            }
                        }.show();

                    }

                    @Override
                    protected void onCancel(String msg) {

                    }
                }.show();

                break;
            case R.id.coupon_history_rl:

                skipActivity(HistoryCouponActivity.class);
                break;
            // Cycles the gift mode. choose moves to cancel and sets isChoose on every item, and
            // cancel moves back to choose and clears it. give opens the gift dialog with
            // mCheckData as JSON; when that dialog reports a result, the tag returns to choose and
            // the list reloads.
            case R.id.go_coupon:
                if (goCouponTv.getTag().equals("choose")) {
                    goCouponTv.setTag("cancel");

                    goCouponTv.setText("取消");
                    for (SearchBean searchBean : mData) {
                        searchBean.isChoose = true;
                    }

                } else if (goCouponTv.getTag().equals("cancel")) {
                    goCouponTv.setTag("choose");

                    goCouponTv.setText("选择优惠券");
                    for (SearchBean searchBean : mData) {
                        searchBean.isChoose = false;
                    }


                } else if (goCouponTv.getTag().equals("give")) {
                    new GiveCashCouponDialog(getFragmentActivity(), "coupon", new Gson().toJson(mCheckData), "赠送优惠券") {
                        @Override
                        public void onResult() {
                            goCouponTv.setTag("choose");
                            goCouponTv.setText("选择优惠券");

                            pageIndex = 0;
                            if (mData != null) {
                                mData.clear();
                                couponAdapter.notifyDataSetChanged();
                            }
                            getData();

                        }
                    }.show();

                }
                // Redraws the whole list, because the choose and cancel switches change isChoose
                // on every item.
                couponAdapter.notifyDataSetChanged();
                break;
        }
    }
}
