/*
 * Shows one tab of project orders as a paged, pull-to-refresh list, filtered by an order state
 * passed in the fragment arguments and by a search keyword kept in the static
 * AllProjectOrderActivity.mProSearchWords, which every tab reads. getData fetches a page, gives
 * each order a details list the adapter can draw, and appends it to mData, the same list the
 * ProjectOrderAdapter displays. Row buttons reach onBtnListener, which cancels, pays, deletes,
 * evaluates or opens a code screen. These actions, search changes, "payResult" events and some
 * activity results reset the list to page 0 and reload it. Payment results come back through
 * mHandler or the PayDialog callback, and both lead to the order details screen.
 */
package com.obronex.ysproject.ui.fragment.store;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.toast.Toaster;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.ProjectOrderAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyFragment;
import com.obronex.ysproject.basic.baseui.utils.view.MyRefreshHeader;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.CancelOfOrderDialog;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.dialog.PayDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.GoodsDetilesBean;
import com.obronex.ysproject.entity.LableBean;
import com.obronex.ysproject.entity.PayResult;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.ui.order.OrderDetileActivity;
import com.obronex.ysproject.ui.store.evaluate.EvaluateActivity;
import com.obronex.ysproject.ui.store.orderlist.AllProjectOrderActivity;
import com.obronex.ysproject.ui.user.cancelcode.CancelCodeActivity;
import com.obronex.ysproject.utils.UserInfoUtils;
import com.obronex.ysproject.utils.observer.EventBusUtils;
import com.obronex.ysproject.utils.observer.MessageEvent;
import com.obronex.ysproject.utils.observer.ProjectSearchObserverManager;
import com.obronex.ysproject.utils.observer.SearchObserverListener;
import com.obronex.ysproject.view.CustomLoadMoreView;
import com.obronex.ysproject.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its adapter's load-more, child-click and order-button listener, and as a search
 * observer, so all list events are handled here against mData.
 */
public class ProjectOrderFragment extends MyFragment implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, SearchObserverListener, ProjectOrderAdapter.OrderBtnsListener {

    @BindView(R.id.project_order_list)
    RecyclerView projectOrderList;
    @BindView(R.id.smart_layout)
    SmartRefreshLayout smartLayout;


    /**
     * Created in initViews over mData; getData's callbacks use it, so initViews must run first.
     */
    private ProjectOrderAdapter mAdapter;
    /**
     * Order state read from the "type" argument and sent unchanged as "state" in every page
     * request.
     */
    private String mStr;
    /**
     * Zero-based page to request next. It is advanced only after a full page arrives, and it is
     * set back to 0 whenever the list is rebuilt.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    private MyRefreshHeader refreshHeader;
    private View emptyView;
    private ImageView emptyImg;
    private TextView emptyDetile;
    /**
     * One payment payload, reused and refilled by payOrderAgain before each PayDialog opens.
     */
    private BaseEntity.DataBean mPayDatas = new BaseEntity.DataBean();
    /**
     * Backing list shared with the adapter; each clear or remove is followed by
     * notifyDataSetChanged so the adapter does not draw stale rows.
     */
    private List<SearchBean> mData = new ArrayList<>();
    /**
     * Project type of the order last sent to payment; getUserInfo and the handler use it to open
     * that order's details.
     */
    private String mThreePayType;
    /**
     * Order shown after payment; set by the handler from the message bundle or by the PayDialog
     * callback.
     */
    private String mOrderId;


