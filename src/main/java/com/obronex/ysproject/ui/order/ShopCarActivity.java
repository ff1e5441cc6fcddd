/*
 * Runs the shopping-cart screen: valid items grouped by shop fill the main list, whose footers
 * hold the invalid-item list and a two-column recommendation grid. getData rebuilds mShopCarData
 * and mloseDate from the server and resets the bottom bar. Each change the server must apply
 * (quantity, SKU, delete, move to favorites, clear invalid) goes through RxNetWorkUtil, and its
 * callback either reloads through getData or reprices the selection through totalGoodsAmount.
 * Selection lives in each item's isCheck flag, mirrored by mCheckAll and the select-all icon,
 * while goodIds gathers comma-terminated ids of checked items. Checkout serialises the checked
 * items per shop into JSON for ConfirmOrderActivity, and returning from any started screen reloads
 * the cart.
 */
package com.obronex.ysproject.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.GuessYourLikeAdapter;
import com.obronex.ysproject.adapter.ShopCarLoseProductAdapter;
import com.obronex.ysproject.adapter.ValidGroupsAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.ChangeShopCarNumDialog;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.dialog.SkuNewDialog;
import com.obronex.ysproject.entity.AmountBean;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.GoodsInfoBean;
import com.obronex.ysproject.entity.NewUserBean;
import com.obronex.ysproject.entity.ShopCarBean;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.ui.sort.looper.NewLooperListActivity;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.NoDefaultItemAnimator;
import com.obronex.ysproject.utils.observer.LoginObserverManager;
import com.obronex.ysproject.utils.observer.ObserverListener;
import com.obronex.ysproject.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Receives child clicks from three adapters, login messages from LoginObserverManager, and row
 * button callbacks from ValidGroupsAdapter, which name an item by outer (index of the shop group
 * in mShopCarData) and inner (index in that group's valids).
 */
public class ShopCarActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener, ObserverListener, ValidGroupsAdapter.BtnListener {
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.shopcar_list)
    RecyclerView shopcarList;
    @BindView(R.id.shopcar_manager_text)
    TextView shopcarManagerText;
    @BindView(R.id.shopcar_manager)
    FrameLayout shopcarManager;
    @BindView(R.id.shopcar_choose_icon)
    ImageView shopcarChooseIcon;
    @BindView(R.id.shopcar_choose_text)
    TextView shopcarChooseText;
    @BindView(R.id.shopcar_choose_all)
    LinearLayout shopcarChooseAll;
    @BindView(R.id.shopcar_amount_price)
    TextView shopcarAmountPrice;
    @BindView(R.id.shopcar_pay)
    FrameLayout shopcarPay;
    /**
     * Total-and-pay bar; it and shopcarDeleteLay below are shown one at a time, swapped by the
     * manager button and reset to this bar by getData.
     */
    @BindView(R.id.shopcar_totel)
    LinearLayout shopcarTotel;
    @BindView(R.id.shopcar_add_favorite)
    FrameLayout shopcarAddFavorite;
    @BindView(R.id.shopcar_delete)
    FrameLayout shopcarDelete;
    @BindView(R.id.shopcar_delete_lay)
    LinearLayout shopcarDeleteLay;
    /**
     * Whole bottom bar, hidden by getData when there are no valid items.
     */
    @BindView(R.id.shaopcar_buttom_lay)
    RelativeLayout shaopcarButtomLay;

    /**
     * Wraps mShopCarData directly, so code mutates that list and then notifies this adapter.
     */
    private ValidGroupsAdapter validGroupsAdapter;
    private GuessYourLikeAdapter likeAdapter;
    /**
     * view is the recommendation title header, loseView the footer holding the invalid-item list,
     * emptyView the header shown when both valid and invalid lists are empty.
     */
    private View view, loseView, emptyView;
    private FrameLayout emptyBtn;
    private RecyclerView loseList;
    private ShopCarLoseProductAdapter loseAdapter;
    /**
     * checkNum carries the new quantity from the quantity listeners into addGoodsNum, which reads
     * it when building the request. goodIds is a shared buffer of ids each followed by a comma and
     * is cleared before every collection pass.
     */
    private String checkNum, limitNum, mNum, mGoodId, mType, goodIds, mCarId, mSkuId;
    private String mCheckSkuName;

    /**
     * Shared with validGroupsAdapter; index positions here are the outer indices the row callbacks
     * pass in.
     */
    private List<BaseEntity.ValidGroups> mShopCarData = new ArrayList<>();
    private List<NewUserBean.DataBean> mYouLike = new ArrayList<>();
    /**
     * Backing list of loseAdapter: element 0 is always a placeholder with itemType 0, then the
     * invalid items with itemType 1.
     */
    private List<ShopCarBean> mloseDate = new ArrayList<>();
    /**
     * True only while every valid item is checked; it decides whether the select-all button checks
     * or unchecks everything.
     */
    private boolean mCheckAll = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        // Inflated without a parent so it can be attached as an adapter header later; its button
        // click reaches onClick below.
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyBtn = emptyView.findViewById(R.id.empty_button);
        emptyBtn.setOnClickListener(this);
        // Paired with the unregistration in onDestroy so login messages stop once the screen is
        // gone.
        LoginObserverManager.getInstance().registrationObserver(this);
        //购物车列表初始化
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        shopcarList.setLayoutManager(linearLayoutManager);
        validGroupsAdapter = new ValidGroupsAdapter(mShopCarData);
        shopcarList.setAdapter(validGroupsAdapter);
        // The refresh helpers cast the item animator to SimpleItemAnimator, so this animator must
        // be one.
        shopcarList.setItemAnimator(new NoDefaultItemAnimator());
        loseView = LayoutInflater.from(this).inflate(R.layout.item_deactivation_recycleview_round_layout, null);
        View recyLayout = LayoutInflater.from(this).inflate(R.layout.item_simple_recycleview_layout, null);
        // Footer order is invalid list first, then recommendations; getData re-adds loseView at
        // index 0 to keep that order.
        validGroupsAdapter.addFooterView(loseView);
        validGroupsAdapter.addFooterView(recyLayout);
        validGroupsAdapter.setOnItemChildClickListener(this);
        validGroupsAdapter.onClickBtn(this);

        // The invalid-item list is nested inside the loseView footer rather than being a row type
        // of the cart adapter.
        loseList = loseView.findViewById(R.id.simaple_list);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        loseList.setLayoutManager(llm);
        loseAdapter = new ShopCarLoseProductAdapter(mloseDate);
        loseList.setAdapter(loseAdapter);
        loseAdapter.setOnItemChildClickListener(this);

        loseAdapter.notifyDataSetChanged();

        //猜你喜欢列表初始化
        RecyclerView simpleRecyclerView = recyLayout.findViewById(R.id.simaple_list);
        // Two columns of varying height for the recommendation cards.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        simpleRecyclerView.setLayoutManager(manager);
        likeAdapter = new GuessYourLikeAdapter(mYouLike);
        simpleRecyclerView.setAdapter(likeAdapter);
        view = LayoutInflater.from(this).inflate(R.layout.item_shopcar_guess_youlike_title_layout, null);
        // The title is a header of the recommendation grid, so it scrolls with it.
        likeAdapter.addHeaderView(view);
        likeAdapter.setOnItemChildClickListener(this);
        likeAdapter.notifyDataSetChanged();
        // The cart and recommendation requests are independent and may complete in either order.
        getData();
        guessYouLike();
    }

    //请求购物车数据
    private void getData() {
        // On success this replaces both lists, rebuilds headers and footers, and returns the
        // bottom bar to its default unselected state.
        RxNetWorkUtil.getGroups(this, new HashMap(), new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                // The price starts at zero because mCheckAll is reset below and no total is
                // requested here.
                shopcarAmountPrice.setText("¥" + "0.00");
                BaseEntity baseEntity = (BaseEntity) entity;
                if (mShopCarData != null) {
                    mShopCarData.clear();
                }
                mShopCarData.addAll(baseEntity.data.validGroups);
                // Placeholder row for the invalid section; with invalids [A, B], mloseDate becomes
                // [placeholder(0), A(1), B(1)].
                ShopCarBean inActivo = new ShopCarBean();
                inActivo.itemType = 0;
                if (mloseDate != null) {
                    mloseDate.clear();
                }
                mloseDate.add(inActivo);
                //处理失效商品列表数据
                if (baseEntity.data.invalids.size() < 1) {
                    validGroupsAdapter.removeFooterView(loseView);
                } else if (loseView.getParent() == null) {
                    validGroupsAdapter.addFooterView(loseView, 0);
                }
                for (ShopCarBean invalids : baseEntity.data.invalids) {
                    invalids.itemType = 1;
                    mloseDate.add(invalids);
                }
                //处理空页面
                if (mShopCarData.size() < 1) {
                    if (baseEntity.data.invalids.size() < 1) {
                       if (view.getParent() != null) {
                           validGroupsAdapter.removeAllHeaderView();
                       }
                       validGroupsAdapter.addHeaderView(emptyView);
                       emptyBtn.setVisibility(View.VISIBLE);
                    } else {
                        validGroupsAdapter.removeAllHeaderView();
                    }
                    shaopcarButtomLay.setVisibility(View.GONE);
                    shopcarManager.setVisibility(View.INVISIBLE);
                } else {
                    validGroupsAdapter.removeAllHeaderView();
                    shaopcarButtomLay.setVisibility(View.VISIBLE);
                    shopcarManager.setVisibility(View.VISIBLE);
                }
                // Leaves manage mode: the total bar is shown, the delete bar hidden and the
                // manager text set back to the label that onClicks treats as entering manage mode.
                shopcarTotel.setVisibility(View.VISIBLE);
                shopcarDeleteLay.setVisibility(View.GONE);
                shopcarManagerText.setText("管理");
                mCheckAll = false;
                shopcarChooseText.setTextColor(ContextCompat.getColor(ShopCarActivity.this, R.color.color_333333));
                shopcarChooseIcon.setImageResource(R.mipmap.ic_shopcar_unchoose);
                carlistRefrsh();
                lostListRefrsh();
            }

            @Override
            public void onFailure(Throwable throwable, String error) {

            }
        });
    }

    //刷新失效列表
    private void lostListRefrsh() {
        ((SimpleItemAnimator) loseList.getItemAnimator()).setSupportsChangeAnimations(false);
        // setHasStableIds throws once an adapter has registered observers, so it is called only
        // while none are; after the list is attached this is skipped.
        if (!loseAdapter.hasObservers())
            loseAdapter.setHasStableIds(true);
        loseAdapter.notifyDataSetChanged();
    }

    //请求猜你喜欢数据
    private void guessYouLike() {
        Map<String, String> params = new HashMap<>();
        // Tells the recommendation request which screen is asking.
        params.put("recommendType", "shopping_cart");
        RxNetWorkUtil.getHotSearch(this, params, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                NewUserBean userBean = (NewUserBean) entity;
                // Appends to mYouLike; this request is made only from init, so the list is filled
                // once per screen.
                mYouLike.addAll(userBean.data);
                likeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable throwable, String error) {

            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Recommendation card clicks open product detail with the card's id under the key foodsId.
        if (adapter instanceof GuessYourLikeAdapter) {
            switch (view.getId()) {
                case R.id.guess_youlike_item:
                    mBundle = new Bundle();
                    mBundle.putString("foodsId", mYouLike.get(position).id);
                    skipActivity(ProductDetileActivity.class, 1010);
                    break;
            }
        } else if (adapter instanceof ShopCarLoseProductAdapter) {
            // position indexes mloseDate directly, so index 0 refers to the placeholder row.
            ShopCarBean data = mloseDate.get(position);
            switch (view.getId()) {
                // Detail extras channelId, busData and busType are added only when non-empty.
                case R.id.lost_item: //失效商品跳转详情
                    mBundle = new Bundle();
                    mBundle.putString("foodsId", data.goodId);
                    if (!TextUtils.isEmpty(data.channelId)){
                        mBundle.putString("channelId", data.channelId);
                    }
                    if (!TextUtils.isEmpty(data.busData)) {
                        mBundle.putString("busData", data.busData);
                    }
                    if (!TextUtils.isEmpty(data.busType)){
                        mBundle.putString("busType", data.busType);
                    }
                    skipActivity(ProductDetileActivity.class, 1010);
                    break;
                case R.id.shopcar_lose_product:
                    //清空失效商品
                    CommonDailog commonDailog = new CommonDailog(this, "", "我再想想", "确认删除", "确定清空失效宝贝吗？", false) {
                        @Override
                        public void onResult(String type) {
                            clearInvalid();
                            dismiss();
                        }

                        @Override
                        public void onCancel() {

                        }
                    };
                    commonDailog.show();
                    break;
            }
        }
    }

    /**
     * 修改SkuName
     */
    private void changeSkuName(Map<String, String> params) {
        // After the server moves the cart row to the new SKU, the whole cart is reloaded so prices
        // and groups reflect it.
        RxNetWorkUtil.getUpdateSku(this, params, new MyObserver(this,false) {
            @Override
            public void onSuccess(Object entity) {
                 goodIds = "";
                 getData();
            }

            @Override
            public void onFailure(Throwable throwable, String error) {

            }
        });
    }

    /**
     * 清空失效商品列表数据
     */
    private void clearInvalid() {
        // On success the invalid list is emptied locally at once, then getData rebuilds
        // everything, including the footer removal when no invalids are left.
        RxNetWorkUtil.getClearInvalid(this, new HashMap(), new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                mloseDate.clear();
                loseAdapter.notifyDataSetChanged();
                getData();
                Toaster.show("清空成功");
            }

            @Override
            public void onFailure(Throwable throwable, String error) {

            }
        });
    }

    /**
     * 修改商品数量
     */
    private void addGoodsNum(int outer, int inner) {
        // The item's num has already been set to checkNum by the caller, so the list shows the new
        // quantity before the server answers.
        goodIds = "";
        Map<String, String> params = new HashMap<>();
        params.put("id", mShopCarData.get(outer).valids.get(inner).id);
        params.put("num", checkNum);
        RxNetWorkUtil.getUpadateNums(this, params, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                AmountBean baseEntity = (AmountBean) entity;
                // Any text in the response data is shown to the user as-is.
                if (!TextUtils.isEmpty(baseEntity.data)) {
                    Toaster.show(baseEntity.data);
                }
                //收集已选商品
                goodIds = "";
                for (BaseEntity.ValidGroups checkList : mShopCarData) {
                    for (ShopCarBean checkChild : checkList.valids) {
                        if (checkChild.isCheck) {
                            goodIds = goodIds + checkChild.id + ",";
                        }
                    }
                }
                // With nothing checked no total is requested and the displayed price is left as it
                // was.
                if (TextUtils.isEmpty(goodIds)) return;
                totalGoodsAmount(goodIds);
            }

            @Override
            public void onFailure(Throwable throwable, String error) {
                // Reloading on failure replaces the locally changed num with the server's value.
                getData();
            }
        });
    }

    /**
     * 删除购物车多条商品
     */
    private void deleteGoods(String checkIds, HashSet<ShopCarBean> selectList) {
        // cartIds is the comma-joined id list, e.g. "12,34"; the cart is reloaded afterwards
        // rather than edited locally.
        Map<String, String> params = new HashMap<>();
        params.put("cartIds", checkIds);
        RxNetWorkUtil.getDeleteCarGoods(this, params, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                getData();
            }

            @Override
            public void onFailure(Throwable throwable, String error) {

            }
        });
    }

    //刷新购物车列表
    private void carlistRefrsh() {
        ((SimpleItemAnimator) shopcarList.getItemAnimator()).setSupportsChangeAnimations(false);
        // Same guard as in lostListRefrsh: setHasStableIds is skipped once observers exist.
        if (!validGroupsAdapter.hasObservers())
            validGroupsAdapter.setHasStableIds(true);
        validGroupsAdapter.notifyDataSetChanged();
    }

    /**
     * 删除单条商品
     */
    private void deleteGood(int outerPosition, ShopCarBean itemData) {
        Map<String, String> params = new HashMap<>();
        params.put("cartIds", itemData.id);
        RxNetWorkUtil.getDeleteCarGoods(this, params, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                // A group whose only item is deleted is removed entirely, so no shop header
                // remains without items; otherwise just the item leaves its group.
                if (mShopCarData.get(outerPosition).valids.size() == 1) {
                    mShopCarData.remove(outerPosition);
                } else {
                    mShopCarData.get(outerPosition).valids.remove(itemData);
                }
                goodIds = "";
                // When the cart still has items it is repriced and redrawn locally; when it is now
                // empty getData rebuilds the empty state.
                if (mShopCarData.size() > 0) {
                    //重新收集已选商品
                    if (mCheckAll) {
                        for (BaseEntity.ValidGroups checkList : mShopCarData) {
                            for (ShopCarBean checkChild : checkList.valids) {
                                if (checkChild.isCheck) {
                                    goodIds = goodIds + checkChild.id + ",";
                                }
                            }
                        }
                        //结算总价钱
                        if (TextUtils.isEmpty(goodIds)) return;
                        totalGoodsAmount(goodIds);

                    } else {
                        // count tells whether anything is still checked; with none the price is
                        // set to zero instead of calling totalGoodsAmount, which needs a non-empty
                        // id string.
                        int count = 0;
                        for (BaseEntity.ValidGroups checkList : mShopCarData) {
                            for (ShopCarBean checkChild : checkList.valids) {
                                if (checkChild.isCheck) {
                                    goodIds = goodIds + checkChild.id + ",";
                                    count++;
                                }
                            }
                        }
                        if (count > 0) {
                            totalGoodsAmount(goodIds);
                        } else {
                            shopcarAmountPrice.setText("¥" + "0.00");
                        }

                    }
                    carlistRefrsh();
                } else {
                    getData();
                }

            }

            @Override
            public void onFailure(Throwable throwable, String error) {

            }
        });
    }

    /**
     * 请求商品价格金额
     */
    private void totalGoodsAmount(String goodId) {
        // Strips the trailing comma left by the collection loops, e.g. "12,34," becomes "12,34";
        // an empty string would make substring throw, so every caller checks for ids first.
        String goods = goodId.substring(0, goodId.length() - 1);
        Map<String, String> params = new HashMap<>();
        params.put("ids", goods);
        RxNetWorkUtil.getAmount(this, params, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                AmountBean amountBean = (AmountBean) entity;
                // The server's amount is formatted by CommonUtils.formatPrice before display.
                shopcarAmountPrice.setText(CommonUtils.formatPrice(amountBean.data));
            }

            @Override
            public void onFailure(Throwable throwable, String error) {

            }
        });
    }

    @OnClick({R.id.common_back, R.id.shopcar_manager, R.id.shopcar_choose_all, R.id.shopcar_pay, R.id.shopcar_add_favorite, R.id.shopcar_delete})
    public void onClicks(View view) {
        // Clears the shared buffer so each button's collection starts empty.
        goodIds = "";
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.shopcar_manager:
                //更改页面样式
                if ("管理".contains(shopcarManagerText.getText())) {
                    shopcarTotel.setVisibility(View.GONE);
                    shopcarDeleteLay.setVisibility(View.VISIBLE);
                    shopcarManagerText.setText("完成");
                    // Re-derives mCheckAll and the select-all icon from the items' isCheck flags
                    // after switching modes.
                    changeCheckes();

                } else if ("完成".contains(shopcarManagerText.getText())) {
                    shopcarTotel.setVisibility(View.VISIBLE);
                    shopcarDeleteLay.setVisibility(View.GONE);
                    shopcarManagerText.setText("管理");
                    changeCheckes();
                }

                break;
            case R.id.shopcar_choose_all:
                //购物车选择全选
                goodIds = "";
                for (BaseEntity.ValidGroups chooseAll : mShopCarData) {
                    for (ShopCarBean itemChild : chooseAll.valids) {
                        // Every item is set to the opposite of the current mCheckAll, so one press
                        // checks all and the next unchecks all.
                        if (mCheckAll) {
                            itemChild.isCheck = false;
                        } else {
                            itemChild.isCheck = true;
                        }
                    }
                }
                // Checking all requests the total for every id; unchecking all just shows zero
                // without a request.
                if (!mCheckAll) {
                    shopcarChooseIcon.setImageResource(R.mipmap.ic_shopcar_choose);
                    shopcarChooseText.setTextColor(ContextCompat.getColor(ShopCarActivity.this, R.color.color_02C5BB));
                    mCheckAll = true;
                    //收集已选商品
                    for (BaseEntity.ValidGroups checkList : mShopCarData) {
                        for (ShopCarBean checkChild : checkList.valids) {
                            if (checkChild.isCheck) {
                                goodIds = goodIds + checkChild.id + ",";
                            }
                        }
                    }
                    //结算总价钱
                    if (TextUtils.isEmpty(goodIds)) return;
                    totalGoodsAmount(goodIds);
                } else if (mCheckAll) {
                    shopcarChooseText.setTextColor(ContextCompat.getColor(ShopCarActivity.this, R.color.color_333333));
                    shopcarChooseIcon.setImageResource(R.mipmap.ic_shopcar_unchoose);
                    mCheckAll = false;
                    shopcarAmountPrice.setText("¥" + "0.00");
                }
                carlistRefrsh();
                break;
            case R.id.shopcar_pay:
                // Checkout proceeds only if at least one item is checked; topay itself does not
                // check.
                int allcount = 0;
                for (BaseEntity.ValidGroups checkList : mShopCarData) {
                    for (ShopCarBean checkChild : checkList.valids) {
                        if (checkChild.isCheck) {
                            allcount++;
                        }
                    }
                }
                if (allcount > 0) {
                    topay();
                }else {
                    Toaster.show("请选择商品");
                }

                break;
            case R.id.shopcar_add_favorite:
                // Collects checked items and their ids; the ids without the trailing comma are
                // sent to favorites.
                HashSet<ShopCarBean> selectSet = new HashSet<>();
                for (BaseEntity.ValidGroups checkList : mShopCarData) {
                    for (ShopCarBean checkChild : checkList.valids) {
                        if (checkChild.isCheck) {
                            selectSet.add(checkChild);
                            goodIds = goodIds + checkChild.id + ",";
                        }
                    }
                }
                if (!TextUtils.isEmpty(goodIds)) {
                    String goods = goodIds.substring(0, goodIds.length() - 1);
                    addShopFavorite(goods, selectSet);
                } else {
                    Toaster.show("请选择商品");
                }
                break;
            case R.id.shopcar_delete:
                //购物车删除提示
                CommonDailog commonDailog = new CommonDailog(this, "", "取消删除", "确认删除", "确认删除宝贝吗？", false) {
                    @Override
                    public void onResult(String type) {
                        HashSet<ShopCarBean> selectList = new HashSet<>();
                        for (BaseEntity.ValidGroups checkList : mShopCarData) {
                            for (ShopCarBean checkChild : checkList.valids) {
                                if (checkChild.isCheck) {
                                    selectList.add(checkChild);
                                    goodIds = goodIds + checkChild.id + ",";
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(goodIds)) {
                            String checkIds = goodIds.substring(0, goodIds.length() - 1);
                            deleteGoods(checkIds, selectList);
                        } else {
                            Toaster.show("请选择删除商品");
                        }
                        dismiss();
                    }

                    @Override
                    public void onCancel() {

                    }
                };
                commonDailog.show();

                // Runs right after show, before the user answers, and resets the bar only when the
                // cart already has no valid items.
                if (mShopCarData.size() == 0) {
                    shopcarManagerText.setText("管理");
                    shopcarChooseText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
                    shopcarDeleteLay.setVisibility(View.GONE);
                    shopcarTotel.setVisibility(View.VISIBLE);
                    shopcarChooseIcon.setImageResource(R.mipmap.ic_shopcar_unchoose);
                }

                break;
        }

    }

    /**
     * 加入到收藏夹
     */
    private void addShopFavorite(String goods, HashSet<ShopCarBean> selectSet) {

        // ids is a single id or a comma-joined list; after success the cart is reloaded so moved
        // items disappear.
        Map<String, String> parmas = new HashMap<>();
        parmas.put("ids", goods);
        RxNetWorkUtil.shopCartoCollect(this, parmas, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                mShopCarData.remove(selectSet);
                goodIds = "";
                Toaster.show("移入收藏夹成功");
                getData();
            }

            @Override
            public void onFailure(Throwable throwable, String error) {

            }
        });
    }

    //购物车选择条件切换
    private void changeCheckes() {
        // count is the number of valid items, count_all the number checked.
        int count = 0;
        int count_all = 0;
        //统计商品总数与已选数量
        for (BaseEntity.ValidGroups checkList : mShopCarData) {
            for (ShopCarBean checkChild : checkList.valids) {
                count++;
                if (checkChild.isCheck) {
                    count_all++;
                }
            }
        }
        // With an empty cart both counts are 0, so this branch is taken and mCheckAll becomes
        // true.
        if (count == count_all) {
            shopcarChooseText.setTextColor(ContextCompat.getColor(ShopCarActivity.this, R.color.color_02C5BB));
            mCheckAll = true;
            shopcarChooseIcon.setImageResource(R.mipmap.ic_shopcar_choose);
        } else {
            mCheckAll = false;
            shopcarChooseText.setTextColor(ContextCompat.getColor(ShopCarActivity.this, R.color.color_333333));
            shopcarChooseIcon.setImageResource(R.mipmap.ic_shopcar_unchoose);
        }
    }

    //购物车去支付
    private void topay() {
        // Produces JSON such as
        // {"orders":[{"details":[{"saleShopId":..,"skuId":..,"buyNum":..,...}]}]}, one order per
        // shop group.
        List<Map<String, Object>> orders = new ArrayList<>();
        //按店铺组装已选商品
        for (BaseEntity.ValidGroups checkList : mShopCarData) {
            // Each shop group adds an order, including groups with no checked item, whose details
            // list is empty.
            List<Map<String, Object>> details = new ArrayList<>();
            Map<String, Object> order = new HashMap<>();
            for (ShopCarBean checkChild : checkList.valids) {
                if (checkChild.isCheck) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("saleShopId",checkList.shopId);
                    data.put("skuId",checkChild.skuId);
                    data.put("goodId",checkChild.goodId);
                    data.put("buyNum",checkChild.num);
                    data.put("cartId",checkChild.id);
                    data.put("goodType",checkChild.goodType);
                    // busType and busData are included only when not null.
                    if (checkChild.busType != null){
                        data.put("busType",checkChild.busType);
                    }
                    if (checkChild.busData != null){
                        data.put("busData",checkChild.busData);
                    }
                    details.add(data);
                }
            }
            order.put("details",details);
            orders.add(order);
        }
        Map<String,Object> parmes = new HashMap<>();
        parmes.put("orders",orders);
        Gson gson = new Gson();
        String jsonStr = gson.toJson(parmes);
        mBundle = new Bundle();
        mBundle.putString("from","car");
        mBundle.putString("map",jsonStr);
        // The cart is reloaded in onActivityResult when this screen returns.
        skipActivity(ConfirmOrderActivity.class, 1100);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_shop_car;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and @OnClick handler to this activity's views.
        ButterKnife.bind(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, whatever its request code, clears and reloads the cart so quantities and
        // removals made elsewhere show up.
        mShopCarData.clear();
        validGroupsAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onClick(View v) {
        // Only emptyBtn is given this listener in this class, so this opens NewLooperListActivity
        // from the empty-cart view.
        skipActivity(NewLooperListActivity.class);
    }

    @Override
    public void update(String msg) {
        Log.e("aa",getClass().getSimpleName()+"----------接受登陆后消息---------->>>>>"+msg);
        if (TextUtils.isEmpty(msg))return;
        // Only the exact message "loginSuccess" reloads the cart; empty or other messages are
        // ignored.
        if (msg.equals("loginSuccess")){
            mShopCarData.clear();
            validGroupsAdapter.notifyDataSetChanged();
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginObserverManager.getInstance().unregistrationObserver(this);
    }

    @Override
    public void chooseListener(int outer, int inner) {
        // Toggles one item, then recounts all items to update the select-all state and the total.
        ShopCarBean cartItemBean = mShopCarData.get(outer).valids.get(inner);
        cartItemBean.isCheck = !cartItemBean.isCheck;
        int count = 0, checkCount = 0;
        String validIds = "";

        for (BaseEntity.ValidGroups data : mShopCarData) {
            for (ShopCarBean children : data.valids) {
                count++;
                if (children.isCheck) {
                    checkCount++;
                    validIds = validIds + children.id + ",";
                }
            }
        }
        // Example: 3 items with 2 checked gives count 3 and checkCount 2, so select-all is cleared
        // and "a,b," is sent for pricing.
        if (count == checkCount) {
            shopcarChooseText.setTextColor(ContextCompat.getColor(ShopCarActivity.this, R.color.color_02C5BB));
            mCheckAll = true;
            shopcarChooseIcon.setImageResource(R.mipmap.ic_shopcar_choose);
        } else {
            mCheckAll = false;
            shopcarChooseText.setTextColor(ContextCompat.getColor(ShopCarActivity.this, R.color.color_333333));
            shopcarChooseIcon.setImageResource(R.mipmap.ic_shopcar_unchoose);
        }
        // With nothing checked the price is zeroed locally, because totalGoodsAmount cannot take
        // an empty string.
        if (TextUtils.isEmpty(validIds)) {
            shopcarAmountPrice.setText("¥ 0.00");
        } else {
            totalGoodsAmount(validIds);
        }
        ((SimpleItemAnimator) shopcarList.getItemAnimator()).setSupportsChangeAnimations(false);
        if (!validGroupsAdapter.hasObservers())
            validGroupsAdapter.setHasStableIds(true);
        // Only the group row at outer is redrawn, so other groups keep their state without a full
        // refresh.
        validGroupsAdapter.notifyItemChanged(outer);

    }

    @Override
    public void collectListener(int outer, int inner) {
        // A single item goes through the same favorites call as the batch button, with its id as
        // the only entry.
        ShopCarBean cartItemBean = mShopCarData.get(outer).valids.get(inner);
        HashSet<ShopCarBean> selectSet = new HashSet<>();
        selectSet.add(cartItemBean);
        addShopFavorite(cartItemBean.id, selectSet);
    }

    @Override
    public void deleteListener(int outer, int inner) {
        // Captured before the dialog opens so the confirmed deletion acts on this item even if the
        // dialog waits.
        final ShopCarBean cartItemBean = mShopCarData.get(outer).valids.get(inner);
        //删除购物车商品提示
        CommonDailog commonDailog = new CommonDailog(this, "", "取消删除", "确认删除", "确认删除宝贝吗？", false) {
            @Override
            public void onResult(String type) {
                deleteGood(outer, cartItemBean);
                dismiss();
            }

            @Override
            public void onCancel() {

            }
        };
        commonDailog.show();
    }

    @Override
    public void addNumListener(int outer, int inner) {
        final ShopCarBean itemBean = mShopCarData.get(outer).valids.get(inner);
        // num is a decimal string; "3" becomes "4". A non-numeric value makes parseInt throw.
        checkNum = itemBean.num;
        checkNum = Integer.parseInt(checkNum) + 1 + "";
        itemBean.num = checkNum;
        addGoodsNum(outer, inner);
        carlistRefrsh();
    }

    @Override
    public void reduceNumListener(int outer, int inner) {
        final ShopCarBean itemBean = mShopCarData.get(outer).valids.get(inner);
        checkNum = itemBean.num;
        // Quantity never goes below 1: at "1" a toast is shown and nothing is sent; "2" becomes
        // "1".
        if (Integer.parseInt(checkNum) <= 1) {
            Toaster.show("商品数量不能小于1件");
            return;
        } else {
            checkNum = Integer.parseInt(checkNum) - 1 + "";
            itemBean.num = checkNum;
            addGoodsNum(outer, inner);
            carlistRefrsh();
        }
    }


    @Override
    public void skuListener(int outer, int inner) {
        // Ignores rapid repeated taps so only one SKU dialog opens.
        if (CommonUtils.isOnDoubleClick()) return;
        final ShopCarBean data = mShopCarData.get(outer).valids.get(inner);
        // Copies the cart row into a product-info object so the SKU dialog can show the current
        // SKU, quantity and options.
        final GoodsInfoBean.DataBean info = new GoodsInfoBean.DataBean();
        info.goodType = data.goodType;
        info.goodId = data.goodId;
        info.skuId = data.skuId;
        info.goodName = data.goodName;
        info.skuName = data.skuName;
        info.goodImg = data.goodImg;
        info.platPrice = data.platPrice;
        info.num = Integer.parseInt(data.num);
        info.specs = data.specs;
        info.skus = data.skus;
        new SkuNewDialog(this, info, info.skus, info.num+"", false, info.skuName, false, true, true, info.limitNum) {
            @Override
            public void checkSkuName(GoodsInfoBean.DataBean.SkuInfosBean skuChooseInfo) {
            }

            @Override
            public void onSkuSelectAddShop(String skuId, String nums) {

            }

            @Override
            public void onSkuSelect(String skuId, String nums, String skuName, String skuPrice, String skuImage) {
                // The server replaces the row's SKU and quantity under the row id; changeSkuName
                // then reloads the cart.
                Map<String, String> params = new HashMap<>();
                params.put("newSkuId", skuId);
                params.put("id", data.id);
                params.put("num", nums);
                changeSkuName(params);
            }
        }.show();
    }

    @Override
    public void contentListener(int outer, int inner) {
        // Opens product detail; shopId comes from the group, and the optional extras are added
        // only when non-empty.
        final ShopCarBean data = mShopCarData.get(outer).valids.get(inner);
        mBundle = new Bundle();
        mBundle.putString("foodsId", data.goodId);
        if (!TextUtils.isEmpty(mShopCarData.get(outer).shopId)) {
            mBundle.putString("shopId", mShopCarData.get(outer).shopId);
        }
        if (!TextUtils.isEmpty(data.channelId)){
            mBundle.putString("channelId", data.channelId);
        }
        if (!TextUtils.isEmpty(data.busData)) {
            mBundle.putString("busData", data.busData);
        }
        if (!TextUtils.isEmpty(data.busType)) {
            mBundle.putString("busType", data.busType);
        }
        skipActivity(ProductDetileActivity.class, 1010);
    }

    @Override
    public void modifyNumListener(int outer, int inner) {
        final ShopCarBean data =  mShopCarData.get(outer).valids.get(inner);
        // The dialog starts from the current quantity; the result is applied locally and sent via
        // addGoodsNum, which reads checkNum.
        new ChangeShopCarNumDialog(this, data.num) {
            @Override
            public void onResult(String result) {
                checkNum = result;
                data.num = checkNum;
                addGoodsNum(outer, inner);
                carlistRefrsh();
            }

            @Override
            public void onCancel() {

            }
        }.show();
    }
}
