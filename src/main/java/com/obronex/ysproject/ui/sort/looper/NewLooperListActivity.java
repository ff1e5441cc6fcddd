/*
 * Category browser: a vertical list of top-level categories, a horizontal strip of the selected
 * category's second-level children, and one flat product list grouped by second-level category.
 * init requests the category tree, marks the top-level category named by the "parentId" extra (or
 * the first one) and only then requests the products, because placing the list needs the selection
 * already made. Products are flattened into mData, while mDataPosition keeps the server groups so
 * that a group's start position is the sum of the sizes of the groups before it. Tapping a
 * category scrolls the product list to that offset, and scrolling the product list moves the
 * category highlights back in step. Adding to cart runs getSkuInfo, then addShopCar, then
 * getShopCarNum to refresh the badge.
 */
package com.obronex.ysproject.ui.sort.looper;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.LoopProductListAdapter;
import com.obronex.ysproject.adapter.LooperFirstLevelAdapter;
import com.obronex.ysproject.adapter.LooperSecondLevelAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.SkuDialog;
import com.obronex.ysproject.entity.AmountBean;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.GoodsInfoBean;
import com.obronex.ysproject.entity.LoopOrderTypeBean;
import com.obronex.ysproject.entity.LooperTitleBean;
import com.obronex.ysproject.ui.order.SearchActivity;
import com.obronex.ysproject.ui.order.ShopCarActivity;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.utils.manager.CenterLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NewLooperListActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.sort_back)
    FrameLayout sortBack;
    @BindView(R.id.new_first_level)
    RecyclerView newFirstLevel;
    @BindView(R.id.new_second_level)
    RecyclerView newSecondLevel;
    @BindView(R.id.new_looper_list)
    RecyclerView newLooperList;
    @BindView(R.id.sort_search)
    LinearLayout sortSearch;
    @BindView(R.id.car_nums)
    TextView carNums;
    @BindView(R.id.sort_shopcar_nums)
    FrameLayout sortShopcarNums;
    @BindView(R.id.sort_shopcar)
    FrameLayout sortShopcar;
    private String mParentId;

    /**
     * Flat product list backing listAdapter; a product's index here is its adapter position, which
     * onItemChildClick relies on when it reads mData.get(position).
     */
    private List<LoopOrderTypeBean.DataBean.DatasBean> mData = new ArrayList<>();
    /**
     * Product groups in server order, each tagged with the second-level id in category2; the flat
     * offset of group k is the sum of datas.size() for groups 0..k-1.
     */
    private List<LoopOrderTypeBean.DataBean> mDataPosition = new ArrayList<>();
    private List<LooperTitleBean.DataBean> mFirstLevelData = new ArrayList<>();
    /**
     * Backing list of the second-level adapter; it is cleared and refilled with the selected
     * category's children rather than replaced, so the adapter keeps seeing the same list object
     * and only needs a notify.
     */
    private List<LooperTitleBean.DataBean.ChildrenBean> mSecondLeveData = new ArrayList<>();

    private LooperFirstLevelAdapter firstLevelAdapter;
    private LooperSecondLevelAdapter secondLevelAdapter;
    private CenterLayoutManager sonmanager;
    private LinearLayoutManager manager;
    /**
     * Running offset shared by getProductList and onItemChildClick; each of them resets it to 0
     * before summing group sizes.
     */
    private int location;
    private LoopProductListAdapter listAdapter;
    private FrameLayout sortProductAddShare;
    /**
     * mGoodType, mSkuId, mGoosId and mNum carry the tapped product and chosen SKU across the
     * asynchronous SKU lookup into addShopCar, which reads them instead of taking parameters.
     */
    private String mGoodType;
    private String mSkuId;
    private String mGoosId;
    private String mNum;
    private SkuDialog skuDialog;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_new_looper_list;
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
        // A missing extra becomes "", and an empty parentId means the first top-level category is
        // selected by default.
        mParentId = getIntent().getStringExtra("parentId") == null ? "" : getIntent().getStringExtra("parentId");
        initViews();
        getLevelList();
        // The cart count is requested only when a login token is stored; otherwise the badge keeps
        // its layout visibility.
        if (!TextUtils.isEmpty(UserUtils.getInstance(this).getValue("LOGIN_TOKEN"))) {
            getShopCarNum();
        }
    }

    private void getShopCarNum() {
        // Shows the badge and writes the returned count; an empty count leaves a visible but blank
        // badge, and a failure leaves the badge untouched.
        RxNetWorkUtil.getCartGetNum(this, new HashMap<>(), new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                AmountBean amountBean = (AmountBean) entity;
                sortShopcarNums.setVisibility(View.VISIBLE);
                carNums.setText(TextUtils.isEmpty(amountBean.data) ? "" : amountBean.data);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private void initViews() {
        manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        newFirstLevel.setLayoutManager(manager);
        firstLevelAdapter = new LooperFirstLevelAdapter(mFirstLevelData, false);
        newFirstLevel.setAdapter(firstLevelAdapter);
        // The logo layout is attached to the first-level adapter as a footer, so it sits after the
        // last category.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_sort_showlogo_layout, null);
        firstLevelAdapter.addFooterView(headerView);
        firstLevelAdapter.setOnItemChildClickListener(this);

        sonmanager = new CenterLayoutManager(this);
        sonmanager.setOrientation(RecyclerView.HORIZONTAL);
        newSecondLevel.setLayoutManager(sonmanager);
        secondLevelAdapter = new LooperSecondLevelAdapter(mSecondLeveData);
        newSecondLevel.setAdapter(secondLevelAdapter);
        secondLevelAdapter.setOnItemChildClickListener(this);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        //设置RecyclerView动画时间
        defaultItemAnimator.setAddDuration(2000);
        defaultItemAnimator.setRemoveDuration(2000);
        newSecondLevel.setItemAnimator(defaultItemAnimator);

        // Must be a LinearLayoutManager subclass, because the scroll listener casts the list's
        // manager to LinearLayoutManager to find the last visible position.
        NewLooperLayoutManager layoutManager = new NewLooperLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        newLooperList.setLayoutManager(layoutManager);
        listAdapter = new LoopProductListAdapter(mData);
        newLooperList.setAdapter(listAdapter);
        listAdapter.setOnItemChildClickListener(this);
        newLooperList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //拖动状态
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:

                        if (newLooperList == null) {
                            return;
                        }
                        //获取最后一个可见的ItemPosition
                        LinearLayoutManager layoutManager = (LinearLayoutManager) newLooperList.getLayoutManager();
                        // The highlight follows the last visible product, so it changes when a
                        // group reaches the bottom of the viewport.
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                        // mlocation accumulates over every child of every category in tree order,
                        // and mLast is the size of the current child's group, so that child owns
                        // [mlocation - mLast, mlocation). Example: groups of 3 and 5 give ranges
                        // [0,3) and [3,8), and a last visible position of 4 selects the second
                        // child. This matches the flat list only when the groups arrive in the
                        // same order as the tree; a child with no group gets mLast 0 and an empty
                        // range.
                        int mlocation = 0;
                        int mLast = 0;
                        for (int i = 0; i < mFirstLevelData.size(); i++) {
                            for (int j = 0; j < mFirstLevelData.get(i).children.size(); j++) {
                                mLast = 0;
                                for (int k = 0; k < mDataPosition.size(); k++) {
                                    if (mFirstLevelData.get(i).children.get(j).id.equals(mDataPosition.get(k).category2)) {
                                        int size = mDataPosition.get(k).datas.size();
                                        mlocation += mDataPosition.get(k).datas.size();
                                        mLast = mDataPosition.get(k).datas.size();
                                    }
                                }
                                if (lastVisibleItemPosition >= mlocation - mLast && lastVisibleItemPosition < mlocation) {
                                    positionMethod(i, j);
                                }
                            }
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        //滑动状态
                        break;
                }
            }
        });
    }

    /**
     * Selects top-level index id and child index childId: clears every top-level flag, refills the
     * strip with that category's children, marks the one child and scrolls the strip so it comes
     * into view.
     */
    private void positionMethod(int id, int childId) {
        for (LooperTitleBean.DataBean dataBean : mFirstLevelData) {
            dataBean.isCheck = false;
        }
        mFirstLevelData.get(id).isCheck = true;
        mSecondLeveData.clear();
        mSecondLeveData.addAll(mFirstLevelData.get(id).children);
        for (LooperTitleBean.DataBean.ChildrenBean childrenBean : mSecondLeveData) {
            childrenBean.isSonCheck = false;
        }
        mSecondLeveData.get(childId).isSonCheck = true;
        sonmanager.smoothScrollToPosition(newSecondLevel, new RecyclerView.State(), childId);
        firstLevelAdapter.notifyDataSetChanged();
        secondLevelAdapter.notifyDataSetChanged();
    }

    /**
     * getProductList is started only from this success callback, since placing the product list
     * reads the selection made here.
     */
    private void getLevelList() {
        RxNetWorkUtil.getQueryAllCategorys(this, new HashMap<>(), new MyObserver(this,false) {
            @Override
            public void onSuccess(Object entity) {
                LooperTitleBean bean = (LooperTitleBean) entity;
                List<LooperTitleBean.DataBean> data = bean.data;
                mFirstLevelData.addAll(data);
                // With a parentId, only a matching category is checked and its first child marked;
                // if no id matches, nothing is selected and the strip stays empty.
                if (!TextUtils.isEmpty(mParentId)) {
                    for (int i = 0; i < mFirstLevelData.size(); i++) {
                        if (mFirstLevelData.get(i).id.equals(mParentId)) {
                            mFirstLevelData.get(i).isCheck = true;
                            mSecondLeveData.clear();
                            mSecondLeveData.addAll(mFirstLevelData.get(i).children);
                            if (mSecondLeveData != null && mSecondLeveData.size() > 0) {
                                mSecondLeveData.get(0).isSonCheck = true;
                            }
                        }
                    }
                } else {
                    mFirstLevelData.get(0).isCheck = true;
                    mSecondLeveData.clear();
                    mSecondLeveData.addAll(mFirstLevelData.get(0).children);
                    if (mSecondLeveData != null && mSecondLeveData.size() > 0) {
                        mSecondLeveData.get(0).isSonCheck = true;
                    }
                }
                firstLevelAdapter.notifyDataSetChanged();
                secondLevelAdapter.notifyDataSetChanged();
                getProductList();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private void getProductList() {
        RxNetWorkUtil.getQueryGoodsByCategory(this,new HashMap<>(),new MyObserver(this,false) {
            @Override
            public void onSuccess(Object entity) {
                // Offset scan: every group before the one matching id adds its size to location,
                // and the match scrolls to the sum. Example: groups of 4, 2 and 3 with id on the
                // second give a scroll to position 4; the later addition of 3 happens after the
                // scroll and has no effect.
                location = 0;
                LoopOrderTypeBean bean = (LoopOrderTypeBean) entity;
                List<LoopOrderTypeBean.DataBean> data = bean.data;
                mDataPosition.addAll(data); //位置
                for (int i = 0; i < data.size(); i++) {
                    mData.addAll(data.get(i).datas);
                }
                if(!TextUtils.isEmpty(mParentId)){
                    // Runs only when the strip was filled, so the parent category that was matched
                    // has at least one child for children.get(0).
                    if(mSecondLeveData.size() > 0){
                        String id = "";
                        for (int i = 0; i < mFirstLevelData.size(); i++) {
                            if(mParentId.equals(mFirstLevelData.get(i).id)){
                                id = mFirstLevelData.get(i).children.get(0).id;
                            }
                        }
                        for(int i = 0; i < mDataPosition.size(); i++){
                            if(id.equals(mDataPosition.get(i).category2)){
                                newLooperList.scrollToPosition(location);
                            }else{
                                location += mDataPosition.get(i).datas.size();
                            }
                        }
                    }
                    listAdapter.notifyDataSetChanged();
                } else {
                    listAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Reset so that each tap sums group sizes from the start of the list.
        location = 0;
        if (adapter instanceof LooperFirstLevelAdapter) {
            LooperTitleBean.DataBean dataBean = mFirstLevelData.get(position);
            if (view.getId() == R.id.item_sort_type_lay) {
                // The check tests the tapped item, so it returns on the first pass when that
                // category is already selected; a repeated tap changes nothing.
                for (LooperTitleBean.DataBean bean : mFirstLevelData) {
                    if (dataBean.isCheck) {
                        return;
                    }
                    bean.isCheck = false;
                }
                dataBean.isCheck = true;
                mSecondLeveData.clear();
                mSecondLeveData.addAll(mFirstLevelData.get(position).children);
                for (LooperTitleBean.DataBean.ChildrenBean childrenBean : mSecondLeveData) {
                    childrenBean.isSonCheck = false;
                }
                if (mSecondLeveData != null && mSecondLeveData.size() > 0) {
                    mSecondLeveData.get(0).isSonCheck = true;
                }
                // Scrolls to the group of the tapped category's first child. A category with no
                // children leaves the list where it is.
                for (int i = 0; i < mDataPosition.size() && mSecondLeveData.size() > 0; i++) {
                    if (mFirstLevelData.get(position).children.get(0).id.equals(mDataPosition.get(i).category2)) {
                        newLooperList.scrollToPosition(location);
                    } else {
                        location += mDataPosition.get(i).datas.size();
                    }

                }

                firstLevelAdapter.notifyDataSetChanged();
                secondLevelAdapter.notifyDataSetChanged();
                listAdapter.notifyDataSetChanged();
            }
        } else if (adapter instanceof LooperSecondLevelAdapter) {

            LooperTitleBean.DataBean.ChildrenBean childrenBean = mSecondLeveData.get(position);
            for (LooperTitleBean.DataBean.ChildrenBean bean : mSecondLeveData) {
                if (childrenBean.isSonCheck) {
                    return;
                }
                bean.isSonCheck = false;
            }
            childrenBean.isSonCheck = true;
            // Brings the tapped child into view in the strip before the product list is scrolled
            // to its group.
            sonmanager.smoothScrollToPosition(newSecondLevel, new RecyclerView.State(), position);
            // Same offset scan as for a top-level tap, matched against the tapped child's id
            // instead of the first child's.
            for (int i = 0; i < mDataPosition.size(); i++) {
                if (mSecondLeveData.get(position).id.equals(mDataPosition.get(i).category2)) {
                    newLooperList.scrollToPosition(location);
                } else {
                    location += mDataPosition.get(i).datas.size();
                }
            }
            secondLevelAdapter.notifyDataSetChanged();
            listAdapter.notifyDataSetChanged();
        } else if (adapter instanceof LoopProductListAdapter) {
            LoopOrderTypeBean.DataBean.DatasBean datasBean = mData.get(position);
            // Logs the tapped product as JSON on every product tap.
            Log.e("mData",new Gson().toJson(mData.get(position)));
            switch (view.getId()) {
                case R.id.sort_product_lay:
                    // The detail screen receives the product id under the key "foodsId" through
                    // mBundle, which skipActivity reads.
                    mBundle = new Bundle();
                    mBundle.putString("foodsId", datasBean.id);
                    skipActivity(ProductDetileActivity.class);
                    break;
                case R.id.sort_product_add_shopcar:
                    // Stored before the lookup because addShopCar runs later from an asynchronous
                    // callback and reads these fields.
                    mGoosId = datasBean.id;
                    mGoodType = datasBean.type;
                    getSkuInfo(datasBean.id, mData.get(position).addCart);
                    break;

            }
        }
    }

    @Override
    @OnClick({R.id.sort_back,R.id.sort_search,R.id.sort_shopcar})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sort_back:
                finish();
                break;
            case R.id.sort_search:
                // Search opens with an empty term and request code 1100; onActivityResult
                // refreshes the cart badge when it returns.
                mBundle = new Bundle();
                mBundle.putString("searchword", "");
                skipActivity(SearchActivity.class, 1100);
                break;
            case R.id.sort_shopcar:
                skipActivity(ShopCarActivity.class);
                break;
        }
    }

    /**
     * Chooses the SKU by count: exactly one is added directly with default quantity, several open
     * SkuDialog and either confirm callback adds the chosen SKU and quantity, and none adds with
     * an empty SKU id.
     */
    private void getSkuInfo(String goosId, boolean addCart) {
        Map<String, String> map = new HashMap<>();
        map.put("goodId", goosId);
        RxNetWorkUtil.getSkuInfo(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                GoodsInfoBean bean = (GoodsInfoBean) entity;
                if (bean.data.skuInfos.size() == 1) {
                    mSkuId = bean.data.skuInfos.get(0).id;
                    // mNum is cleared so a quantity left from an earlier dialog is not reused;
                    // addShopCar turns the empty value into "1".
                    mNum = "";
                    addShopCar();
                } else if (bean.data.skuInfos.size() > 1) {
                    skuDialog = new SkuDialog(NewLooperListActivity.this, bean.data, bean.data.skuInfos, "", false, "", true, false, null) {
                        @Override
                        public void onSkuSelect(String skuId, String num, String skuName, String price, String image) {
                            mSkuId = skuId;
                            mNum = num;
                            addShopCar();
                        }

                        @Override
                        public void onSkuSelectAddShop(String skuId, String num) {
                            mSkuId = skuId;
                            mNum = num;
                            addShopCar();
                        }

                        @Override
                        public void checkSkuName(GoodsInfoBean.DataBean.SkuInfosBean skuInfosBean) {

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
        // Empty SKU and quantity are normalized here, so a product without SKUs is sent with skuId
        // "" and num "1".
        map.put("skuId", TextUtils.isEmpty(mSkuId) ? "" : mSkuId);
        map.put("num", TextUtils.isEmpty(mNum) ? "1" : mNum);
        RxNetWorkUtil.getAddShopCar(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                Toaster.show("加入购物车成功");
                // The badge is refetched from the server rather than incremented locally, so it
                // shows the server's count after the add.
                getShopCarNum();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the badge for every returning screen, whatever the request and result codes,
        // because the cart may have changed there.
        getShopCarNum();
    }
}
