/*
 * Shows the result screen after a payment, with a horizontal list of recommended products and a
 * button that opens the paid order. init reads "orderId" from the intent, sets up the list and
 * calls getResult, which appends recommendations to mData and refreshes the adapter. Tapping an
 * item or the order button fills mBundle with an id just before calling skipActivity.
 */
package com.obronex.ysproject.ui.order;

import android.graphics.Color;
import android.os.Bundle;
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
import com.obronex.ysproject.adapter.ProductDetileImageAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentResultActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.payment_result_list)
    RecyclerView paymentResultList;
    @BindView(R.id.payresult_check_order)
    FrameLayout payresultCheckOrder;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    /**
     * Backing list for the recommendation adapter; getResult appends to it and then notifies the
     * adapter built from it.
     */
    private List<BaseListEntity.DataBean> mData=new ArrayList<>();
    private ProductDetileImageAdapter detileImageAdapter;
    /**
     * Id of the paid order, forwarded unchanged when the user opens the order details.
     */
    private String orderId;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_payment_result;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        showStatusView(true);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("支付结果");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        orderId = getIntent().getStringExtra("orderId");
        //推荐商品列表
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        paymentResultList.setLayoutManager(manager);
        // The adapter is built while the list is still empty, so this first refresh shows nothing;
        // items appear after getResult succeeds.
        detileImageAdapter = new ProductDetileImageAdapter(mData);
        paymentResultList.setAdapter(detileImageAdapter);
        detileImageAdapter.notifyDataSetChanged();
        detileImageAdapter.setOnItemChildClickListener(this);
        getResult();

    }

    /**
     * Requests recommendations of type "payment_result" and appends them to mData rather than
     * replacing it. It runs once from init. A failure is ignored, which leaves the list empty.
     */
    private void getResult() {
        Map<String, String> map = new HashMap<>();
        map.put("recommendType", "payment_result");
        RxNetWorkUtil.getHotSearch2(this, map, new MyObserver(this,false) {
            @Override
            public void onSuccess(Object entity) {
                BaseListEntity baseListEntity = (BaseListEntity) entity;
                mData.addAll(baseListEntity.data);
                detileImageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    @OnClick({R.id.common_back, R.id.payresult_check_order})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            // Passes the order id forward, opens the order detail and finishes, so going back from
            // the detail does not return to this result screen.
            case R.id.payresult_check_order://查看订单
                mBundle = new Bundle();
                mBundle.putString("orderId", orderId);
                skipActivity(OrderDetileActivity.class);
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Only taps on the recommend_item child do anything. The position indexes mData, the same list
     * the adapter shows, and that product's id is passed as "foodsId".
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.recommend_item:
                mBundle = new Bundle();
                mBundle.putString("foodsId", mData.get(position).id);
                skipActivity(ProductDetileActivity.class);
                break;
            default:
                break;
        }
    }
}
