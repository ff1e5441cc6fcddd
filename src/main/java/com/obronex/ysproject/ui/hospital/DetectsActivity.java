/*
 * Shows a sleep-test product passed in as the "goods" extra, with its detail images in a list and
 * its platform price. Tapping pay turns the product into a single-item order JSON and opens
 * ConfirmOrderActivity with it. A double-click guard means a quick second tap is ignored.
 */
package com.obronex.ysproject.ui.hospital;

import android.graphics.Color;
import android.os.Bundle;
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
import com.obronex.ysproject.adapter.LoadDetileImagesAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.entity.GoodsDetilesBean;
import com.obronex.ysproject.ui.order.ConfirmOrderActivity;
import com.obronex.ysproject.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//睡眠检测
public class DetectsActivity extends MyActivity {

    @BindView(R.id.detects_list)
    RecyclerView detectsList;
    @BindView(R.id.patients_add)
    RelativeLayout patientsAdd;
    @BindView(R.id.pay_amount)
    TextView payAmount;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;

    private LoadDetileImagesAdapter loadDetileImagesAdapter;
    private GoodsDetilesBean mGoodsData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonTitle.setText("睡眠检测");

        // The "goods" extra is used right away for the adapter and the price, so it must be
        // present.
        mGoodsData = (GoodsDetilesBean) getIntent().getSerializableExtra("goods");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        detectsList.setLayoutManager(manager);
        loadDetileImagesAdapter = new LoadDetileImagesAdapter(mGoodsData.detail);
        detectsList.setAdapter(loadDetileImagesAdapter);
        // With nested scrolling turned off, the image list does not take part in nested scrolling
        // and scrolls with its enclosing layout.
        detectsList.setNestedScrollingEnabled(false);
        loadDetileImagesAdapter.notifyDataSetChanged();

        // The price is shown with a full-width yen prefix; for example, platPrice 99 shows as
        // "￥99".
        payAmount.setText("￥" + mGoodsData.platPrice);

    }

    @Override
    public int onCreateLayout() {
        return R.layout.activity_detects;
    }

    @Override
    @OnClick({R.id.common_back, R.id.go_pay})
    public void onClick(View view) {
        // Taps that come too quickly after the previous one are dropped, so one tap on pay opens
        // the order screen only once.
        if (CommonUtils.isOnDoubleClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.go_pay:
                toPay();
                break;

            default:
                break;
        }
    }

    /**
     * Builds the order payload for one unit of this product, shaped as
     * {"orders":[{"details":[{"goodId":…,"buyNum":"1","goodType":…,"subType":…}]}]}, and passes it
     * on as a JSON string.
     */
    private void toPay() {

        List<Map<String, Object>> detailList = new ArrayList<>();
        List<Map<String, Object>> orderList = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> mapList = new HashMap<>();

        map.put("goodId", mGoodsData.goodId);
        map.put("buyNum", "1");
        map.put("goodType", mGoodsData.goodType);
        map.put("subType", mGoodsData.subType);
        detailList.add(map);

        mapList.put("details", detailList);
        orderList.add(mapList);

        Map<String, Object> orderMap = new HashMap<>();
        orderMap.put("orders", orderList);
        Gson gson = new Gson();
        String json = gson.toJson(orderMap);

        mBundle = new Bundle();
        // "from" is set to "detile" and the JSON string goes under "map" in the base-class mBundle
        // before skipActivity opens the order confirmation screen.
        mBundle.putString("from", "detile");
        mBundle.putSerializable("map", json);
        skipActivity(ConfirmOrderActivity.class);
    }
}
