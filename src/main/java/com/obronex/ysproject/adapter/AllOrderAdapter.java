/*
 * Renders each order (SearchBean) as a card holding two nested lists, its goods lines through
 * AllItemOrderAdapter and its action buttons through AllOrderButtonTypeAdapter, plus shop name,
 * logo and a state label. Clicks inside the nested lists become order-level callbacks on one
 * OrderClickListener: a goods tap reports the card's position, and a button tap reports that
 * position and the button's index. With no listener set, nested clicks are ignored.
 */
package com.obronex.ysproject.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.GoodsDetilesBean;
import com.obronex.ysproject.entity.LableBean;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class AllOrderAdapter extends BasicQuickAdapter<SearchBean, BasicViewHolder> {
    /**
     * mTypeAdapter and orderAdapter are replaced on every bind, so each holds only the most
     * recently bound card's nested adapter.
     */
    private AllOrderButtonTypeAdapter mTypeAdapter;
    private AllItemOrderAdapter orderAdapter;
    private AllItemOrderAdapter adapter;


    public AllOrderAdapter(List data) {
        super(R.layout.item_allorder_type_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, SearchBean item) {

        super.convert(helper, item);

        //订单
        List<GoodsDetilesBean> strList = new ArrayList<>();
        // Writing payAmount changes the beans in item.details themselves, which lets
        // AllItemOrderAdapter print the order total on its last line.
        for (int i = 0; i < item.details.size(); i++) {
            GoodsDetilesBean detilesBean = item.details.get(i);
            detilesBean.payAmount = item.payAmount;
            strList.add(detilesBean);
        }

        RecyclerView mRecyclerView = helper.getView(R.id.order_item_list);
        // A new layout manager and adapter are made on every bind, replacing whatever a reused
        // card held from an earlier order.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        orderAdapter = new AllItemOrderAdapter(strList);
        mRecyclerView.setAdapter(orderAdapter);
        orderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The card position is read when the tap happens, so it stays correct after the
                // outer list shifts; the tapped goods line's own position is not passed on.
                if (listener != null){
                    listener.setOnOrder(helper.getAdapterPosition());
                }
            }
        });
        orderAdapter.notifyDataSetChanged();

        //订单按钮类型
        List<LableBean> orderBtns = item.orderBtns;

        RecyclerView mRecyclerView1 = helper.getView(R.id.order_item_type_list);
        LinearLayoutManager linearLayoutManagerType = new LinearLayoutManager(mContext);
        linearLayoutManagerType.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView1.setLayoutManager(linearLayoutManagerType);
        // The order of orderBtns fixes the index that setOnType later reports.
        mTypeAdapter = new AllOrderButtonTypeAdapter(orderBtns);
        mRecyclerView1.setAdapter(mTypeAdapter);
        mTypeAdapter.notifyDataSetChanged();
        mTypeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on allorder_stateText_layout count, and type is the button's index
                // within that card's orderBtns.
                if (view.getId() == R.id.allorder_stateText_layout &&listener!=null){
                    listener.setOnType(helper.getAdapterPosition(), position);
                }
            }
        });

        // orderStateDesc wins when set; otherwise orderState maps un_pay to 待付款, payed to 已支付,
        // un_receive to 待收货, cancel to 已取消, close to 交易关闭, and anything else to 完成 (completed).
        helper.setGone(R.id.allorder_shopname_layout, !TextUtils.isEmpty(item.shopName))
                .setText(R.id.allorder_state, !TextUtils.isEmpty(item.orderStateDesc) ? item.orderStateDesc : (item.orderState.equals("un_pay") ? "待付款" :
                        (item.orderState.equals("payed") ? "已支付" : (item.orderState.equals("un_receive") ? "待收货" :
                                (item.orderState.equals("cancel") ? "已取消" : (item.orderState.equals("close") ? "交易关闭" : "完成")))))
                )
                .setText(R.id.allorder_shopname, TextUtils.isEmpty(item.shopName) ? "" : item.shopName)
        .addOnClickListener(R.id.allorder_item);
        GlideUtils.loadRoundImageWithCorner(mContext, item.shopLogo, helper.getView(R.id.allorder_shopLogo), 6);
    }

    /**
     * One listener serves both callbacks.
     */
    private OrderClickListener listener;

    /**
     * OnOrderClick and OnTypeClick both assign this same field, so only the last listener passed
     * is kept, and it must handle both setOnOrder and setOnType.
     */
    public void OnOrderClick(OrderClickListener l) {
        this.listener = l;
    }

    public void OnTypeClick(OrderClickListener l) {
        this.listener = l;
    }


    public interface OrderClickListener {
        void setOnOrder(int position);

        void setOnType(int position, int type);
    }
}
