/*
 * Binds each goods line of an order detail: image, name, SKU, quantity, price, corner badge and a
 * horizontal row of action buttons from detailBtns. A tap on a clickable button opens a refund,
 * refund-detail or O2O service screen chosen by the button's btn code. Some of these start through
 * the host Activity with request code 1008 so the host receives the result; the others start
 * through the context. A button that is not clickable shows its msg as a toast instead. A tap on
 * the row itself is passed on to the parent adapter's child-click listener.
 */
package com.obronex.ysproject.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.GoodsDetilesBean;
import com.obronex.ysproject.ui.order.DetileReFundActivity;
import com.obronex.ysproject.ui.order.O2OServiceActivity;
import com.obronex.ysproject.ui.order.RefundActivity;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.List;

/**
 * 商城订单详情列表
 */
public class StoreOrderDetileListAdapter extends BasicQuickAdapter<GoodsDetilesBean, BasicViewHolder> {
    private AllOrderButtonTypeAdapter morderAdapter;
    /**
     * Host activity used for startActivityForResult, so results with code 1008 return to it rather
     * than to the adapter's context.
     */
    private Activity activity;

    public StoreOrderDetileListAdapter(List data, Activity activity) {
        super(R.layout.item_store_detile_order_list_layout, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BasicViewHolder helper, GoodsDetilesBean item) {
        super.convert(helper, item);
        RecyclerView m_orderView = helper.getView(R.id.store_payresult_detilebean_list);
        LinearLayoutManager m_orderLayoutManager = new LinearLayoutManager(mContext);
        m_orderLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        m_orderView.setLayoutManager(m_orderLayoutManager);
        // A new button adapter is built on each bind over this item's detailBtns.
        m_orderView.setAdapter(morderAdapter = new AllOrderButtonTypeAdapter(item.detailBtns));
        morderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.allorder_stateText_layout:
                        // The click flag decides between opening a screen and showing the button's
                        // msg.
                        if (item.detailBtns.get(position).click) {
                            // toRefund passes the whole GoodsDetilesBean as the "detailId" extra,
                            // while the other branches pass item.detailId under the same key.
                            if ("toRefund".equals(item.detailBtns.get(position).btn)) {
                                Intent intent = new Intent(mContext, RefundActivity.class);
                                intent.putExtra("detailId", item);
                                activity.startActivityForResult(intent, 1008);
                            } else if ("refundClose".equals(item.detailBtns.get(position).btn)) {
                                Intent intent = new Intent(mContext, DetileReFundActivity.class);
                                intent.putExtra("detailId", item.detailId);
                                mContext.startActivity(intent);
                            } else if ("audit".equals(item.detailBtns.get(position).btn)) {
                                Intent intent = new Intent(mContext, DetileReFundActivity.class);
                                intent.putExtra("detailId", item.detailId);
                                activity.startActivityForResult(intent, 1008);
                            } else if ("reject".equals(item.detailBtns.get(position).btn)) {
                                //审核拒绝
                                Intent intent = new Intent(mContext, DetileReFundActivity.class);
                                intent.putExtra("detailId", item.detailId);
                                mContext.startActivity(intent);
                            } else if ("agree".equals(item.detailBtns.get(position).btn)) {
                                //审核同意
                                Intent intent = new Intent(mContext, DetileReFundActivity.class);
                                intent.putExtra("detailId", item.detailId);
                                mContext.startActivity(intent);
                            } else if ("refunding".equals(item.detailBtns.get(position).btn)) {
                                //退款中
                                Intent intent = new Intent(mContext, DetileReFundActivity.class);
                                intent.putExtra("detailId", item.detailId);
                                mContext.startActivity(intent);
                            } else if ("refunded".equals(item.detailBtns.get(position).btn)) {
                                //退款成功
                                Intent intent = new Intent(mContext, DetileReFundActivity.class);
                                intent.putExtra("detailId", item.detailId);
                                mContext.startActivity(intent);
                            } else if ("refundFail".equals(item.detailBtns.get(position).btn)) {
                                //退款失败
                                Intent intent = new Intent(mContext, DetileReFundActivity.class);
                                intent.putExtra("detailId", item.detailId);
                                mContext.startActivity(intent);
                            } else if ("o2o".equals(item.detailBtns.get(position).btn)) {
                                Intent intent = new Intent(mContext, O2OServiceActivity.class);
                                intent.putExtra("detailId", item.detailId);
                                activity.startActivityForResult(intent, 1008);
                            } else {
                                Intent intent = new Intent(mContext, DetileReFundActivity.class);
                                intent.putExtra("detailId", item.detailId);
                                mContext.startActivity(intent);
                            }
                        } else {
                            // Non-clickable buttons show the server-supplied msg through Toaster.
                            Toaster.show(item.detailBtns.get(position).msg);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // The row click registered here is what StoreOrderDetileAdapter turns into itemOrderClick.
        // An empty buyNum shows "×0", and an empty platPrice shows "¥0" without going through
        // formatPrice.
        helper.addOnClickListener(R.id.store_order_detile_lay)
                .setGone(R.id.fl_kuName, !TextUtils.isEmpty(item.skuName))
                .setGone(R.id.ic_corner, item.cornerIcon != null)
                .setText(R.id.store_order_usableNum, "×" + (TextUtils.isEmpty(item.buyNum) ? "0" : item.buyNum))
                .setText(R.id.store_order_projectName, item.goodName)
                .setText(R.id.store_order_skuName, TextUtils.isEmpty(item.skuName) ? "" : item.skuName)
                .setText(R.id.store_order_oriAmount, "¥" + (!TextUtils.isEmpty(item.platPrice) ? CommonUtils.formatPrice(item.platPrice) : "0"));
        GlideUtils.loadRoundImageWithCorner(mContext, item.goodImg, helper.getView(R.id.store_detile_order_projectImg), 4);
        // The corner icon is always passed to Glide; its view's flag follows whether cornerIcon is
        // non-null.
        GlideUtils.loadImage(mContext, item.cornerIcon, helper.getView(R.id.ic_corner));
    }

}
