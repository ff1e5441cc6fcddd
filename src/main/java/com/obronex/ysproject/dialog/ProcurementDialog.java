/*
 * Shows the procurement cart saved under the "PROCUREMENT_SHOP_CAR" key through UserUtils as a
 * bottom sheet. The user can remove rows or change quantities, and checkout sends the cart to the
 * server for a wait-pay code. setDate loads the stored list into mDataList, which feeds the
 * adapter. Each edit first changes the bean in mDataList, then reloads the stored list, updates
 * the entry with the same goodId, saves it back and refreshes the adapter. getWaitPay builds its
 * request from storage rather than from mDataList, so checkout depends on every edit having been
 * saved first. On success it opens ConfirmOrderActivity with the returned code and closes the
 * dialog.
 */
package com.obronex.ysproject.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.ProcurementOrderListAdapter;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.FilerBean;
import com.obronex.ysproject.entity.GoodsInfoBean;
import com.obronex.ysproject.ui.order.ConfirmOrderActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The caller's context must be an Activity that is an RxAppCompatActivity, because the network
 * call casts it to one.
 */
public class ProcurementDialog extends BasicDialog {

    /**
     * Used for the cart storage reads and writes, the network call and starting
     * ConfirmOrderActivity.
     */
    private final Context mContext;

    @BindView(R.id.goods_list)
    RecyclerView goods_list;

    public String buyNum;
    public String goodId;
    /**
     * This list is handed to the adapter, and click positions index straight into it, so rows are
     * removed from it by position.
     */
    public List<GoodsInfoBean.DataBean> mDataList;
    @BindView(R.id.address_dialog_dismiss)
    FrameLayout address_dialog_dismiss;
    private ProcurementOrderListAdapter procurementOrderListAdapter;


