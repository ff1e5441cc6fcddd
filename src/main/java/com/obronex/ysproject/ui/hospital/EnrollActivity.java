/*
 * Shows a training enrollment screen for one product. init reads spuId and skuId from the
 * launching intent and asks the server for that product's data. On success the response is kept in
 * mData, its detail images fill a vertical list and its platform price is shown. The pay button
 * turns the loaded item into a one-item order in JSON and opens ConfirmOrderActivity with it.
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
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.ui.order.ConfirmOrderActivity;
import com.obronex.ysproject.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnrollActivity extends MyActivity {
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;

    @BindView(R.id.common_back)
    FrameLayout commonBack;

    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;

    @BindView(R.id.detects_list)
    RecyclerView detectsList;
    @BindView(R.id.pay_amount)
    TextView payAmount;
    @BindView(R.id.patients_add)
    RelativeLayout patientsAdd;

    private LoadDetileImagesAdapter loadDetileImagesAdapter;

    /**
     * Holds the whole product response; it stays null while the request is pending or after it
     * fails, and toPay returns early in that case.
     */
    private BaseEntity mData;
    private String spuId, skuId;

    @Override
    public int onCreateLayout() {
        return R.layout.activity_enroll;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.white);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        commonBackIcon.setColorFilter(Color.BLACK);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        commonTitle.setText("报名培训");
        // Either extra may be missing, in which case getStringExtra gives null and that null is
        // put into the request map unchanged.
        spuId = getIntent().getStringExtra("spuId");
        skuId = getIntent().getStringExtra("skuId");
        getSpuSku();
    }

    @Override
    @OnClick({R.id.common_back, R.id.go_pay})
    public void onClick(View view) {
        // A tap that CommonUtils reports as a double click is dropped, so a quick second tap on
        // pay does not open a second order screen.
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
        }
    }

    private void getSpuSku() {
        Map<String, String> map = new HashMap<>();
        map.put("spuId", spuId);
        map.put("skuId", skuId);
        RxNetWorkUtil.getSpuSku(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                mData = (BaseEntity) entity;
                //商详图
                LinearLayoutManager layoutManager = new LinearLayoutManager(EnrollActivity.this);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                detectsList.setLayoutManager(layoutManager);
                // A new adapter is built on each successful load from the response's detailImgs
                // list, so a repeated load replaces the images rather than adding to them.
                loadDetileImagesAdapter = new LoadDetileImagesAdapter(mData.data.detailImgs);
                detectsList.setAdapter(loadDetileImagesAdapter);
                // Turns off nested scrolling for the image list, so it does not pass its scroll
                // gestures to a scrolling parent.
                detectsList.setNestedScrollingEnabled(false);
                loadDetileImagesAdapter.notifyDataSetChanged();
                // The price string is shown with a yuan sign in front, e.g. a platPrice of "99"
                // shows as "￥99".
                payAmount.setText("￥" + mData.data.platPrice);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private void toPay() {
        if (mData == null || mData.data == null) {
            return;
        }

        // These maps nest into
        // {"orders":[{"details":[{"buyNum":"1","goodType":…,"subType":…,"goodId":…,"skuId":…}]}]},
        // always with exactly one order holding one detail.
        List<Map<String, Object>> sku = new ArrayList<>();
        List<Map<String, String>> skuData = new ArrayList<>();
        Map<String, Object> skuDataList = new HashMap<>();
        Map<String, String> skuList = new HashMap<>();
        skuList.put("buyNum", "1");
        // Reads from mData, which is only assigned in the getSpuSku success callback, so the
        // pay button does nothing until that load has finished.
        skuList.put("goodType", mData.data.type);
        skuList.put("subType", mData.data.subType);
        // goodId and skuId come from the server response, not from the intent extras used for the
        // request.
        skuList.put("goodId", mData.data.spuId);
        skuList.put("skuId", mData.data.skuId);
        skuData.add(skuList);
        skuDataList.put("details", skuData);
        sku.add(skuDataList);

        Map<String, List<Map<String, Object>>> orderList = new HashMap<>();
        orderList.put("orders", sku);
        String json = new Gson().toJson(orderList);
        mBundle = new Bundle();
        mBundle.putString("from", "detile");
        // The JSON is stored as a String under "map", and "from" marks the order as coming from a
        // detail page; mBundle is set just before skipActivity.
        mBundle.putSerializable("map", json);
        skipActivity(ConfirmOrderActivity.class);
    }
}
