/*
 * Runs a paged product search and lets the user add results to the cart. The first query comes
 * from the intent. Later queries, from the keyboard's search action or the search button, are
 * posted as a MessageEvent on EventBus. This activity's own subscriber, getEvent, receives that
 * event on the main thread, clears the list and reloads from page 0. For this reason the activity
 * registers in init and unregisters in onDestroy. Paging uses pageIndex and pageSize together with
 * the adapter's load-more callbacks. Adding to the cart fetches the product's SKUs first and then
 * calls addShopCar, which reads the goods, SKU and quantity fields shared between these steps.
 */
package com.obronex.ysproject.ui.order.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.SearchDetileAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.SkuDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.GoodsInfoBean;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.observer.EventBusUtils;
import com.obronex.ysproject.utils.observer.MessageEvent;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductSearchActivity extends MyActivity implements TextView.OnEditorActionListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.search_product)
    AppCompatEditText searchProduct;
    @BindView(R.id.search_gosearch)
    FrameLayout searchGosearch;
    @BindView(R.id.main_search)
    FrameLayout mainSearch;
    @BindView(R.id.search_back)
    FrameLayout searchBack;
    @BindView(R.id.product_search_list)
    RecyclerView productSearchList;

    /**
     * Current query. It is replaced by every search event, and load-more requests reuse it.
     */
    private String searchWords;
    private String searchWay;
    /**
     * Zero-based index of the next page to request. It advances only when a full page arrives.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    private List<SearchBean> mData = new ArrayList<>();

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_product_search;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        searchWords = getIntent().getStringExtra("searchWords");
        searchWay = getIntent().getStringExtra("searchWay");

        searchProduct.setOnEditorActionListener(this);
        searchProduct.setText(searchWords);

        // Registered before any search can be posted, because the button and the keyboard action
        // both route their queries back to getEvent through EventBus.
        EventBusUtils.register(this);

        initViews();

        getData(searchWords);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered so that EventBus stops delivering events to this destroyed activity.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    @OnClick({R.id.search_back, R.id.search_gosearch})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_gosearch:
                // The button posts the trimmed text without the empty check that onEditorAction
                // applies, so an empty query is searched as-is.
                MessageEvent messageEvent = new MessageEvent(searchProduct.getText().toString().trim());
                EventBusUtils.post(messageEvent);
                CommonUtils.hideKeyboard(searchProduct);
                break;
            case R.id.search_back:
                finish();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                // For an empty query, a toast is shown and false is returned, leaving the action
                // unconsumed; returning true below consumes it.
                if (TextUtils.isEmpty(searchProduct.getText().toString().trim())) {
                    Toaster.show("请输入搜索内容");
                    return false;
                }
                MessageEvent messageEvent = new MessageEvent(searchProduct.getText().toString().trim());
                EventBusUtils.post(messageEvent);

                CommonUtils.hideKeyboard(searchProduct);
                return true;
            default:
                return false;
        }
    }

    private View emptyView;

    private void initViews() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        productSearchList.setLayoutManager(manager);

        searchAdapter = new SearchDetileAdapter(mData);
        productSearchList.setAdapter(searchAdapter);
        // Scrolling to the end of the list calls onLoadMoreRequested, which fetches the next page.
        searchAdapter.setOnLoadMoreListener(this, productSearchList);
        searchAdapter.setLoadMoreView(new CustomLoadMoreView());

        searchAdapter.setOnItemChildClickListener(this);

        // Inflated once without a parent and reused as a header whenever a first page comes back
        // empty.
        emptyView = LayoutInflater.from(ProductSearchActivity.this).inflate(R.layout.item_search_empty_layout, null);
    }

    private SearchDetileAdapter searchAdapter;

    /**
     * Worked example: on page 0 with 10 results, the page is appended, pageIndex becomes 1 and
     * loading continues. The next call with 4 results appends them and ends loading, leaving
     * pageIndex at 1. If page 0 has 0 results, the empty view is shown as the only header. A null
     * list simply ends loading.
     */
    private void getData(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        RxNetWorkUtil.getSearchGoodInfo(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                List<SearchBean> list = baseEntity.data.list;
                // On a first page, any header left from the previous search, such as the empty
                // view, is removed.
                if (pageIndex == 0) {
                    searchAdapter.removeAllHeaderView();
                }
                if (list != null) {
                    if (list.size() < pageSize) {
                        if (list.size() > 0) {
                            searchAdapter.removeAllHeaderView();
                            mData.addAll(list);
                        } else {
                            if (pageIndex > 0) {
                                searchAdapter.removeAllHeaderView();
                                mData.addAll(list);
                            } else {
                                //这次请求数据为0
                                searchAdapter.removeAllHeaderView();
                                searchAdapter.addHeaderView(emptyView);
                            }
                        }
                        //最后一页
                        searchAdapter.loadMoreEnd();
                    } else {
                        pageIndex++;
                        mData.addAll(list);
                        searchAdapter.loadMoreComplete();
                    }
                } else {
                    searchAdapter.loadMoreEnd();
                }
                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // pageIndex is left unchanged, so a retried load-more asks for the same page
                // again.
                searchAdapter.loadMoreFail();
            }
        });
    }

    //在主线程执行
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(MessageEvent messageEvent) {
        Log.e("aa", "onMessageEvent1(), message is " + messageEvent.eventMsg);
        // The old results are cleared and the adapter notified before the request, so they
        // disappear at once. pageIndex is reset so that the response is handled as a first page.
        mData.clear();
        searchAdapter.notifyDataSetChanged();
        pageIndex = 0;
        searchWords = messageEvent.eventMsg;
        searchWay = "直接搜索";
        getData(messageEvent.eventMsg);
    }

    @Override
    public void onLoadMoreRequested() {
        // Loads the next page of the most recent query, which getEvent keeps up to date.
        getData(searchWords);
    }

    private String mCheckSkuName;
    private String mGoosId;
    private String mGoodType;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes mData directly, in the adapter's item order.
        SearchBean bean = mData.get(position);
        switch (view.getId()) {
            case R.id.sort_product_lay:
                SearchBean detailBean = mData.get(position);
                mBundle = new Bundle();
                mBundle.putString("foodsId", detailBean.id);
                skipActivity(ProductDetileActivity.class);
                break;
            case R.id.sort_product_add_shopcar:
                //加入购物车
                if (!bean.addCart) {
                    return;
                }
                // Stored in fields because addShopCar reads them later, possibly only after the
                // SKU dialog returns.
                mGoosId = bean.id;
                mGoodType = bean.type;
                getSkuInfo(bean.id, "ordinary");
                break;
        }
    }

    private void getSkuInfo(String goodId, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("goodId", goodId);
        RxNetWorkUtil.getSkuInfo(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                GoodsInfoBean bean = (GoodsInfoBean) entity;
                List<GoodsInfoBean.DataBean.SkuInfosBean> skuInfos = bean.data.skuInfos;
                GoodsInfoBean.DataBean detailBean = bean.data;
                // A product with one SKU is added directly. One with several SKUs opens SkuDialog.
                // One with none is added with an empty skuId.
                if (detailBean.skuInfos.size() == 1) {
                    mSkuId = skuInfos.get(0).id;
                    // An empty count makes addShopCar send a quantity of 1.
                    mNum = "";
                    addShopCar();
                } else if (detailBean.skuInfos.size() > 1) {
                    //多个规格
                    SkuDialog skuDialog = new SkuDialog(ProductSearchActivity.this
                            , detailBean, detailBean.skuInfos, "", false
                            , mCheckSkuName, true, false, null) {
                        @Override
                        public void checkSkuName(GoodsInfoBean.DataBean.SkuInfosBean bean) {

                        }

                        @Override
                        public void onSkuSelect(String skuId, String nums, String skuName, String price, String image) {
                            // Both selection callbacks record the chosen SKU and count, then add
                            // the item to the cart immediately.
                            mSkuId = skuId;
                            mNum = nums;
                            //直接添加购物车
                            addShopCar();
                        }

                        @Override
                        public void onSkuSelectAddShop(String skuId, String nums) {
                            mSkuId = skuId;
                            mNum = nums;
                            addShopCar();
                            //加入购物车
                        }
                    };
                    skuDialog.show();
                } else {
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
        map.put("goodId", mGoosId);
        map.put("goodType", mGoodType);
        // A null skuId is sent as an empty string.
        map.put("skuId", mSkuId == null ? "" : mSkuId);
        // A missing count defaults to 1, so "" or null sends "1", while "3" sends "3".
        map.put("num", TextUtils.isEmpty(mNum) ? "1" : mNum);
        RxNetWorkUtil.getAddShopCar(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                //加入购物车成功
                Toaster.show("加入购物车成功");
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Set by getSkuInfo or the dialog callbacks just before each addShopCar call.
     */
    private String mSkuId;
    private String mNum;
}
