/*
 * Creates a pending order from the items passed in and shows the code image the server returns.
 * init reads the "searchBean" list and the "isShop" flag from the intent. getData then filters and
 * serialises the items and posts them to getWaitOrder. The Base64 reply is decoded into the
 * storeCancelCode ImageView.
 */
package com.obronex.ysproject.ui.store.orderlist;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.entity.WaitOrderBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

//生成订单二维码的页面
public class OrderCodeActivity extends MyActivity {
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.store_cancel_code)
    ImageView storeCancelCode;
    private List<SearchBean> mSearchBean = new ArrayList<>();
    /**
     * Chooses which bean fields map to goodType and goodId in the request.
     */
    private Boolean isShop;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_order_code;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonTitle.setText("生成订单");
        commonLine.setVisibility(View.GONE);
        mSearchBean = (List<SearchBean>) getIntent().getSerializableExtra("searchBean");
        isShop = getIntent().getBooleanExtra("isShop", false);
        getData();
    }

    private void getData() {
        List<SearchBean> searchBeans = new ArrayList<>();
        for (SearchBean bean : mSearchBean) {
            // Items with an orderNum of 0 are left out of the order.
            if (bean.orderNum != 0) {
                searchBeans.add(bean);
            }
        }
        Gson gson = new Gson();
        Map<String, Object> param = new HashMap<>();
        JSONArray listObj = new JSONArray();
        // Project items send goodType and projectId; shop items send type, id and skuId. Both
        // kinds take buyNum from orderNum.
        if (!isShop) {
            for (SearchBean bean : searchBeans) {
                JSONObject object = new JSONObject();
                object.put("goodType", bean.goodType);
                object.put("goodId", bean.projectId);
                object.put("buyNum", bean.orderNum);
                listObj.add(object);
            }
        } else {
            for (SearchBean bean : searchBeans) {
                JSONObject object = new JSONObject();
                object.put("goodType", bean.type);
                object.put("goodId", bean.id);
                object.put("skuId", bean.skuId);
                object.put("buyNum", bean.orderNum);
                listObj.add(object);
            }
        }
        param.put("goods", listObj);
        // The shop id comes from the first kept item. At least one passed item must have a nonzero
        // orderNum, or get(0) throws.
        param.put("shopId", searchBeans.get(0).shopId);
        // payAmount is forwarded unchanged as the string extra from the intent.
        param.put("payAmount", getIntent().getStringExtra("payAmount"));
        // The body is one JSON object with goods, shopId and payAmount, posted as
        // application/json.
        String json = gson.toJson(param);
        RxNetWorkUtil.getWaitOrder(this, RequestBody.create(MediaType.parse("application/json"), json), new MyObserver<WaitOrderBean>(this, false) {
            @Override
            public void onSuccess(WaitOrderBean waitOrderBean) {
                // The reply's data field is a Base64 string of image bytes. BitmapFactory returns
                // null if the bytes are not a decodable image, which leaves the view empty.
                byte[] decode = Base64.decode(waitOrderBean.data, Base64.DEFAULT);
                Bitmap bmp = BitmapFactory.decodeByteArray(decode, 0,
                        decode.length);
                storeCancelCode.setImageBitmap(bmp);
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

    @OnClick({R.id.common_back})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
        }
    }
}
