/*
 * Lists the goods of a pick-up order and lets the operator confirm the pick-up. init reads userId,
 * codeTime and orderId from the intent, sets up the list with SelfMentionListAdapter over mData,
 * inflates an empty-state view, and then calls getData to fetch the order by orderId. A non-empty
 * details list is appended to mData. An empty list or a failed request instead shows the empty
 * view as the adapter's header and hides the bottom bar. Tapping that bottom bar calls
 * selfDelivery, which sends the user id, code time and order id, then shows a toast and closes the
 * screen on success.
 */
package com.obronex.ysproject.ui.user.cancelcode;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.SelfMentionListAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.GoodsDetilesBean;
import com.obronex.ysproject.entity.StoreOrderPayBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自提商品清单页面
 */
public class SelfMentionListActivity extends MyActivity {
    /**
     * Sent as encryptUserId in selfDelivery. It is taken unchanged from the intent extra userId.
     */
    private String userId;
    /**
     * Taken from the intent and sent back unchanged with the pick-up request.
     */
    private String codeTime;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.order_all_list)
    RecyclerView orderList;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.rl_bottom_box)
    RelativeLayout rlBottomBox;
    /**
     * Used both to load the goods and to confirm the pick-up, so both requests refer to the same
     * order.
     */
    private String orderId;
    private ImageView emptyImg;
    private TextView emptyDetile;
    /**
     * Empty-state view, inflated once in init and reused as the header both when there are no
     * goods and when the load fails. emptyImg and emptyDetile are its children and are filled per
     * case.
     */
    private View emptyView;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_self_mention_list;
    }

    private SelfMentionListAdapter selfMentionListAdapter;
    /**
     * Shared with the adapter. getData appends to it and does not clear it first, and getData is
     * called only once, from init.
     */
    private List<GoodsDetilesBean> mData = new ArrayList<>();
    private String chooseNum = "1";


    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonTitle.setText("商品清单");
        commonRight.setVisibility(View.VISIBLE);
        commonLine.setVisibility(View.GONE);
        userId = getIntent().getStringExtra("userId");
        codeTime = getIntent().getStringExtra("codeTime");
        orderId = getIntent().getStringExtra("orderId");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        orderList.setLayoutManager(layoutManager);
        selfMentionListAdapter = new SelfMentionListAdapter(mData);
        orderList.setAdapter(selfMentionListAdapter);

        // Inflated with no parent so it can be attached later as an adapter header.
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
        getData();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        RxNetWorkUtil.orderGet(this,map, new MyObserver(this,false) {
            @Override
            public void onSuccess(Object entity) {
                StoreOrderPayBean bean = (StoreOrderPayBean) entity;
                // A null details list and an empty one both take the empty branch.
                if(bean.data.details!=null&&bean.data.details.size()>0){
                    // Any leftover header is removed first, so the empty view never sits above
                    // real rows.
                    selfMentionListAdapter.removeAllHeaderView();
                    mData.addAll(bean.data.details);
                }else{
                    // Hiding the bottom bar removes the pick-up action when there is nothing to
                    // pick up.
                    rlBottomBox.setVisibility(View.GONE);
                    selfMentionListAdapter.removeAllHeaderView();
                    // Because removeAllHeaderView runs before addHeaderView, at most one empty
                    // view is attached even if this runs again.
                    selfMentionListAdapter.addHeaderView(emptyView);
                    emptyImg.setImageResource(R.mipmap.ic_ensearch_product_empty_icon);
                    emptyDetile.setText("暂无商品");
                }
                // Logs mData as JSON at error level under the tag "mData".
                Log.e("mData",new Gson().toJson(mData));
                // One refresh covers both branches, after either mData or the header has changed.
                selfMentionListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // Gives the same empty state as an order with no goods, but the server's errorMsg
                // replaces the fixed text so the reason is shown.
                rlBottomBox.setVisibility(View.GONE);
                selfMentionListAdapter.removeAllHeaderView();
                selfMentionListAdapter.addHeaderView(emptyView);
                emptyImg.setImageResource(R.mipmap.ic_ensearch_product_empty_icon);
                emptyDetile.setText(errorMsg);
                selfMentionListAdapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick({R.id.common_back, R.id.rl_bottom_box})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.rl_bottom_box:
                //自提订单
                selfDelivery();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * encryptUserId, codeTime and orderId are sent exactly as received from the intent. A missing
     * extra goes into the HashMap as a null value.
     */
    private void selfDelivery() {
        Map<String, String> map = new HashMap<>();
        map.put("encryptUserId", userId);
        map.put("codeTime", codeTime);
        map.put("orderId", orderId);
        RxNetWorkUtil.selfDelivery(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                // The screen closes only on success. On failure it stays open and nothing more is
                // done.
                toast("自提成功");
                finish();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

}
