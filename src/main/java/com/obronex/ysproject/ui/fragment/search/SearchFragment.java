/*
 * Searches goods by words and a type taken from the fragment arguments and shows the results as a
 * paged list. A search event from the event bus replaces the words and restarts from page zero,
 * and load-more fetches further pages with the words last used. From a row, one tap opens the
 * product detail screen and another adds the goods to the cart. Adding first looks up the goods'
 * SKUs: with one or none it adds straight away, and with several it lets the user pick in a
 * SkuDialog. The chosen goods, SKU and amount pass through fields that addShopCar reads.
 */
package com.obronex.ysproject.ui.fragment.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.SearchDetileAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyFragment;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.SkuDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.GoodsInfoBean;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.utils.observer.EventBusUtils;
import com.obronex.ysproject.utils.observer.MessageEvent;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchFragment extends MyFragment implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {


    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.product_search_list)
    RecyclerView productSearchList;

    private SearchDetileAdapter searchAdapter;
    private int pageIndex = 0;
    private int pageSize = 10;
    private List<SearchBean> mData = new ArrayList<>();
    private View emptyView;
    /**
     * The words of the current search, reused by load-more so later pages match the same query.
     */
    private String mMsg = "";

    /**
     * mType is sent with every search request; the fields below carry the goods being added to the
     * cart from the tap, through the SKU lookup or dialog, into addShopCar.
     */
    private String mType;
    private String mSkuId;
    private String mNum;
    private String mGoosId;
    private String mGoodType;
    private String mCheckSkuName;

    /**
     * The type and words stored here are read in initData, so this fragment needs these arguments
     * to start.
     */
    public static SearchFragment getInstance(String type,String words) {
        SearchFragment searchFragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        bundle.putString("words",words);
        searchFragment.setArguments(bundle);
        return searchFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initData() {
        mType = getArguments().getString("type");
        mMsg = getArguments().getString("words");
        // Paired with the unregister in onDestroyView, so events reach only a fragment whose views
        // exist.
        EventBusUtils.register(this);
        initViews();
        getData(mMsg);

    }


    private void initViews() {
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(RecyclerView.VERTICAL);
        productSearchList.setLayoutManager(manager);
        searchAdapter = new SearchDetileAdapter(mData);
        productSearchList.setAdapter(searchAdapter);
        searchAdapter.setOnLoadMoreListener(this, productSearchList);
        searchAdapter.setLoadMoreView(new CustomLoadMoreView());
        searchAdapter.setOnItemChildClickListener(this);
        // Inflated once; getData adds it as a header when a search finds nothing and removes it
        // when rows arrive.
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.item_search_empty_layout, null);
    }

    /**
     * Requests page pageIndex of the search for name and mType, then appends rows and sets the
     * paging state from how many rows came back.
     */
    private void getData(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("name",name);
        map.put("type",mType);
        map.put("pageIndex", "" + pageIndex);
        map.put("pageSize", "" + pageSize);
        RxNetWorkUtil.getSearchGoodInfo(this, map, new MyObserver(mActivity, true) {
            @Override
            public void onSuccess(Object data) {
                BaseEntity baseEntity = (BaseEntity) data;
                List<SearchBean> list = baseEntity.data.list;
                // A null list shows the empty header and ends paging, like an empty list.
                if (baseEntity.data.list == null) {
                    // A view can have only one parent, so any headers are removed before the same
                    // empty view is added again.
                    if (emptyView.getParent() != null) {
                        searchAdapter.removeAllHeaderView();
                    }
                    searchAdapter.addHeaderView(emptyView);
                    searchAdapter.loadMoreEnd();
                } else {
                    // For example, 10 rows append and move to the next page with load-more still
                    // open; 3 rows append and end paging; 0 rows show the empty view.
                    if (list.size() >= 1) {
                        if (baseEntity.data.list.size() < 10) {
                            searchAdapter.removeHeaderView(emptyView);
                            mData.addAll(baseEntity.data.list);
                            searchAdapter.loadMoreEnd();
                        } else {
                            searchAdapter.removeHeaderView(emptyView);
                            pageIndex++;
                            mData.addAll(baseEntity.data.list);
                            searchAdapter.loadMoreComplete();
                        }
                    } else {
                        if (emptyView.getParent() != null) {
                            searchAdapter.removeAllHeaderView();
                        }
                        searchAdapter.addHeaderView(emptyView);
                        searchAdapter.loadMoreEnd();
                    }
                }
                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                // pageIndex is not moved, so retrying load-more asks for the same page.
                searchAdapter.loadMoreFail();
                searchAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Runs on the main thread because it changes the list and paging state. Rows are cleared and
     * the page is reset before the new search is sent. The list redraws on clearing and again
     * when the response arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(MessageEvent messageEvent) {
        Log.e("aa", "onMessageEvent1(), message is " + messageEvent.eventMsg);
        mData.clear();
        searchAdapter.notifyDataSetChanged();
        pageIndex = 0;
        // Stored so that later load-more requests continue this new search, not the one from the
        // arguments.
        mMsg = messageEvent.eventMsg;
        getData(messageEvent.eventMsg);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onLoadMoreRequested() {
        getData(mMsg);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The row is looked up by the position the adapter reports, in the same list it displays.
        SearchBean bean = mData.get(position);
        switch (view.getId()){
            case R.id.sort_product_add_shopcar:
                // Goods whose addCart is false ignore the cart tap and send no request.
                if (!bean.addCart) {
                    return;
                }
                // Stored before the asynchronous SKU lookup because addShopCar reads these fields,
                // not its arguments.
                mGoosId = bean.id;
                mGoodType = bean.type;
                getSkuInfo(bean.id, "" + bean.type);

                break;
            case R.id.sort_product_lay:
                SearchBean mBean1 = mData.get(position);
                // The goods id goes into mBundle under "foodsId" just before skipActivity opens
                // the detail screen.
                mBundle = new Bundle();
                mBundle.putString("foodsId", mBean1.id);
                skipActivity(ProductDetileActivity.class);
                break;
            default:
                break;
        }
    }
    /*
     * 检索规格
     * */
    private void getSkuInfo(String goodId, String type) {
        Map<String,String> map = new HashMap<>();
        map.put("goodId",goodId);
        RxNetWorkUtil.getSkuInfo(this, map, new MyObserver(mActivity, false) {
            @Override
            public void onSuccess(Object data) {
                GoodsInfoBean bean = (GoodsInfoBean) data;

                List<GoodsInfoBean.DataBean.SkuInfosBean> skuInfos = bean.data.skuInfos;

                GoodsInfoBean.DataBean data1 = bean.data;
                // With exactly one SKU its id is used and mNum is cleared, so addShopCar sends an
                // amount of "1".
                if (bean.data.skuInfos.size() == 1) {
                    mSkuId = skuInfos.get(0).id;
                    mNum = "";
                    addShopCar();
                } else if (bean.data.skuInfos.size() > 1) {
                    // mCheckSkuName is handed in and updated by checkSkuName, so the next dialog
                    // this fragment opens starts from the last SKU name checked.
                    new SkuDialog(mActivity,bean.data,bean.data.skuInfos,"",false,mCheckSkuName,true,false,null) {
                        @Override
                        public void onSkuSelect(String id, String num, String str, String str2, String imge) {
                            mSkuId = id;
                            mNum = num;
                            addShopCar();
                        }

                        @Override
                        public void onSkuSelectAddShop(String id, String num) {

                        }

                        @Override
                        public void checkSkuName(GoodsInfoBean.DataBean.SkuInfosBean sku) {
                            mCheckSkuName = sku.skuName;
                        }
                    }.show();

                } else {
                    // With no SKUs the goods are added with an empty SKU id and an amount of 1.
                    mSkuId = "";
                    mNum = "";
                    addShopCar();
                }

            }

            @Override
            public void onFailure(Throwable e, String msg) {

            }
        });
    }

    /*
     * 加入购物车
     * */
    private void addShopCar() {
        // Builds the request from the fields set by the tap and the SKU step; a null skuId is sent
        // as "" and an empty amount as "1".
        Map<String,String> map = new HashMap<>();
        map.put("goodId",mGoosId);
        map.put("goodType",mGoodType);
        map.put("skuId",mSkuId==null?"":mSkuId);
        map.put("num",TextUtils.isEmpty(mNum)?"1":mNum);

        RxNetWorkUtil.getAddShopCar(this, map, new MyObserver(mActivity, true) {
            @Override
            public void onSuccess(Object data) {
                BaseEntity baseEntity = (BaseEntity) data;
                // The response body is not read; reaching onSuccess is enough to show the success
                // toast.
                Toaster.show("加入购物车成功");
            }

            @Override
            public void onFailure(Throwable e, String msg) {

            }
        });
    }

}
