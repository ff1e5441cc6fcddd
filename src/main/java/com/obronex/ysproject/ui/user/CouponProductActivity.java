/*
 * Lists, page by page, the products that a given coupon can be used on, and lets the user open a
 * product or add it to the shopping cart. The coupon id comes from the intent and is sent with
 * every page request, and paging works the same way as in the cash coupon list. Adding to the cart
 * is a chain of calls: the item click stores the product id and type, getSkuInfo looks up the
 * product's SKUs, and addShopCar sends the request. The SKU and quantity reach addShopCar either
 * straight away or through the SKU dialog. The chain shares its state through the mGoodId,
 * mGoodType, mSkuId and mNum fields.
 */
package com.obronex.ysproject.ui.user;

import android.graphics.Color;
import android.os.Bundle;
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
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.CouponCanUseProductAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.SkuDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.GoodsInfoBean;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponProductActivity extends MyActivity implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.coupon_canuse_product_list)
    RecyclerView couponCanuseProductList;

    /**
     * pageIndex is the zero-based page the next request asks for. It only advances after a full
     * page arrives.
     */
    private int pageSize = 10;
    private int pageIndex = 0;
    private List<SearchBean> mData = new ArrayList<>();
    private CouponCanUseProductAdapter mAdapter;

    private View emptyView;
    private ImageView emptyImg;
    private TextView emptyDetile;
    /**
     * Read from the "couponId" intent extra in init. It selects which products the server returns.
     */
    private String couponId;
    private SkuDialog skuDialog;
    /**
     * mSkuId, mGoodId, mNum and mGoodType hold the pending add-to-cart request across the
     * asynchronous SKU lookup and the dialog. addShopCar reads whatever they hold when it runs.
     */
    private String mSkuId;
    private String mGoodId;
    private String mNum;
    private String mGoodType;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_coupon_product;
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
        // couponId must be set before getData at the end of init, because the first request sends
        // it.
        couponId = getIntent().getStringExtra("couponId");
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("以下商品可使用");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        couponCanuseProductList.setLayoutManager(manager);
        mAdapter = new CouponCanUseProductAdapter(mData);
        couponCanuseProductList.setAdapter(mAdapter);
        // The adapter calls onLoadMoreRequested when the user scrolls to the end, which fetches
        // the next page.
        mAdapter.setOnLoadMoreListener(this, couponCanuseProductList);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setOnItemChildClickListener(this);
        // Inflated with no parent and kept for use as a header when there is nothing to show.
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
        getData();
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("couponId", couponId);
        map.put("pageIndex", "" + pageIndex);
        map.put("pageSize", "" + pageSize);
        RxNetWorkUtil.getCouponToUse(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                if (baseEntity.data != null) {
                    // A page shorter than the literal 10, which matches pageSize, ends paging.
                    // Example: 14 products arrive as 10, which moves pageIndex to 1, and then 4,
                    // which are appended before loadMoreEnd.
                    if (baseEntity.data.goodInfos.list.size() < 10) {
                        if (baseEntity.data.goodInfos.list.size() > 0) {//有数据
                            mAdapter.removeAllHeaderView();
                            mData.addAll(baseEntity.data.goodInfos.list);
                        } else {//无数据
                            // An empty later page follows a previous page of exactly 10 items.
                            // Nothing is added, and paging ends.
                            if (pageIndex > 0) {//非第一页
                                mAdapter.removeAllHeaderView();
                                mData.addAll(baseEntity.data.goodInfos.list);
                            } else {//第一页
                                mAdapter.removeAllHeaderView();
                                mAdapter.addHeaderView(emptyView);
                                emptyImg.setImageResource(R.mipmap.ic_coupon_empty_icon);
                                emptyDetile.setText("暂无优惠券");
                            }
                        }
                        mAdapter.loadMoreEnd();
                    } else {
                        pageIndex++;
                        mData.addAll(baseEntity.data.goodInfos.list);
                        mAdapter.loadMoreComplete();
                    }
                } else {
                    mAdapter.removeAllHeaderView();
                    mAdapter.addHeaderView(emptyView);
                    emptyImg.setImageResource(R.mipmap.ic_coupon_empty_icon);
                    emptyDetile.setText("暂无优惠券");
                    mAdapter.loadMoreEnd();
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // pageIndex is unchanged here, so the adapter's retry asks for the same page
                // again.
                mAdapter.loadMoreFail();
            }
        });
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

    @Override
    public void onLoadMoreRequested() {
        getData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        SearchBean mDataItem = mData.get(position);
        switch (view.getId()) {
            case R.id.sort_product_add_shopcar:
                // The id and type are stored before the asynchronous SKU lookup, so that
                // addShopCar can read them when the lookup or the dialog finishes.
                mGoodId = mDataItem.id;
                mGoodType = mDataItem.type;
                getSkuInfo(mDataItem.id);
                break;
            case R.id.sort_product_lay:
                // The product id is put into the inherited mBundle under the key "foodsId" before
                // the detail screen is opened.
                mBundle = new Bundle();
                mBundle.putString("foodsId", mDataItem.id);
                skipActivity(ProductDetileActivity.class);
                break;
        }
    }

    private void getSkuInfo(String goodId) {
        Map<String, String> map = new HashMap<>();
        map.put("goodId", goodId);
        RxNetWorkUtil.getSkuInfo(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                GoodsInfoBean mGoodsInfoBean = (GoodsInfoBean) entity;
                // With exactly one SKU it is chosen with no dialog. mNum is cleared so that
                // addShopCar falls back to a quantity of 1.
                if (mGoodsInfoBean.data.skuInfos.size() == 1) {
                    mSkuId = mGoodsInfoBean.data.skuInfos.get(0).id;
                    mNum = "";
                    addShopCar();
                } else if (mGoodsInfoBean.data.skuInfos.size() > 1) {
                    // With several SKUs the user chooses one in the dialog, and addShopCar runs
                    // from the dialog callbacks instead of here.
                    skuDialog = new SkuDialog(CouponProductActivity.this, mGoodsInfoBean.data, mGoodsInfoBean.data.skuInfos, "", false, "", true, false, null) {
                        @Override
                        public void onSkuSelect(String skuId, String num, String desc, String price, String picUrl) {
                            CouponProductActivity.this.mSkuId = skuId;
                            CouponProductActivity.this.mNum = num;
                            CouponProductActivity.this.addShopCar();
                        }

                        @Override
                        public void checkSkuName(GoodsInfoBean.DataBean.SkuInfosBean skuName) {

                        }

                        @Override
                        public void onSkuSelectAddShop(String skuId, String num) {
                            CouponProductActivity.this.mSkuId = skuId;
                            CouponProductActivity.this.mNum = num;
                            CouponProductActivity.this.addShopCar();
                        }
                    };
                    skuDialog.show();
                } else {
                    // With no SKUs the product is added with an empty skuId and the default
                    // quantity.
                    mSkuId = "";
                    mNum = "";
                    addShopCar();
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private void addShopCar() {
        Map<String, String> map = new HashMap<>();
        map.put("goodId", mGoodId);
        map.put("goodType", mGoodType);
        // Empty or null values are replaced before sending: a missing SKU becomes an empty string,
        // and a missing quantity becomes "1". For example, a single-SKU product sends its one SKU
        // id and num "1".
        map.put("skuId", TextUtils.isEmpty(mSkuId) ? "" : mSkuId);
        map.put("num", TextUtils.isEmpty(mNum) ? "1" : mNum);
        RxNetWorkUtil.getAddShopCar(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                // The response body is not inspected; reaching onSuccess is taken as success.
                Toaster.show("加入购物车成功");
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }
}
