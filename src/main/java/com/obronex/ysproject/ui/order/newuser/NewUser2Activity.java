/*
 * Shows a vertical list of new-user zone items in a screen with a plain white title bar. On init
 * it reads the stored login token: with no token it loads the zone banner at once, otherwise it
 * first fetches the user profile, saves it, and only then loads the banner. Every response is
 * appended to mData, the same list instance NewGiftAdapter renders, and the adapter is notified
 * after each change. Tapping an item's image opens the product detail screen keyed by that item's
 * goodId.
 */
package com.obronex.ysproject.ui.order.newuser;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.obronex.ysproject.adapter.NewGiftAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.entity.StoreProductListBean;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewUser2Activity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.new_user_list)
    RecyclerView newUserList;


    /**
     * Held by reference inside NewGiftAdapter, so it is only mutated in place and never
     * reassigned; each mutation is followed by a notify call.
     */
    private List<StoreProductListBean.DataBean> mData = new ArrayList<>();

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_new_user2;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_white);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_white));
        commonTitle.setText("新人专区");
        commonLine.setVisibility(View.GONE);

        initViews();

        // With a token, the banner request is made only from getUserInfo's success callback, so
        // the saved profile is in place before the banner loads.
        if (TextUtils.isEmpty(UserUtils.getInstance(this).getValue("LOGIN_TOKEN"))) {
            //未登录状态
            getNewDate();
        } else {
            getUserInfo();
        }
    }

    /**
     * Requests the product zone list with no parameters and tags each product itemType 2, so the
     * adapter draws it as a product row rather than the type-1 banner. Products are appended after
     * any banner already in mData, and the list then scrolls back to the top.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        RxNetWorkUtil.goodListZone(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                StoreProductListBean baseEntity = (StoreProductListBean) entity;
                for (StoreProductListBean.DataBean dataBean : baseEntity.data) {
                    dataBean.itemType = 2;
                }
                mData.addAll(baseEntity.data);
                mAdapter.notifyDataSetChanged();
                newUserList.smoothScrollToPosition(0);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    /**
     * Created in initViews, which init runs before starting any request, so the network callbacks
     * always find it set.
     */
    private NewGiftAdapter mAdapter;

    private void initViews() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        newUserList.setLayoutManager(manager);

        mAdapter = new NewGiftAdapter(mData);
        newUserList.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    @OnClick({R.id.common_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
        }
    }

    private void getUserInfo() {
        Map<String, String> map = new HashMap<>();
        // Unlike getData, this request passes false as MyObserver's second argument.
        RxNetWorkUtil.getUserGet(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                UserInfoUtils.saveUserInfo(NewUser2Activity.this, baseEntity);
                //登录状态
                getNewDate();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    /**
     * Fetches banners for busType "newZonePage" and uses only the first entry. For example, three
     * banners returned add a single type-1 item. An empty or null list adds nothing, though the
     * adapter is still notified.
     */
    private void getNewDate() {
        Map<String, String> map = new HashMap<>();
        map.put("busType", "newZonePage");
        RxNetWorkUtil.bannerListPic(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseListEntity baseEntity = (BaseListEntity) entity;
                List<BaseListEntity.DataBean> dataBeanList = baseEntity.data;
                StoreProductListBean.DataBean dataBean = new StoreProductListBean.DataBean();
                if (baseEntity.data != null && baseEntity.data.size() > 0) {
                    dataBean.newZonePageImage = baseEntity.data.get(0).img;
                    // The banner's url is stored as goodId, so tapping the banner passes that url
                    // value on as "foodsId".
                    dataBean.goodId = baseEntity.data.get(0).url;
                    dataBean.itemType = 1;
                    mData.add(dataBean);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes mData directly, so it must match the adapter's item order.
        StoreProductListBean.DataBean productBean = mData.get(position);
        switch (view.getId()) {
            case R.id.item_detile_image:
                // A fresh Bundle is built on every tap and filled just before skipActivity is
                // called.
                mBundle = new Bundle();
                mBundle.putString("foodsId", productBean.goodId);
                skipActivity(ProductDetileActivity.class);
                break;
        }
    }
}
