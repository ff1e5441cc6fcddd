/*
 * Lists the service points where a chosen good and SKU can be used, lets the user pick exactly
 * one, and submits a single-item order for it. getData pages through the presenter with goodId,
 * skuId, pageSize and pageIndex, and the load-more callback calls getData again.
 * getStoreListResult appends each page to mData, which the adapter shares. Item taps keep isCheck
 * true on at most one SearchBean, and the pay button reads that flag back. toPay then posts a JSON
 * order through RxNetWorkUtil.getTopay and calls finish(1004) on success.
 */
package com.obronex.ysproject.ui.store;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.CanUsedShopListAdapter;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.mvp.BasicMvpActivity;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.mvp.contract.StoreContract;
import com.obronex.ysproject.mvp.p.StoreListPresenter;
import com.obronex.ysproject.ui.store.store.StoreDetileActivity;
import com.obronex.ysproject.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ShopListActivity extends BasicMvpActivity<StoreContract.View, StoreContract.Presenter> implements StoreContract.View, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.canuse_shop_list)
    RecyclerView canuseShopList;
    @BindView(R.id.canuse_shop_gopay)
    FrameLayout canuseShopGopay;

    private CanUsedShopListAdapter canUsedShopListAdapter;
    /**
     * Zero-based next page; it is raised only after a full page of 10 arrives.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    /**
     * Shared by reference with CanUsedShopListAdapter; each page is appended in place.
     */
    private List<SearchBean> mData = new ArrayList<>();

    @Override
    protected StoreContract.View createView() {
        return this;
    }

    @Override
    protected StoreContract.Presenter createPresenter() {
        return new StoreListPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setStatusBar(R.color.color_02C5BB);
        setBasicTitle("选择服务点");
        setStatusBar(R.color.color_02C5BB);
        setBasicTitleColor(R.color.color_white);
        setBasicBackColor(R.color.color_white);
        setBasicTitleBgColor(R.color.color_02C5BB);
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        canuseShopList.setLayoutManager(linearLayoutManager);
        canUsedShopListAdapter = new CanUsedShopListAdapter(mData);
        canuseShopList.setAdapter(canUsedShopListAdapter);
        canUsedShopListAdapter.setOnItemChildClickListener(this);
        canUsedShopListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData();
            }
        });
        // Requests the first page; later pages come from the load-more listener set just above.
        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", "" + pageSize);
        params.put("pageIndex", "" + pageIndex);
        // A missing goodId or skuId extra is sent as an empty string; toPay reads the same extras
        // the same way.
        params.put("goodId", TextUtils.isEmpty(getIntent().getStringExtra("goodId")) ? "" : getIntent().getStringExtra("goodId"));
        params.put("skuId", TextUtils.isEmpty(getIntent().getStringExtra("skuId")) ? "" : getIntent().getStringExtra("skuId"));
        getPresenter().getStoreList(params, false);
    }

    @Override
    public void getStoreListResult(BaseEntity data) {
        if (data.data.list != null) {
            // Fewer than 10 results marks the last page. For example, with 14 points, page 0
            // returns 10 and pageIndex becomes 1, then page 1 returns 4 and loading ends.
            if (data.data.list.size() < 10) {
                canUsedShopListAdapter.removeAllFooterView();
                mData.addAll(data.data.list);
                canUsedShopListAdapter.loadMoreEnd();
            } else {
                pageIndex++;
                mData.addAll(data.data.list);
                canUsedShopListAdapter.loadMoreComplete();
            }
        } else {
            // A null list ends loading without adding anything or showing an empty state.
            canUsedShopListAdapter.loadMoreEnd();
        }
        canUsedShopListAdapter.notifyDataSetChanged();
    }

    @Override
    public void getStoreAllResult(BaseEntity data) {

    }

    @Override
    public void setMsg(String error_msg) {
        // Errors leave pageIndex as it was, so the next load-more asks for the same page.
        canUsedShopListAdapter.loadMoreFail();
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_shop_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Looked up before the switch so both branches use the tapped bean; the position indexes
        // mData directly.
        SearchBean searchBean = mData.get(position);
        switch (view.getId()) {
            case R.id.cause_shop_item:
                // Clearing every flag first makes the selection single-choice, which the pay
                // button relies on when it looks for the checked bean.
                for (SearchBean bean : mData) {
                    if (bean.isCheck) {
                        bean.isCheck = false;
                    }
                }
                searchBean.isCheck = true;
                canUsedShopListAdapter.notifyDataSetChanged();
                break;
            case R.id.cause_jointo_shop:
                // The shopId goes into the shared mBundle right before skipActivity opens the
                // store detail.
                mBundle = new Bundle();
                mBundle.putString("shopId", searchBean.shopId);
                skipActivity(StoreDetileActivity.class);
                break;
        }
    }

    @OnClick(R.id.canuse_shop_gopay)
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.canuse_shop_gopay:
                // Stays empty when nothing is checked, which shows the select-a-store toast
                // instead of starting a payment.
                String shopId = "";
                for (SearchBean bean : mData) {
                    if (bean.isCheck) {
                        shopId = bean.shopId;//选择了某个门店
                    }
                }

                if (TextUtils.isEmpty(shopId)) {
                    Toaster.show("请选择门店");
                } else {
                    toPay(shopId);
                }
                break;
        }
    }

    /**
     * 发起支付
     */
    private void toPay(String shopId) {
        // Builds the single goods entry: the quantity comes from the num extra as a string, and
        // cartId and goodType are left null.
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        map.put("goodId", TextUtils.isEmpty(getIntent().getStringExtra("goodId")) ? "" : getIntent().getStringExtra("goodId"));
        map.put("skuId", TextUtils.isEmpty(getIntent().getStringExtra("skuId")) ? "" : getIntent().getStringExtra("skuId"));
        map.put("buyNum", TextUtils.isEmpty(getIntent().getStringExtra("num")) ? "" : getIntent().getStringExtra("num"));
        map.put("cartId", null);
        map.put("goodType", null);
        List<Map<String, String>> goodList = new ArrayList<>();
        goodList.add(map);
        // Order fields other than goods are empty strings or null. The whole map is serialized
        // with Gson and sent as an application/json request body.
        Map<String, Object> params = new HashMap<>();
        params.put("addressId", "");
        params.put("couponLogId", "");
        params.put("payPoint", "");
        params.put("payType", null);
        params.put("sendMethod", null);
        params.put("init", null);
        params.put("payPassword", null);
        params.put("balanceAmount", null);
        params.put("remark", null);
        params.put("goods", goodList);
        String json = new Gson().toJson(params);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        RxNetWorkUtil.getTopay(this, requestBody, new MyObserver<BaseEntity>(this, false) {
            @Override
            public void onSuccess(BaseEntity body) {
                // On success, the chosen shopId goes into mBundle before finish(1004) closes the
                // screen.
                mBundle = new Bundle();
                mBundle.putString("shopId", shopId);
                finish(1004);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }
}
