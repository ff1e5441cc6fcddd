/*
 * Shows a shop's items in two linked lists, a horizontal row of titles and a vertical list of
 * entries. Both lists are backed by the same mData list, so index i in one is index i in the
 * other. init reads shopId and categoryId from the intent and sets up both lists; getData then
 * loads entries from the network and appends them to mData. The highlighted title is the one whose
 * entry has isCheck true. A tap on a title, a scroll that comes to rest and a matching categoryId
 * each clear every flag and then set one.
 */
package com.obronex.ysproject.ui.store;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.obronex.ysproject.adapter.StoreAllProductAdapter;
import com.obronex.ysproject.adapter.StoreAllProductTitleAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.StoreProductListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives child clicks from both adapters, but onItemChildClick acts only on those coming from
 * the title adapter.
 */
public class StoreAllProductActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.store_all_product_title_list)
    RecyclerView storeAllProductTitleList;
    @BindView(R.id.store_all_product_list)
    RecyclerView storeAllProductList;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;

    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;

    private StoreAllProductAdapter productAdapter;
    private StoreAllProductTitleAdapter titleAdapter;

    /**
     * Shared by titleAdapter and productAdapter and only ever appended to, in getData, so both
     * adapters see the same entries in the same order.
     */
    private List<StoreProductListBean.DataBean> mData = new ArrayList<>();

    /**
     * Optional category from the intent; after loading, an entry whose categoryId equals it is
     * scrolled to and highlighted.
     */
    private String mCategoryId;

    /**
     * Shop from the intent; sent as the shopId request parameter and copied onto each loaded
     * entry.
     */
    private String mShopId;

    /**
     * Built once in initViews and added as the product list's header only when a load returns no
     * entries.
     */
    private View emptyView;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);

        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("全部项目");
        commonTitle.setTextColor(ContextCompat.getColor(this,R.color.color_white));

        mShopId = getIntent().getStringExtra("shopId");
        mCategoryId = getIntent().getStringExtra("categoryId");

        initViews();
        getData();
    }

    private void initViews() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        storeAllProductTitleList.setLayoutManager(manager);
        // Both adapters are constructed over the same mData instance, so after mData changes each
        // adapter must be notified for its list to redraw.
        titleAdapter = new StoreAllProductTitleAdapter(mData);
        storeAllProductTitleList.setAdapter(titleAdapter);
        titleAdapter.setOnItemChildClickListener(this);
        titleAdapter.notifyDataSetChanged();

        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        storeAllProductList.setLayoutManager(manager1);
        productAdapter = new StoreAllProductAdapter(mData);
        storeAllProductList.setAdapter(productAdapter);
        productAdapter.setOnItemChildClickListener(this);
        // Keeps the title highlight in step with manual scrolling, acting only once the list comes
        // to rest. Example: stopping with entry 3 at the top clears every isCheck and sets entry
        // 3's.
        storeAllProductList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { // 停止滚动
                    if (storeAllProductList == null) {
                        return;
                    }
                    // 获取第一个可见view的位置
                    int firstPosition = ((LinearLayoutManager) storeAllProductList.getLayoutManager()).findFirstVisibleItemPosition();
                    // findFirstVisibleItemPosition gives -1 when nothing is shown, and with no
                    // entries mData is empty; both cases leave the highlight unchanged instead of
                    // indexing past mData.
                    if (firstPosition < 0 || firstPosition >= mData.size()) {
                        return;
                    }
                    for (StoreProductListBean.DataBean datum : mData) {
                        datum.isCheck = false;
                    }
                    mData.get(firstPosition).isCheck = true;
                    titleAdapter.notifyDataSetChanged();
                }
            }
        });

        // Inflated without a parent because it is attached later through addHeaderView.
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        ImageView ivIcon = emptyView.findViewById(R.id.empty_icon);
        TextView tvEmpty = emptyView.findViewById(R.id.empty_detile);
        ivIcon.setImageResource(R.mipmap.ic_ensearch_product_empty_icon);
        tvEmpty.setText("暂无项目");
    }

    private void getData() {
        Map<String, String> paramsMap = new HashMap<>();
        // A missing or empty shopId is sent as an empty string rather than null.
        paramsMap.put("shopId", TextUtils.isEmpty(mShopId) ? "" : mShopId);
        RxNetWorkUtil.storeProductList(this, paramsMap, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                StoreProductListBean bean = (StoreProductListBean) entity;
                // With entries, any earlier empty header is removed, the first entry starts
                // highlighted and each entry is given mShopId before being appended. With none,
                // the empty view becomes the only header.
                if (bean.data.size() >= 1) {
                    productAdapter.removeAllHeaderView();
                    bean.data.get(0).isCheck = true;
                    for (StoreProductListBean.DataBean datum : bean.data) {
                        datum.shopId = mShopId;
                    }
                    mData.addAll(bean.data);
                } else {
                    productAdapter.removeAllHeaderView();
                    productAdapter.addHeaderView(emptyView);
                }

                // Both adapters are refreshed in either branch, since they read the same mData.
                titleAdapter.notifyDataSetChanged();
                productAdapter.notifyDataSetChanged();

                // A categoryId passed in by the caller scrolls the list to the matching entry and
                // highlights its title. The scroll is delayed 200 ms instead of run at once, so it
                // follows the refresh just requested. If several entries match, each schedules a
                // scroll, and the last one posted decides where the list ends.
                if (!TextUtils.isEmpty(mCategoryId)) {
                    for (int i = 0; i < bean.data.size(); i++) {
                        if (mCategoryId.equals(bean.data.get(i).categoryId)) {
                            int targetPosition = i;
                            Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                for (StoreProductListBean.DataBean datum : mData) {
                                    datum.isCheck = false;
                                }
                                mData.get(targetPosition).isCheck = true;
                                ((LinearLayoutManager) storeAllProductList.getLayoutManager()).scrollToPositionWithOffset(targetPosition, 0);
                                titleAdapter.notifyDataSetChanged();
                            }, 200);
                        }
                    }
                }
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
    protected int onCreateLayout() {
        return R.layout.activity_store_all_product;
    }

    @OnClick({R.id.common_back})
    public void onClick1(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
        }
    }

    /**
     * Tapping a title's store_detitle_submit_item makes it the only highlighted title and scrolls
     * the product list so that the entry at the same position sits at the top, with offset 0.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof StoreAllProductTitleAdapter) {
            switch (view.getId()) {
                case R.id.store_detitle_submit_item:
                    for (StoreProductListBean.DataBean datum : mData) {
                        datum.isCheck = false;
                    }
                    mData.get(position).isCheck = true;
                    ((LinearLayoutManager) storeAllProductList.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                    titleAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
