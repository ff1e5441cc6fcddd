/*
 * Shows each project order as a card with a shop header, a nested vertical list of order details
 * (StoreOrderDetileListAdapter) and a horizontal row of action buttons
 * (AllOrderButtonTypeAdapter). Clicks inside either nested list are forwarded to the one
 * OrderBtnsListener set through onCheckBtn, tagged with the outer row position so the host can
 * find the SearchBean. The callbacks read the listener field when they fire, so it may be set
 * before or after binding.
 */
package com.obronex.ysproject.adapter;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.GoodsDetilesBean;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目订单列表适配器
 */

public class ProjectOrderAdapter extends BasicQuickAdapter<SearchBean,BasicViewHolder>{
   private List<GoodsDetilesBean> mDetiles = new ArrayList<>();
    private Activity activity;
    /**
     * Both child adapter fields are overwritten on every bind, so they refer to the row bound
     * last, not to any particular order.
     */
    private StoreOrderDetileListAdapter listAdapter;
    private AllOrderButtonTypeAdapter mBtnAdapter;
    /**
     * activity is handed on to each StoreOrderDetileListAdapter created in convert.
     */
    public ProjectOrderAdapter(List<SearchBean> data, Activity activity) {
        super(R.layout.item_store_project_order_layout, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {
        super.convert(helper, item);

        RecyclerView mItemList = helper.getView(R.id.project_order_item_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mItemList.setLayoutManager(linearLayoutManager);
        listAdapter = new StoreOrderDetileListAdapter(item.details, activity);
        mItemList.setAdapter(listAdapter);
        // Any child click in the detail list, whatever view it came from, reports only the outer
        // order position; the inner position is dropped.
        listAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    // getAdapterPosition is read when the click happens, so it follows moves since
                    // binding; RecyclerView returns NO_POSITION (-1) if the row is being removed.
                    listener.onListCheckListener(helper.getAdapterPosition());
                }
            }
        });
        listAdapter.notifyDataSetChanged();

        RecyclerView mOrderList = helper.getView(R.id.project_order_orderBtns_list);
        LinearLayoutManager linearLayoutMange = new LinearLayoutManager(mContext);
        linearLayoutMange.setOrientation(LinearLayoutManager.HORIZONTAL);
        mOrderList.setLayoutManager(linearLayoutMange);
        mBtnAdapter = new AllOrderButtonTypeAdapter(item.orderBtns);
        mOrderList.setAdapter(mBtnAdapter);
        mBtnAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the button's state layout are forwarded, with the order position
                // and the index of the tapped entry in orderBtns.
                if (view.getId() == R.id.allorder_stateText_layout) {
                    if (listener != null) {
                        listener.onBtnListener(helper.getAdapterPosition(),position);
                    }
                }
            }
        });
        mBtnAdapter.notifyDataSetChanged();
        // payAmount is formatted by CommonUtils.formatPrice and prefixed with the yuan sign; the
        // whole card is also a click target.
        helper.addOnClickListener(R.id.project_order_item)
                .setText(R.id.project_order_shopName, item.shopName)
                .setText(R.id.project_order_stateText, item.orderStateText)
                .setText(R.id.project_order_payAmount, "¥" + CommonUtils.formatPrice(item.payAmount));
        GlideUtils.loadRoundImageWithCorner(mContext,item.shopLogo, helper.getView(R.id.project_order_shopLogo),4);

    }

    /**
     * Null until onCheckBtn is called; both callbacks check for null, so clicks before then are
     * ignored.
     */
    private ProjectOrderAdapter.OrderBtnsListener listener;
    public void onCheckBtn(ProjectOrderAdapter.OrderBtnsListener listener){
        this.listener = listener;
    }

    /**
     * 订单按钮和订单内列表点击的回调
     */
    public interface OrderBtnsListener{
        void onBtnListener(int position, int positionBtn);
        void onListCheckListener(int position);
    }
}