    /**
     * Stores the title under "type", which initData reads back as the order state filter.
     */
    public static ProjectOrderFragment getInstance(String title) {
        ProjectOrderFragment fragment = new ProjectOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static final int SDK_PAY_FLAG = 1;
    /**
     * Expects messages whose data bundle has "proOderId" and "tradeNo" and whose obj is a
     * Map<String, String> result; it handles only SDK_PAY_FLAG and ignores other what codes.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    Bundle bundle = msg.getData();
                    mOrderId = bundle.getString("proOderId");
                    String tradeNo = bundle.getString("tradeNo");
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success goes syncPay, then getUserInfo, then the details screen, and
                        // finally the host is closed.
                        syncPay(tradeNo);
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            mBundle = new Bundle();
                            mBundle.putString("orderId",mOrderId);
                            mBundle.putString("projectType",mThreePayType);
                            skipActivity(OrderDetileActivity.class,1006);
                            Toaster.show(payResult.getMemo());
                            finish();

                        } else {
                            Toaster.show("支付失败");
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Reports the trade number back. Only success moves on, to getUserInfo; failures are silent,
     * so the user stays on the list.
     */
    private void syncPay(String tradeNo) {
        Map<String, String> map = new HashMap<>();
        map.put("tradeNo", tradeNo);
        RxNetWorkUtil.orderSyncPay(this, map, new MyObserver<BaseEntity>(mActivity, false) {
            @Override
            public void onSuccess(BaseEntity entity) {
                getUserInfo();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    @Override
    protected void initData() {
        // Registers for search events and EventBus before the first load; onDestroyView undoes
        // both.
        ProjectSearchObserverManager.getInstance().registrationObserver(this);
        EventBusUtils.register(this);

        // mStr must be set before getData, because it becomes the "state" parameter.
        mStr = getArguments().getString("type");
        initViews();
        getData();
    }

    private void initViews() {
        MyLinearLayoutManager manager = new MyLinearLayoutManager(mActivity);
        manager.setOrientation(RecyclerView.VERTICAL);
        projectOrderList.setLayoutManager(manager);
        mAdapter = new ProjectOrderAdapter(mData, getFragmentActivity());
        projectOrderList.setAdapter(mAdapter);
        // Binds load-more to this RecyclerView, so scrolling to the end calls onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(this, projectOrderList);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.onCheckBtn(this);

        // Inflated once and reused as a header view; getData resets its icon and text for each
        // empty case, so these initial values are only defaults.
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
        emptyImg.setImageResource(R.mipmap.ic_ensearch_product_empty_icon);
        emptyDetile.setText("搜索结果太少啦，换个关键词试试吧");

        refreshHeader = new MyRefreshHeader(mActivity, -1);
        smartLayout.setRefreshHeader(refreshHeader);
        // Pull-to-refresh clears the rows first and restarts at page 0, so the reload cannot
        // duplicate rows.
        smartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mData.clear();
                mAdapter.notifyDataSetChanged();
                pageIndex = 0;
                getData();
            }
        });

    }

    /**
     * Requests page pageIndex of size pageSize. A full page advances pageIndex and keeps load-more
     * open; a short page is appended and ends load-more.
     */
    private void getData() {
        Log.e("aa","------请求类型->>>" + mStr + "---搜索字段-->>>" + AllProjectOrderActivity.mProSearchWords);
        Map map = new HashMap<>();
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        // Keyword shared by all tabs; whatever value it holds, null or empty included, is sent as
        // "name".
        map.put("name", AllProjectOrderActivity.mProSearchWords);
        map.put("state", mStr);
        RxNetWorkUtil.projectOrderPage(this, map, new MyObserver<BaseEntity>(mActivity, false) {
            @Override
            public void onSuccess(BaseEntity entity) {
                // A null list is treated as end of data: nothing is added, load-more ends, and the
                // refresh still finishes below.
                if (entity.data.list != null) {
                    // Fewer rows than pageSize means this is the last page, so load-more ends
                    // after this branch.
                    if (entity.data.list.size() < pageSize) {

                        if (entity.data.list.size() > 0) {
                            // Real rows replace any empty-state header left from an earlier empty
                            // result.
                            mAdapter.removeAllHeaderView();
                            for (SearchBean bean : entity.data.list) {
                                if (bean.isDestroy) {
                                    // Orders flagged isDestroy keep their server-sent details;
                                    // only isDestroy and oriAmount are copied onto each detail
                                    // row.
                                    for (GoodsDetilesBean  detilesBean : bean.details) {
                                        detilesBean.isDestroy = bean.isDestroy;
                                        detilesBean.oriAmount = bean.oriAmount;
                                    }
                                } else {
                                    // Other orders get one synthesized detail row built from the
                                    // order's own name, price, amount, image and quantity, so the
                                    // adapter can draw every order the same way.
                                    List<GoodsDetilesBean> list = new ArrayList<>();
                                    GoodsDetilesBean detilesBean = new GoodsDetilesBean();
                                    detilesBean.isDestroy = false;
                                    detilesBean.projectName = bean.projectName;
                                    detilesBean.platPrice = bean.platPrice;
                                    detilesBean.oriAmount = bean.oriAmount;
                                    detilesBean.projectImg = bean.projectImg;
                                    detilesBean.buyNum = bean.num;
                                    list.add(detilesBean);
                                    bean.details = list;
                                }
                            }
                            mData.addAll(entity.data.list);
                        } else {
                            // An empty page after earlier pages has nothing to add (the loop runs
                            // zero times), so the rows already shown stay and load-more just ends.
                            if (pageIndex > 0) {
                                mAdapter.removeAllHeaderView();
                                for (SearchBean bean : entity.data.list) {
                                    if (bean.isDestroy) {
                                        for (GoodsDetilesBean  detilesBean : bean.details) {
                                            detilesBean.isDestroy = bean.isDestroy;
                                            detilesBean.oriAmount = bean.oriAmount;
                                        }
                                    } else {
                                        List<GoodsDetilesBean> list = new ArrayList<>();
                                        GoodsDetilesBean detilesBean = new GoodsDetilesBean();
                                        detilesBean.isDestroy = false;
                                        detilesBean.projectName = bean.projectName;
                                        detilesBean.platPrice = bean.platPrice;
                                        detilesBean.oriAmount = bean.oriAmount;
                                        detilesBean.projectImg = bean.projectImg;
                                        detilesBean.buyNum = bean.num;
                                        list.add(detilesBean);
                                        bean.details = list;
                                    }
                                }
                                mData.addAll(entity.data.list);
                            } else {
                                // An empty first page shows the empty header; without a keyword it
                                // shows the no-orders message, and with one it shows the
                                // search-hint message.
                                if (TextUtils.isEmpty(AllProjectOrderActivity.mProSearchWords)) {
                                    mAdapter.removeAllHeaderView();
                                    mAdapter.addHeaderView(emptyView);
                                    emptyImg.setImageResource(R.mipmap.ic_empty_order_icon);
                                    emptyDetile.setText("暂无订单");
                                } else {
                                    mAdapter.removeAllHeaderView();
                                    mAdapter.addHeaderView(emptyView);
                                    emptyImg.setImageResource(R.mipmap.ic_ensearch_product_empty_icon);
                                    emptyDetile.setText("搜索结果太少啦，换个关键词试试吧");
                                }
                            }
                        }
                        mAdapter.loadMoreEnd();
                    } else {
                        // Example: with pageSize 10 and pageIndex 0, a reply of 10 rows sets
                        // pageIndex to 1, so the next load-more asks for page 1; a reply of 4 rows
                        // there is appended and ends load-more.
                        pageIndex++;
                        mAdapter.removeAllHeaderView();
                        for (SearchBean bean : entity.data.list) {
                            if (bean.isDestroy) {
                                for (GoodsDetilesBean  detilesBean : bean.details) {
                                    detilesBean.isDestroy = bean.isDestroy;
                                    detilesBean.oriAmount = bean.oriAmount;
                                }
                            } else {
                                List<GoodsDetilesBean> list = new ArrayList<>();
                                GoodsDetilesBean detilesBean = new GoodsDetilesBean();
                                detilesBean.isDestroy = false;
                                detilesBean.projectName = bean.projectName;
                                detilesBean.platPrice = bean.platPrice;
                                detilesBean.oriAmount = bean.oriAmount;
                                detilesBean.projectImg = bean.projectImg;
                                detilesBean.buyNum = bean.num;
                                list.add(detilesBean);
                                bean.details = list;
                            }
                        }
                        mData.addAll(entity.data.list);
                        mAdapter.loadMoreComplete();
                    }
                } else {
                    mAdapter.loadMoreEnd();
                }
                // On every successful reply the refresh animation stops and the adapter redraws,
                // whichever branch ran.
                smartLayout.finishRefresh();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // On failure the refresh stops and load-more is marked failed; pageIndex is left
                // as it was, so a later load-more asks for the same page again.
                smartLayout.finishRefresh();
                mAdapter.loadMoreFail();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // No increment here: pageIndex already points at the next page after a full one.
        getData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes mData directly; the only child click handled is the row itself, which
        // opens details with request code 1005.
        SearchBean bean = mData.get(position);
        switch (view.getId()) {
            case R.id.project_order_item:
                mBundle = new Bundle();
                mBundle.putString("orderId", bean.orderId);
                mBundle.putString("projectType", bean.projectType);
                skipActivity(OrderDetileActivity.class, 1005);
                break;
            default:
                break;
        }
    }

    /**
     * Passes the whole order as the Serializable "info" along with its orderId; the reload happens
     * only if the screen returns 1008.
     */
    private void goEvaluate(SearchBean bean) {
        mBundle = new Bundle();
        mBundle.putSerializable("info", bean);
        mBundle.putSerializable("orderId", bean.orderId);
        skipActivity(EvaluateActivity.class, 1005);
    }

    /**
     * Opens the code screen for the order. "subType" is added only when modeType is non-empty:
     * showCode passes "project_order" and selfDelivery passes null.
     */
    private void checkCondition(String orderId, String codeType, String modeType) {
        mBundle = new Bundle();
        mBundle.putString("busId", orderId);
        mBundle.putString("qrCodeType", codeType);
        if (!TextUtils.isEmpty(modeType)) {
            mBundle.putString("subType", modeType);
        }
        skipActivity(CancelCodeActivity.class, 1005);
    }

    /**
     * Keeps the project type for the details screen opened after payment, then fills the shared
     * payload with this order's id, type, external amount and "project" item type.
     */
    private void payOrderAgain(SearchBean bean) {
        mThreePayType = bean.projectType;
        mPayDatas.orderId = bean.orderId;
        mPayDatas.threePayType = bean.projectType;
        mPayDatas.externalAmount = bean.externalAmount;
        mPayDatas.itemType = "project";
        // mHandler is given to the dialog so payment SDK results come back as SDK_PAY_FLAG
        // messages; payResult is the dialog's other way to report completion.
        new PayDialog(mActivity, mHandler, mPayDatas, false, true) {
            @Override
            public void payResult(String orderId) {
                // Reloads the list from page 0, then fetches user info, which opens this order's
                // details and closes the host.
                mOrderId = orderId;
                pageIndex = 0;
                mData.clear();
                mAdapter.notifyDataSetChanged();
                getData();
                getUserInfo();
            }
        }.show();
    }

    private void deleteOrder(SearchBean bean) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", bean.orderId);
        // The bean is the instance taken from mData at click time, so remove below finds it by
        // identity even if the list has changed since.
        RxNetWorkUtil.shopOrderDelete(this, map, new MyObserver<BaseEntity>(mActivity, true) {
            @Override
            public void onSuccess(BaseEntity entity) {
                // The row is dropped from the local list; the list reloads from page 0 if later
                // pages were fetched.
                if (mData != null) {
                    mData.remove(bean);
                }
                mAdapter.notifyDataSetChanged();
                // A positive pageIndex means full pages were fetched; removing one row shifts the
                // server's later pages, so the whole list is fetched again from page 0.
                if (pageIndex > 0) {
                    pageIndex = 0;
                    mData.clear();
                    getData();
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Sends the reason tag picked in CancelOfOrderDialog as "cancellation"; on success the list is
     * rebuilt from page 0 so the order's new state shows.
     */
    private void cancelOrder(String orderId, String tag) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("cancellation", tag);
        RxNetWorkUtil.shopOrderCancel(this, map, new MyObserver<BaseEntity>(mActivity, true) {
            @Override
            public void onSuccess(BaseEntity entity) {
                pageIndex = 0;
                mData.clear();
                mAdapter.notifyDataSetChanged();
                getData();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Shared end step of both payment paths: it saves fresh user info, then opens details for
     * mOrderId and mThreePayType with request code 1006 and closes the host. Failure does nothing.
     */
    private void getUserInfo() {
        Map<String, String> map = new HashMap<>();
        RxNetWorkUtil.getUserGet(this, map, new MyObserver<BaseEntity>(mActivity, false) {
            @Override
            public void onSuccess(BaseEntity entity) {
                UserInfoUtils.saveUserInfo(mActivity, entity);
                mBundle = new Bundle();
                mBundle.putString("orderId",mOrderId);
                mBundle.putString("projectType",mThreePayType);
                skipActivity(OrderDetileActivity.class,1006);
                finish();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("aa", "----requestCode------>>>>" + requestCode + "resultCode-------------->>>" + resultCode);
        if (1005 == requestCode) {
            if (1008 == resultCode) {
                pageIndex = 0;
                mData.clear();
                mAdapter.notifyDataSetChanged();
                getData();
            }
        } else if (1006 == requestCode) {
            pageIndex = 0;
            mData.clear();
            mAdapter.notifyDataSetChanged();
            getData();
        }
    }

    @Override
    public void searchEvent(String msg) {
        Log.e("aa", "----------" + getClass().getSimpleName() + "搜索内容-------------->>>" + msg);
        if (TextUtils.isEmpty(msg)) {
            AllProjectOrderActivity.mProSearchWords = msg;
            pageIndex = 0;
            mData.clear();
            mAdapter.notifyDataSetChanged();
            getData();
        } else {
            AllProjectOrderActivity.mProSearchWords = msg;
            pageIndex = 0;
            mData.clear();
            mAdapter.notifyDataSetChanged();
            getData();
        }

    }

    @Override
    public void onBtnListener(int listposition, int nowPosition) {
        SearchBean bean = mData.get(listposition);
        LableBean lableBean = bean.orderBtns.get(nowPosition);
        if (!lableBean.click) {
            Toaster.show(lableBean.msg);
        } else if ("cancel".equals(lableBean.btn)) {
            // The order is captured, so the reason chosen later cancels the order that was tapped
            // even if the list reloads meanwhile.
            new CancelOfOrderDialog(mActivity, "", "store", "shop_cancel") {
                @Override
                public void onReason(String tag) {
                    cancelOrder(bean.orderId, tag);
                }
            }.show();
        } else if ("toPay".equals(lableBean.btn)) {
            payOrderAgain(bean);
        } else if ("del".equals(lableBean.btn)) {
            // Deletion runs only on confirm; onCancel leaves the order untouched.
            new CommonDailog(mActivity, "", "取消", "确认", "订单删除后无法找回，是否继续删除", false) {

                @Override
                public void onResult(String str) {
                    deleteOrder(bean);
                }

                @Override
                public void onCancel() {

                }
            }.show();
        } else if ("evaluate".equals(lableBean.btn)) {
            goEvaluate(bean);
        } else if ("showCode".equals(lableBean.btn)) {
            checkCondition(bean.orderId, "projectDestroyCode", "project_order");
        } else if ("selfDelivery".equals(lableBean.btn)) {
            checkCondition(bean.orderId, "deliveryCode", null);
        }
    }

    @Override
    public void onListCheckListener(int listposition) {
        // Same as a row child click: opens details under request code 1005, which reloads only on
        // result 1008.
        SearchBean bean = mData.get(listposition);
        mBundle = new Bundle();
        mBundle.putString("orderId", bean.orderId);
        mBundle.putString("projectType", bean.projectType);
        skipActivity(OrderDetileActivity.class, 1005);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_project_order;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registrations in initData, so no search or EventBus call reaches this
        // fragment after its views are gone.
        super.onDestroyView();
        EventBusUtils.unregister(this);
        ProjectSearchObserverManager.getInstance().unregistrat(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(MessageEvent messageEvent) {
        if (!TextUtils.isEmpty(messageEvent.eventMsg)) {
            if ("payResult".equals(messageEvent.eventMsg)) {
                pageIndex = 0;
                mData.clear();
                mAdapter.notifyDataSetChanged();
                getData();
            }
        }
    }
}
