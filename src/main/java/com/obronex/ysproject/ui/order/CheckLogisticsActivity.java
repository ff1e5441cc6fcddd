/*
 * Shows tracking details for one shipment. init styles the title bar, reads a SearchBean from the
 * intent extra "courierCode", attaches an empty list to the RecyclerView, and then calls getData.
 * getData sends the bean's courier code and mobile number through RxNetWorkUtil.courierInfo. On
 * success it copies the first ordered item's name, SKU name and image into the returned result,
 * appends that result to the list and refreshes the adapter.
 */
package com.obronex.ysproject.ui.order;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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

import com.google.gson.Gson;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.CheckLogisticsAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.CourierBean;
import com.obronex.ysproject.entity.SearchBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckLogisticsActivity extends MyActivity {
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.check_logistics_list)
    RecyclerView checkLogisticsList;

    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;

    /**
     * Shipment query passed by the caller; it must be non-null because getData reads its fields
     * without a check.
     */
    private SearchBean mSearch;

    /**
     * Rows for the adapter; getData appends one result per successful response.
     */
    private List<CourierBean.DataBean.ResultBean> mData = new ArrayList<>();

    private CheckLogisticsAdapter mAdapter;


    @Override
    protected int onCreateLayout() {
        return R.layout.activity_check_logistics;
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
        setStatusBar(R.color.color_02C5BB);
        //标题栏
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this,R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("物流跟踪");
        commonTitle.setTextColor(ContextCompat.getColor(this,R.color.color_white));
        // The extra key is "courierCode", but the value is the whole SearchBean, not only the
        // code.
        mSearch= (SearchBean) getIntent().getSerializableExtra("courierCode");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        checkLogisticsList.setLayoutManager(linearLayoutManager);
        mAdapter = new CheckLogisticsAdapter(mData);
        checkLogisticsList.setAdapter(mAdapter);
        // The list is still empty here; rows appear only after getData's response arrives.
        mAdapter.notifyDataSetChanged();

        getData();
    }

    private void getData() {
        Map<String,String> map=new HashMap<>();
        // A null code or mobile is sent as an empty string, so the map never holds a null value.
        map.put("code",mSearch.courierCode==null?"":mSearch.courierCode);
        map.put("mobile",mSearch.mobile==null?"":mSearch.mobile);
        // Logs the two request parameters as a JSON object at error level.
        Log.e("map",new Gson().toJson(map));
        RxNetWorkUtil.courierInfo(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object obj) {
                CourierBean entity = (CourierBean) obj;
                // Only the first detail is used, so for a multi-item order the row shows that
                // item's name, SKU and image; with no details the result keeps whatever the server
                // sent.
                if(mSearch.details!=null&&mSearch.details.size()>0) {
                    entity.data.result.goodName = mSearch.details.get(0).goodName;
                    entity.data.result.skuName = mSearch.details.get(0).skuName;
                    entity.data.result.goodImg = mSearch.details.get(0).goodImg;
                }
                // Appends rather than replaces, so each successful response adds one row.
                mData.add(entity.data.result);
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });

    }

    @OnClick(R.id.common_back)
    public void onClcik(View view){
        switch (view.getId()){
            case R.id.common_back:
                finish();
                break;
        }
    }
}