    public ProcurementDialog(Context context) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
        setDate();
    }

    private void setDate() {

        // Storage is read twice; a null result becomes an empty list, so the adapter and the click
        // handlers never see null.
        mDataList = null == UserUtils.getProcurementListBeanVaule(mContext, "PROCUREMENT_SHOP_CAR") ?
                new ArrayList<>() : UserUtils.getProcurementListBeanVaule(mContext, "PROCUREMENT_SHOP_CAR");

        // A one-column grid, so rows lay out as a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
        manager.setOrientation(RecyclerView.VERTICAL);
        goods_list.setLayoutManager(manager);
        procurementOrderListAdapter = new ProcurementOrderListAdapter(mDataList);
        goods_list.setAdapter(procurementOrderListAdapter);
        // Every branch changes the clicked bean first and then mirrors the change into the stored
        // list by goodId. The stored copy is the one checkout sends.
        procurementOrderListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<GoodsInfoBean.DataBean> dataBeans;
                // The adapter draws this same object, so changing buyNum in place shows up after
                // notifyDataSetChanged.
                GoodsInfoBean.DataBean bean = mDataList.get(position);
                switch (view.getId()) {
                    case R.id.ll_del:
                        // The stored list is loaded again and matched by goodId rather than by
                        // position, because the stored order need not match the displayed order.
                        dataBeans = null == UserUtils.getProcurementListBeanVaule(mContext, "PROCUREMENT_SHOP_CAR") ?
                                new ArrayList<>() : UserUtils.getProcurementListBeanVaule(mContext, "PROCUREMENT_SHOP_CAR");
                        for (int i = 0; i < dataBeans.size(); i++) {
                            // Calls equals on each stored entry's goodId, so every stored entry
                            // needs a non-null goodId.
                            if (dataBeans.get(i).goodId.equals(bean.goodId)) {
                                dataBeans.remove(i);
                                // Saves immediately after each matching removal.
                                UserUtils.saveProcurementListBeanVaule(getContext(), "PROCUREMENT_SHOP_CAR", dataBeans);
                            }
                        }

                        // The displayed row is removed by position only after storage has been
                        // updated.
                        mDataList.remove(position);
                        procurementOrderListAdapter.notifyDataSetChanged();
                        break;
                    case R.id.store_cancel_code_changeNums:
                        // Opens the quantity dialog seeded with the current buyNum; the new value
                        // arrives in onResult.
                        new ChangeShopCarNumDialog(mContext, TextUtils.isEmpty(String.valueOf(bean.buyNum)) ? "1" : String.valueOf(bean.buyNum)) {
                            @Override
                            public void onResult(String nums) {
                                // nums goes through Integer.parseInt, so non-numeric text throws.
                                // Values above the stock count num are clamped: with num 5,
                                // entering 8 shows a toast and sets buyNum to 5.
                                if (Integer.parseInt(nums) > bean.num) {
                                    toast("该商品库存不足");
                                    bean.buyNum = bean.num;
                                } else {
                                    bean.buyNum = Integer.parseInt(nums);
                                }
                                List<GoodsInfoBean.DataBean> dataBeans;
                                // Same goodId sync as the other branches, so the stored quantity
                                // follows the displayed one.
                                dataBeans = null == UserUtils.getProcurementListBeanVaule(ProcurementDialog.this.mContext, "PROCUREMENT_SHOP_CAR") ?
                                        new ArrayList<>() : UserUtils.getProcurementListBeanVaule(ProcurementDialog.this.mContext, "PROCUREMENT_SHOP_CAR");
                                for (int i = 0; i < dataBeans.size(); i++) {
                                    if (dataBeans.get(i).goodId.equals(bean.goodId)) {
                                        dataBeans.get(i).buyNum = bean.buyNum;
                                        UserUtils.saveProcurementListBeanVaule(getContext(), "PROCUREMENT_SHOP_CAR", dataBeans);
                                    }
                                }
                                procurementOrderListAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onCancel() {

                            }
                        }.show();
                        break;
                    case R.id.store_cancel_code_delete_nums:
                        // The minus button stops at 1. With buyNum 1 it shows a toast and returns
                        // before anything is saved or refreshed.
                        if (bean.buyNum == 1) {
                            toast("项目数量不能小于1件");
                            return;
                        }
                        bean.buyNum--;
                        dataBeans = null == UserUtils.getProcurementListBeanVaule(mContext, "PROCUREMENT_SHOP_CAR") ?
                                new ArrayList<>() : UserUtils.getProcurementListBeanVaule(mContext, "PROCUREMENT_SHOP_CAR");
                        for (int i = 0; i < dataBeans.size(); i++) {
                            if (dataBeans.get(i).goodId.equals(bean.goodId)) {
                                dataBeans.get(i).buyNum = bean.buyNum;
                                UserUtils.saveProcurementListBeanVaule(getContext(), "PROCUREMENT_SHOP_CAR", dataBeans);
                            }
                        }
                        procurementOrderListAdapter.notifyDataSetChanged();
                        break;
                    case R.id.store_cancel_code_add_nums:
                        // The plus button is capped at stock. With num 3, buyNum 3 stays 3 and
                        // shows a toast, while buyNum 2 becomes 3.
                        if (bean.buyNum + 1 > bean.num) {
                            toast("该商品库存不足");
                            bean.buyNum = bean.num;
                        } else {
                            bean.buyNum++;
                        }
                        dataBeans = null == UserUtils.getProcurementListBeanVaule(mContext, "PROCUREMENT_SHOP_CAR") ?
                                new ArrayList<>() : UserUtils.getProcurementListBeanVaule(mContext, "PROCUREMENT_SHOP_CAR");
                        for (int i = 0; i < dataBeans.size(); i++) {
                            if (dataBeans.get(i).goodId.equals(bean.goodId)) {
                                dataBeans.get(i).buyNum = bean.buyNum;
                                UserUtils.saveProcurementListBeanVaule(getContext(), "PROCUREMENT_SHOP_CAR", dataBeans);
                            }
                        }

                        procurementOrderListAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }


    /**
     * ButterKnife routes the close button and the pay button here.
     */
    @OnClick({R.id.address_dialog_dismiss, R.id.order_gopay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.address_dialog_dismiss:
                dismiss();
                break;
            case R.id.order_gopay:
                getWaitPay();
                break;
        }
    }


    private void getWaitPay() {
        String paramsStr;
        List<GoodsInfoBean.DataBean> dataBeans;
        Gson gson = new Gson();
        // Reads the stored cart, not mDataList. Both hold the same items because every edit above
        // is saved.
        dataBeans = null == UserUtils.getProcurementListBeanVaule(mContext, "PROCUREMENT_SHOP_CAR") ?
                new ArrayList<>() : UserUtils.getProcurementListBeanVaule(mContext, "PROCUREMENT_SHOP_CAR");
        // An empty cart stops here with a toast, and no request is made.
        if (dataBeans.size() == 0) {
            toast("请先添加商品");
            return;
        }
        Map<String, Object> waitPaymap = new HashMap<>();
        List<Map<String, Object>> products = new ArrayList<>();
        // Each entry becomes a map of four fields, with buyNum sent as a string, giving a body
        // like {"goods":[{"goodType":…,"goodId":…,"skuId":…,"buyNum":"2"}]}.
        for (GoodsInfoBean.DataBean allV2GoodsBean1 : dataBeans) {
            Map<String, Object> product1 = new HashMap<>();
            product1.put("goodType", allV2GoodsBean1.goodType);
            product1.put("goodId", allV2GoodsBean1.goodId);
            product1.put("skuId", allV2GoodsBean1.skuId);
            product1.put("buyNum", allV2GoodsBean1.buyNum + "");
            products.add(product1);
        }
        waitPaymap.put("goods", products);
        paramsStr = gson.toJson(waitPaymap);
        Log.e("getWaitPay", paramsStr);
        // The JSON string is sent as the raw request body with an application/json media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), paramsStr);

        // Casts mContext to RxAppCompatActivity, so any other context throws ClassCastException
        // here.
        RxNetWorkUtil.getWaitPayCode((RxAppCompatActivity) mContext, body, new MyObserver(mContext, false) {
            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }

            @Override
            public void onSuccess(Object o) {
                // The result is cast to FilerBean, and its data field is taken as the wait-pay
                // code.
                FilerBean entity = (FilerBean) o;

                // The code is wrapped as {"waitPayCode": code} for the "map" extra, and is also
                // passed on its own under "waitPayCode".
                Map<String, Object> waitPaymaps = new HashMap<>();
                waitPaymaps.put("waitPayCode", entity.data);
                Gson gson = new Gson();
                String mapStr = gson.toJson(waitPaymaps);

                Intent intent = new Intent(ProcurementDialog.this.mContext, ConfirmOrderActivity.class);
                intent.putExtra("from", "reservationOrder");
                intent.putExtra("waitPayCode", entity.data);
                intent.putExtra("map", mapStr);
                ProcurementDialog.this.mContext.startActivity(intent);
                // Dismisses only after startActivity, so a failed request leaves the cart dialog
                // open.
                ProcurementDialog.this.dismiss();
            }
        });
    }


    @Override
    protected int onCreateLayout() {
        return R.layout.item_procurement_layout;
    }
}
