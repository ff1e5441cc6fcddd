/*
 * Fetches a list of goods and a background image once, shows the goods in DetectsAdapter, and
 * opens DetectsActivity for the goods whose image is tapped. Every item shown comes from the
 * single getDetects response, which fills mGoodsData and ivBg. The tapped item is passed on in
 * mBundle under the key "goods".
 */
package com.obronex.ysproject.ui.hospital;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.DetectsAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.DoctorBean;
import com.obronex.ysproject.entity.GoodsDetilesBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SleepDetectionActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.detects_list)
    RecyclerView detectsList;
    @BindView(R.id.iv_bg)
    ImageView ivBg;

    /**
     * Backing list handed to DetectsAdapter; filled only by getDetects.
     */
    private List<GoodsDetilesBean> mGoodsData = new ArrayList<>();
    private DetectsAdapter detectsAdapter;

    @Override
    public int onCreateLayout() {
        return R.layout.activity_sleep_detection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the title views, list and background image, and the back-button handler.
        ButterKnife.bind(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.white);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        commonBackIcon.setColorFilter(Color.BLACK);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
        commonTitle.setText("睡眠检测");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        detectsList.setLayoutManager(linearLayoutManager);
        detectsAdapter = new DetectsAdapter(mGoodsData);
        detectsList.setAdapter(detectsAdapter);
        detectsAdapter.setOnItemChildClickListener(this);
        detectsList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Single request at startup; there is no paging or reload on this screen.
        getDetects();
    }

    @OnClick({R.id.common_back})
    @Override
    public void onClick(View view) {
        // Ignores a repeated tap that comes too soon after the previous one.
        if (CommonUtils.isOnDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
        }
    }

    private void getDetects() {
        // Sent with an empty parameter map; the response's data carries both the goods list and
        // bgImg.
        RxNetWorkUtil.getDetects(this, new HashMap<>(), new MyObserver(this,false) {
            @Override
            public void onSuccess(Object entity) {
                DoctorBean doctorBean = (DoctorBean) entity;
                // Appends rather than replaces, which is correct here because getDetects runs only
                // once per activity.
                mGoodsData.addAll(doctorBean.data.goods);
                GlideUtils.loadImage(getApplicationContext(),doctorBean.data.bgImg,ivBg);
                detectsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String message) {

            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only taps on an item's image react; other child views are ignored.
        if(view.getId()==R.id.iv_image){
            GoodsDetilesBean bean = mGoodsData.get(position);
            // A fresh Bundle holds the tapped GoodsDetilesBean under "goods" and is assigned
            // before skipActivity is called.
            mBundle = new Bundle();
            mBundle.putSerializable("goods" ,bean);
            skipActivity(DetectsActivity.class);
        }
    }
}
