/*
 * Shows a titled product list set up from the launching intent's extras: title, recommendType,
 * busType and positionType. init builds the list with a banner header and requests the banner by
 * busType and positionType. When that answer arrives, or the banner request fails, getData asks
 * for the products by recommendType, so the two requests run one after the other. The first banner
 * entry supplies the header image and the page's background color. Tapping an item opens
 * ProductDetileActivity with that item's id as foodsId.
 */
package com.obronex.ysproject.ui.order;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.NewUserAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.NewUserBean;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.utils.GlideUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewUserActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.new_user_list)
    RecyclerView newUserList;
    @BindView(R.id.new_user_background)
    LinearLayout newUserBackground;
    //向服务器传递线参数
    private String recommendType, busType, positionType;
    private String mTitle;
    /**
     * The adapter's own backing list, filled in place by getData.
     */
    private List<NewUserBean.DataBean> mData = new ArrayList<>();
    private NewUserAdapter adapter;
    /**
     * Points into the header view; the banner image is loaded into it.
     */
    private ImageView titleImage;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_new_user;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    @OnClick(R.id.common_back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;

        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_white);
        //这里需要一个请求参数，需要传到服务器
        recommendType = getIntent().getStringExtra("recommendType");
        mTitle = getIntent().getStringExtra("title");
        busType = getIntent().getStringExtra("busType");
        positionType = getIntent().getStringExtra("positionType");
        commonTitle.setText(mTitle);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        newUserList.setLayoutManager(manager);
        adapter = new NewUserAdapter(mData);
        newUserList.setAdapter(adapter);
        View simpleTitle = LayoutInflater.from(this).inflate(R.layout.item_simaple_user_newtitle_layout, null);
        adapter.addHeaderView(simpleTitle);
        titleImage = simpleTitle.findViewById(R.id.simple_newuser_image);
        adapter.setOnItemChildClickListener(this);
        // Only the banner is requested here. The list request starts once the banner's answer
        // arrives, or its request fails.
        getTitleData();
    }

    /**
     * 获取头部背景广告
     */
    private void getTitleData() {
        Map<String, String> map = new HashMap<>();
        map.put("busType", busType);
        map.put("positionType", positionType);
        RxNetWorkUtil.getMainBanner(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity mEntity = (BaseEntity) entity;
                // Only the first banner entry is used. If the list is missing or empty, the header
                // image and background stay as they were, and the product request still follows.
                if (mEntity.data != null && mEntity.data.list != null && !mEntity.data.list.isEmpty()) {
                    GlideUtils.loadLargeImage(NewUserActivity.this, mEntity.data.list.get(0).img, titleImage);
                    // The trimmed cmyk value must be a string Color.parseColor accepts, such as
                    // #RRGGBB. A null cmyk falls back to #02C5BB.
                    newUserBackground.setBackgroundColor(Color.parseColor(mEntity.data.list.get(0).cmyk == null ? "#02C5BB" : mEntity.data.list.get(0).cmyk.trim()));
                }
                adapter.notifyDataSetChanged();
                // Both callbacks start getData, so the product list loads whether or not the
                // banner did.
                getData();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                getData();
            }
        });
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("recommendType", recommendType);
        RxNetWorkUtil.getHotSearch(NewUserActivity.this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                NewUserBean mEntity = (NewUserBean) entity;
                // Rows are appended to mData. In this screen getData runs once, from whichever
                // banner callback fires.
                mData.addAll(mEntity.data);
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.new_user_item) {
            mBundle = new Bundle();
            // position indexes mData directly. The item's id goes to the detail screen as foodsId
            // in a new mBundle.
            mBundle.putString("foodsId", mData.get(position).id);
            skipActivity(ProductDetileActivity.class);
        }
    }
}
