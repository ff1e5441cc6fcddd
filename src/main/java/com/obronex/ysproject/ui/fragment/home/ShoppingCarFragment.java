/*
 * Shows the shopping cart: a vertical list of valid item groups loaded from the server, followed
 * by two footers, a list of invalid items and a two-column "guess you like" grid. getData reloads
 * the groups and invalid items and resets selection, totals and manage mode, while guessYouLike
 * reloads recommendations separately. Selection lives in each ShopCarBean.isCheck, mirrored by
 * mCheckAll for the select-all control, and the price total always comes from the server through
 * totalGoodsAmount using a comma-joined id string. Adapter button callbacks change quantity, SKU,
 * deletion or favorites, call the server, then refresh or reload. Login events from
 * LoginObserverManager and EventBus trigger reloads, and both registrations are undone in
 * onDestroyView.
 */
package com.obronex.ysproject.ui.fragment.home;

import android.content.Intent;
import android.os.Build;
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
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.GuessYourLikeAdapter;
import com.obronex.ysproject.adapter.ShopCarLoseProductAdapter;
import com.obronex.ysproject.adapter.ValidGroupsAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyFragment;
import com.obronex.ysproject.basic.baseui.utils.BarTextColorUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.statusbars.StatusBarCompat;
import com.obronex.ysproject.dialog.ChangeShopCarNumDialog;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.dialog.SkuNewDialog;
import com.obronex.ysproject.entity.AmountBean;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.GoodsInfoBean;
import com.obronex.ysproject.entity.NewUserBean;
import com.obronex.ysproject.entity.ShopCarBean;
import com.obronex.ysproject.ui.order.ConfirmOrderActivity;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.ui.sort.looper.NewLooperListActivity;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.NoDefaultItemAnimator;
import com.obronex.ysproject.utils.observer.EventBusUtils;
import com.obronex.ysproject.utils.observer.LoginObserverManager;
import com.obronex.ysproject.utils.observer.MessageEvent;
import com.obronex.ysproject.utils.observer.ObserverListener;
import com.obronex.ysproject.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购物车页面
 */
public class ShoppingCarFragment extends MyFragment implements BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener, ObserverListener, ValidGroupsAdapter.BtnListener {


    /**
     * Top bar; initData gives it a top margin equal to the status bar height so it sits below the
     * status bar.
     */
    @BindView(R.id.top_lay)
    FrameLayout topLay;

    @BindView(R.id.shopcar_list)
    RecyclerView shopcarList;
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
     * Bottom bar holding select-all, total and pay; getData hides it whenever there are no valid
     * items.
     */
    @BindView(R.id.shaopcar_buttom_lay)
    RelativeLayout shaopcarButtomLay;
    @BindView(R.id.shopcar_delete)
    FrameLayout shopcarDelete;
    /**
     * Delete/favorite bar shown in manage mode; it and shopcarTotel are toggled together so only
     * one is visible.
     */
    @BindView(R.id.shopcar_delete_lay)
    LinearLayout shopcarDeleteLay;
    @BindView(R.id.shopcar_totel)
    LinearLayout shopcarTotel;
    /**
     * Manage toggle; its label text ("管理" or "完成") is the only record of which mode is active, and
     * onClicks reads it to decide what to switch to.
     */
    @BindView(R.id.shopcar_manager)
    FrameLayout shopcarManager;
    @BindView(R.id.shopcar_manager_text)
    TextView shopcarManagerText;
    @BindView(R.id.shopcar_add_favorite)
    FrameLayout shopcarAddFavorite;

    /**
     * Returns a new fragment on every call, with no arguments attached.
     */
    public static ShoppingCarFragment getInstance() {
        return new ShoppingCarFragment();
    }

    /**
     * Adapter for mShopCarData; its header slot holds the empty view and its footers hold the
     * invalid list and the recommendations.
     */
    private ValidGroupsAdapter validGroupsAdapter;
    private ShopCarLoseProductAdapter loseAdapter;
    /**
     * Backing list of validGroupsAdapter, cleared and refilled in place so the adapter keeps the
     * same reference; every outerPosition indexes this list and innerPosition indexes the group's
     * valids.
     */
    private List<BaseEntity.ValidGroups> mShopCarData = new ArrayList<>();
    private RecyclerView footList;
    private RecyclerView loseList;
    /**
     * 猜你喜欢适配器
     */
    private GuessYourLikeAdapter likeAdapter;
    private List<NewUserBean.DataBean> mYouLike = new ArrayList<>();
    /**
     * Backing list of loseAdapter; after getData it holds one itemType 0 entry at index 0 followed
     * by the invalid items with itemType 1.
     */
    private List<ShopCarBean> mloseDate = new ArrayList<>();
    /**
     * True when every valid item is checked; select-all reads it to decide whether to check or
     * uncheck everything.
     */
    private boolean mCheckAll = false;
    private List<GoodsInfoBean.DataBean.SkuInfosBean> mSkuInfo = new ArrayList<>();
    /**
     * Footer holding the invalid-items list; getData removes it when there are no invalid items
     * and re-inserts it at footer index 0 otherwise.
     */
    private View loseView;
    private FrameLayout emptyBtn;
    /**
     * Title header of the recommendation grid; getData also inspects whether it currently has a
     * parent.
     */
    private View view;

    /**
     * Header put on validGroupsAdapter only when the cart has neither valid nor invalid items; its
     * button opens NewLooperListActivity through onClick.
     */
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shopping_car;
    }

    /**
     * Builds all three lists and their adapters before any request, because the getData and
     * guessYouLike callbacks write into those adapters and their backing lists.
     */
    @Override
    protected void initData() {
        // From API 21 the top bar is pushed down by the status bar height and the status bar is
        // tinted; the cast assumes topLay sits in a LinearLayout, and the copy constructor keeps
        // the updated margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) topLay.getLayoutParams();
            linearParams.topMargin = BarTextColorUtils.getStatusBarHeight(mContext);
            topLay.setLayoutParams(new LinearLayout.LayoutParams(linearParams));
            StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.color_02C5BB));
            StatusBarCompat.setStatusBarMode(getActivity(), false);
        }
        // Login observer registration depends on an attached activity; onDestroyView unregisters
        // without that check.
        if (mActivity != null) {
            LoginObserverManager.getInstance().registrationObserver(this);
        }

        // Inflated without a parent so it can be attached later as an adapter header.
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyBtn = emptyView.findViewById(R.id.empty_button);
        emptyBtn.setOnClickListener(this);

        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        shopcarList.setLayoutManager(linearLayoutManager);

        shopcarList.setAdapter(validGroupsAdapter = new ValidGroupsAdapter(mShopCarData));
        shopcarList.setItemAnimator(new NoDefaultItemAnimator());

        // Footer order matters: loseView is added first and the recommendation layout second, so
        // invalid items appear above recommendations.
        loseView = LayoutInflater.from(mActivity).inflate(R.layout.item_deactivation_recycleview_round_layout, null);

        View guessFootLayout = LayoutInflater.from(mActivity).inflate(R.layout.item_simple_recycleview_layout, null);
        validGroupsAdapter.addFooterView(loseView);
        validGroupsAdapter.addFooterView(guessFootLayout);
        validGroupsAdapter.setOnItemChildClickListener(this);
        validGroupsAdapter.onClickBtn(this);


        // Both footers use the same child id, so each lookup is scoped to its own inflated footer.
        loseList = loseView.findViewById(R.id.simaple_list);
        LinearLayoutManager llm = new LinearLayoutManager(mActivity);
        llm.setOrientation(RecyclerView.VERTICAL);
        loseList.setLayoutManager(llm);
        loseList.setAdapter(loseAdapter = new ShopCarLoseProductAdapter(mloseDate));
        loseAdapter.setOnItemChildClickListener(this);

        footList = guessFootLayout.findViewById(R.id.simaple_list);
        // Two columns, vertical scrolling, for the recommendation cards.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        footList.setLayoutManager(staggeredGridLayoutManager);
        footList.setAdapter(likeAdapter = new GuessYourLikeAdapter(mYouLike));
        view = LayoutInflater.from(mActivity).inflate(R.layout.item_shopcar_guess_youlike_title_layout, null);
        likeAdapter.addHeaderView(view);
        likeAdapter.setOnItemChildClickListener(this);
        // Needed for update(MessageEvent) to receive login events.
        EventBusUtils.register(this);

        // Both requests run independently; neither callback waits for the other.
        getData();
        guessYouLike();
    }

    /**
     * 更新购物车数据
     */
    private void getData() {
        // Sends an empty parameter map; on success the whole cart UI is rebuilt from the response.
        RxNetWorkUtil.getGroups(this, new HashMap<String, String>(), new MyObserver(mActivity, false) {
            @Override
            public void onSuccess(Object entity) {
                // Reset because the reload replaces every bean and clears selection below, so no
                // checked total remains.
                shopcarAmountPrice.setText("¥0.00");
                BaseEntity baseEntity = (BaseEntity) entity;

                if (mShopCarData != null) {
                    mShopCarData.clear();
                }
                mShopCarData.addAll(baseEntity.data.validGroups);


                // The itemType 0 entry is always added first, so positions clicked in loseAdapter
                // index mloseDate with invalid items starting at 1.
                ShopCarBean shopCarBean = new ShopCarBean();
                shopCarBean.itemType = 0;
                if (mloseDate != null) {
                    mloseDate.clear();
                }
                mloseDate.add(shopCarBean);
                // Footer bookkeeping: no invalid items removes the footer; otherwise it is
                // re-added at index 0 only when detached, keeping it above the recommendation
                // footer. Example: first load had none, next load has 2, footer is re-inserted.
                if (baseEntity.data.invalids.size() < 1) {
                    validGroupsAdapter.removeFooterView(loseView);
                } else if (loseView.getParent() == null) {
                    validGroupsAdapter.addFooterView(loseView, 0);
                }
                for (ShopCarBean bean : baseEntity.data.invalids) {
                    bean.itemType = 1;
                    mloseDate.add(bean);
                }

                // Three cases: nothing at all shows the empty header and hides the bottom bar and
                // manage button; only invalid items drops headers and still hides them; valid
                // items drop headers and show both.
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

                // Every reload leaves manage mode and clears the select-all indicator, matching
                // the unchecked state of freshly parsed beans.
                shopcarTotel.setVisibility(View.VISIBLE);
                shopcarDeleteLay.setVisibility(View.GONE);

                shopcarManagerText.setText("管理");
                mCheckAll = false;
                shopcarChooseText.setTextColor(ContextCompat.getColor(mActivity, R.color.color_333333));
                shopcarChooseIcon.setImageResource(R.mipmap.ic_shopcar_unchoose);

                validGroupsAdapter.notifyDataSetChanged();

                lostListRefrsh();

            }

            // Failure leaves the previously shown cart unchanged.
            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Rebinds the invalid list without change animations. setHasStableIds may only be called while
     * the adapter has no registered observers, so the guard skips it once the adapter is attached.
     */
    private void lostListRefrsh() {

        ((SimpleItemAnimator) loseList.getItemAnimator()).setSupportsChangeAnimations(false);
        if (!loseAdapter.hasObservers()) {
            loseAdapter.setHasStableIds(true);
        }
        loseAdapter.notifyDataSetChanged();
    }


    /**
     * Same full rebind as lostListRefrsh, for the valid-items list.
     */
    private void carlistRefrsh() {
        ((SimpleItemAnimator) shopcarList.getItemAnimator()).setSupportsChangeAnimations(false);
        if (!validGroupsAdapter.hasObservers()) {
            validGroupsAdapter.setHasStableIds(true);
        }
        validGroupsAdapter.notifyDataSetChanged();

    }

    /**
     * 猜你喜欢
     */
    private void guessYouLike() {
        // Clears and rebinds before the request so old recommendations disappear at once; the
        // response is then appended and rebound.
        Map<String, String> params = new HashMap<>();
        params.put("recommendType", "shopping_cart");
        mYouLike.clear();
        youLikeRefrsh();
        RxNetWorkUtil.getHotSearch(this, params, new MyObserver(mActivity, false) {
            @Override
            public void onSuccess(Object entity) {
                NewUserBean newUserBean = (NewUserBean) entity;
                mYouLike.addAll(newUserBean.data);
                youLikeRefrsh();

            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });

    }


    /**
     * Same rebind pattern as the other two lists, applied to the recommendation grid.
     */
    private void youLikeRefrsh() {
        ((SimpleItemAnimator) footList.getItemAnimator()).setSupportsChangeAnimations(false);
        if (!likeAdapter.hasObservers()) {
            likeAdapter.setHasStableIds(true);
        }
        likeAdapter.notifyDataSetChanged();
    }


    /**
     * Dispatches by adapter type; position is used directly as an index into that adapter's
     * backing list.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        if (adapter instanceof GuessYourLikeAdapter) {
            switch (view.getId()) {
                case R.id.guess_youlike_item:

                    // Product detail is opened with request code 1010; onActivityResult reloads
                    // the cart on return.
                    mBundle = new Bundle();
                    mBundle.putString("foodsId", mYouLike.get(position).id);
                    skipActivity(ProductDetileActivity.class, 1010);

                    break;
            }
        } else if (adapter instanceof ShopCarLoseProductAdapter) {
            // Index 0 of mloseDate is the itemType 0 entry, so the same position lookup serves
            // both the item row and the clear button.
            ShopCarBean shopCarBean = mloseDate.get(position);
            switch (view.getId()) {
                case R.id.lost_item:

                    mBundle = new Bundle();
                    mBundle.putString("foodsId", shopCarBean.goodId);
                    // Channel and business extras are only passed when non-empty, so the detail
                    // screen sees them absent otherwise.
                    if (!TextUtils.isEmpty(shopCarBean.channelId)) {
                        mBundle.putString("channelId", shopCarBean.channelId);
                    }
                    if (!TextUtils.isEmpty(shopCarBean.busData)) {
                        mBundle.putString("busData", shopCarBean.busData);
                    }
                    if (!TextUtils.isEmpty(shopCarBean.busType)) {
                        mBundle.putString("busType", shopCarBean.busType);
                    }
                    skipActivity(ProductDetileActivity.class, 1010);

                    break;

                case R.id.shopcar_lose_product:

                    // Confirmation dialog; onResult clears invalid items regardless of the type
                    // argument, then closes.
                    CommonDailog commonDailog = new CommonDailog(mActivity, "", "我再想想", "确认删除", "确定清空失效宝贝吗？", false) {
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
     * 提交收藏
     */
    private void addShopFavorite(String chooseIds, HashSet<ShopCarBean> selectSet) {
        Map<String, String> params = new HashMap<>();
        params.put("ids", chooseIds);
        RxNetWorkUtil.shopCartoCollect(this, params, new MyObserver(mActivity, false) {
            @Override
            public void onSuccess(Object entity) {
                mShopCarData.remove(selectSet);
                goodIds = "";
                Toaster.show("移入收藏夹成功");
                getData();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });

    }

    /**
     * sku切换
     */
    private void changeSkuName(Map<String, String> map) {
        // Logs the request map as JSON before the SKU change request.
        Log.e("map", new Gson().toJson(map));
        RxNetWorkUtil.getUpdateSku(this, map, new MyObserver(mActivity, false) {
            @Override
            public void onSuccess(Object entity) {
                // A successful SKU change reloads the cart, which also resets selection and
                // totals.
                goodIds = "";
                getData();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * 清空失效的宝贝
     */
    private void clearInvalid() {
        // No parameters are needed; on success the local invalid list is emptied and rebound at
        // once, then getData restores the itemType 0 entry and removes the footer if nothing is
        // left.
        Map<String, String> params = new HashMap<>();
        RxNetWorkUtil.getClearInvalid(this, params, new MyObserver(mActivity, true) {
            @Override
            public void onSuccess(Object entity) {
                mloseDate.clear();
                loseAdapter.notifyDataSetChanged();
                getData();
                Toaster.show("清空成功");
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * New quantity as a string, shared between the quantity listeners and addGoodsNum; each
     * listener must set it before calling addGoodsNum.
     */
    private String checkNum;

    /**
     * 修改商品的数量
     */
    private void addGoodsNum(int position, int childPosition) {
        // Cleared first because the success callback rebuilds it from the checked items.
        goodIds = "";
        Map<String, String> map = new HashMap<>();
        map.put("id", mShopCarData.get(position).valids.get(childPosition).id);
        // checkNum carries the new count set by the add, reduce or modify listener. bean.num was
        // already changed locally before this request, and onFailure reloads the cart from the server.
        map.put("num", checkNum);
        RxNetWorkUtil.getUpadateNums(this, map, new MyObserver(mActivity, false) {
            @Override
            public void onSuccess(Object entity) {

                // The response text, when non-empty, is shown to the user as a toast.
                AmountBean amountBean = (AmountBean) entity;
                if (!TextUtils.isEmpty(amountBean.data)) {
                    Toaster.show(amountBean.data);
                }

                goodIds = "";


                // Rebuilds ids of checked items with a trailing comma for totalGoodsAmount.
                // Example: checked ids 5 and 9 give "5,9,", sent as "5,9". With nothing checked
                // the shown total is left as is.
                for (BaseEntity.ValidGroups validGroups : mShopCarData) {
                    for (ShopCarBean validsBean : validGroups.valids) {
                        if (validsBean.isCheck) {
                            goodIds += validsBean.id + ",";
                        }

                    }

                }


                if (!TextUtils.isEmpty(goodIds)) {
                    totalGoodsAmount(goodIds);
                } else {
                    return;
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                getData();
            }
        });
    }

    /**
     * 批量删除商品
     */
    private void deleteGoods(String deleteId) {
        // Expects ids already trimmed of the trailing comma; success reloads the whole cart.
        Map<String, String> params = new HashMap<>();
        params.put("cartIds", deleteId);
        RxNetWorkUtil.getDeleteCarGoods(this, params, new MyObserver(mActivity, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity sb = (BaseEntity) entity;
                getData();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private String goodIds;

    /**
     * 删除商品
     */
    private void deleteGood(int position, ShopCarBean bean) {
        // Deletes one item and updates the list locally instead of reloading, unless the cart
        // becomes empty.
        Map<String, String> params = new HashMap<>();
        params.put("cartIds", bean.id);
        RxNetWorkUtil.getDeleteCarGoods(this, params, new MyObserver(mActivity, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity sb = (BaseEntity) entity;
                // A group with a single item is removed entirely so no empty group remains at that
                // position.
                if (mShopCarData.get(position).valids.size() == 1) {
                    mShopCarData.remove(position);
                } else {
                    mShopCarData.get(position).valids.remove(bean);
                }
                goodIds = "";
                // Recomputes the total from the remaining checked items; in the all-checked branch
                // an empty id string returns before carlistRefrsh, while the other branch resets
                // the price to zero and falls through to the refresh.
                if (mShopCarData.size() > 0) {
                    if (mCheckAll) {
                        for (BaseEntity.ValidGroups validGroups : mShopCarData) {
                            for (ShopCarBean validsBean : validGroups.valids) {
                                if (validsBean.isCheck) {
                                    goodIds += validsBean.id + ",";
                                }

                            }

                        }


                        if (!TextUtils.isEmpty(goodIds)) {
                            totalGoodsAmount(goodIds);
                        } else {
                            return;
                        }
                    } else {

                        int goodsSize = 0;
                        for (BaseEntity.ValidGroups validGroups : mShopCarData) {
                            for (ShopCarBean validsBean : validGroups.valids) {
                                if (validsBean.isCheck) {
                                    goodsSize++;
                                    goodIds += validsBean.id + ",";
                                }

                            }

                        }

                        if (goodsSize > 0) {
                            totalGoodsAmount(goodIds);
                        } else {
                            shopcarAmountPrice.setText("¥0.00");
                        }

                    }

                    carlistRefrsh();
                } else {
                    getData();
                }

            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * 批量计算价格
     */
    private void totalGoodsAmount(String goodIds) {
        // Drops the trailing comma; every caller passes a non-empty string ending in a comma,
        // since an empty one would make the substring end index negative.
        String strings = goodIds.substring(0, goodIds.length() - 1);
        Map<String, String> params = new HashMap<>();
        params.put("ids", strings);
        RxNetWorkUtil.getAmount(this, params, new MyObserver(mActivity, false) {
            @Override
            public void onSuccess(Object entity) {
                AmountBean amountBean = (AmountBean) entity;

                // Server total is formatted with a "¥ " prefix, then the list is rebound.
                shopcarAmountPrice.setText("¥ " + CommonUtils.formatPrice(amountBean.data));
                carlistRefrsh();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @OnClick({R.id.shopcar_add_favorite, R.id.shopcar_choose_all, R.id.shopcar_delete, R.id.shopcar_pay, R.id.shopcar_manager})
    public void onClicks(View v) {
        // Reset once for every button because the cases below append to it.
        goodIds = "";
        switch (v.getId()) {
            // Select-all flips every valid item to the opposite of mCheckAll, then flips
            // mCheckAll. Example: 3 unchecked items become checked, ids "a,b,c," are priced.
            case R.id.shopcar_choose_all:
                goodIds = "";
                for (BaseEntity.ValidGroups validGroups : mShopCarData) {
                    for (ShopCarBean validsBean : validGroups.valids) {
                        if (mCheckAll) {
                            validsBean.isCheck = false;
                        } else {
                            validsBean.isCheck = true;
                        }
                    }
                }


                if (!mCheckAll) {
                    shopcarChooseIcon.setImageResource(R.mipmap.ic_shopcar_choose);
                    shopcarChooseText.setTextColor(ContextCompat.getColor(mActivity, R.color.color_02C5BB));
                    mCheckAll = true;

                    for (BaseEntity.ValidGroups validGroups : mShopCarData) {
                        for (ShopCarBean validsBean : validGroups.valids) {
                            if (validsBean.isCheck) {
                                goodIds += validsBean.id + ",";
                            }

                        }

                    }


                    if (!TextUtils.isEmpty(goodIds)) {
                        totalGoodsAmount(goodIds);
                    } else {
                        // Only reached when there are no valid items; it returns before
                        // carlistRefrsh.
                        return;
                    }

                } else if (mCheckAll) {
                    shopcarChooseText.setTextColor(ContextCompat.getColor(mActivity, R.color.color_333333));
                    shopcarChooseIcon.setImageResource(R.mipmap.ic_shopcar_unchoose);
                    mCheckAll = false;
                    shopcarAmountPrice.setText("¥0.00");
                }
                carlistRefrsh();

                break;
            //删除
            case R.id.shopcar_delete:

                // Checked ids are gathered when the user confirms, not when the dialog opens, so
                // changes in between are included.
                deleteRemindDialog = new CommonDailog(mActivity, "", "取消删除", "确认删除", "确认删除宝贝吗？", false) {
                    @Override
                    public void onResult(String type) {

                        for (BaseEntity.ValidGroups validGroups : mShopCarData) {
                            for (ShopCarBean validsBean : validGroups.valids) {
                                if (validsBean.isCheck) {
                                    goodIds += validsBean.id + ",";
                                }

                            }

                        }

                        if (!TextUtils.isEmpty(goodIds)) {
                            String stringId = goodIds.substring(0, goodIds.length() - 1);
                            deleteGoods(stringId);
                        } else {
                            Toaster.show("请选择删除商品");
                        }


                        dismiss();
                    }

                    @Override
                    public void onCancel() {

                    }
                };
                deleteRemindDialog.show();

                // Runs right after the dialog is shown, before any confirmation, and only resets
                // manage-mode UI when the cart is already empty.
                if (mShopCarData.size() == 0) {
                    shopcarManagerText.setText("管理");
                    shopcarChooseText.setTextColor(ContextCompat.getColor(mActivity, R.color.color_333333));

                    shopcarDeleteLay.setVisibility(View.GONE);
                    shopcarTotel.setVisibility(View.VISIBLE);
                    shopcarChooseIcon.setImageResource(R.mipmap.ic_shopcar_unchoose);

                }

                break;
            case R.id.shopcar_pay:
                // Checkout requires at least one checked item; otherwise a toast is shown and
                // nothing else happens.
                int selectSize = 0;
                for (BaseEntity.ValidGroups validGroups : mShopCarData) {
                    for (ShopCarBean validsBean : validGroups.valids) {
                        if (validsBean.isCheck) {
                            selectSize++;
                        }

                    }

                }


                if (selectSize > 0) {
                    topay();
                } else {
                    Toaster.show("请选择商品");
                    return;
                }

                break;
            case R.id.shopcar_manager:

                // Mode is read from the label: "管理" switches to the delete bar and "完成" back to
                // totals; both call changeCheckes to resync the select-all indicator.
                if (shopcarManagerText.getText().toString().trim().contains("管理")) {

                    shopcarTotel.setVisibility(View.GONE);
                    shopcarDeleteLay.setVisibility(View.VISIBLE);
                    shopcarManagerText.setText("完成");
                    changeCheckes();

                } else if (shopcarManagerText.getText().toString().trim().contains("完成")) {

                    shopcarTotel.setVisibility(View.VISIBLE);
                    shopcarDeleteLay.setVisibility(View.GONE);
                    shopcarManagerText.setText("管理");

                    changeCheckes();
                }

                break;
            case R.id.shopcar_add_favorite:

                // The selected beans are collected alongside the id string and passed to
                // addShopFavorite.
                HashSet<ShopCarBean> shopCarBeans = new HashSet<>();
                for (BaseEntity.ValidGroups validGroups : mShopCarData) {
                    for (ShopCarBean validsBean : validGroups.valids) {
                        if (validsBean.isCheck) {
                            shopCarBeans.add(validsBean);
                            goodIds += validsBean.id + ",";
                        }

                    }

                }
                if (!TextUtils.isEmpty(goodIds)) {
                    String stringId = goodIds.substring(0, goodIds.length() - 1);
                    addShopFavorite(stringId, shopCarBeans);
                } else {
                    Toaster.show("请选择商品");
                }
                break;
        }
    }

    /**
     * 点击管理判断全选状态
     */
    private void changeCheckes() {

        int totalSize = 0;
        int checkSize = 0;
        for (BaseEntity.ValidGroups validGroups : mShopCarData) {
            for (ShopCarBean validsBean : validGroups.valids) {
                totalSize++;
                if (validsBean.isCheck) {
                    checkSize++;
                }

            }

        }

        if (totalSize == checkSize) {
            shopcarChooseText.setTextColor(ContextCompat.getColor(mActivity, R.color.color_02C5BB));
            mCheckAll = true;
            shopcarChooseIcon.setImageResource(R.mipmap.ic_shopcar_choose);
        } else {
            mCheckAll = false;
            shopcarChooseText.setTextColor(ContextCompat.getColor(mActivity, R.color.color_333333));
            shopcarChooseIcon.setImageResource(R.mipmap.ic_shopcar_unchoose);
        }

    }

    /**
     * 去结算
     */
    private void topay() {

        // Builds {"orders":[{"details":[...]}]} with one order per group; a group with no checked
        // items still adds an order with empty details. busType and busData are included only when
        // non-null.
        List<Map<String, Object>> orderList = new ArrayList<>();
        for (BaseEntity.ValidGroups validGroups : mShopCarData) {
            List<Map<String, Object>> detailsLists = new ArrayList<>();
            Map<String, Object> orderMap = new HashMap<>();
            for (ShopCarBean validsBean : validGroups.valids) {
                if (validsBean.isCheck) {
                    Map<String, Object> dataMapList = new HashMap<>();
                    dataMapList.put("saleShopId", validGroups.shopId);
                    dataMapList.put("skuId", validsBean.skuId);
                    dataMapList.put("goodId", validsBean.goodId);
                    dataMapList.put("buyNum", validsBean.num);
                    dataMapList.put("cartId", validsBean.id);
                    dataMapList.put("goodType", validsBean.goodType);
                    if (validsBean.busType != null) {
                        dataMapList.put("busType", validsBean.busType);
                    }
                    if (validsBean.busData != null) {
                        dataMapList.put("busData", validsBean.busData);
                    }
                    detailsLists.add(dataMapList);


                }

            }
            orderMap.put("details", detailsLists);
            orderList.add(orderMap);
        }


        Map<String, Object> mapList = new HashMap<>();
        mapList.put("orders", orderList);
        String orderlist = new Gson().toJson(mapList);

        // The JSON goes to ConfirmOrderActivity as a string under "map", tagged with from "car",
        // using request code 1100.
        mBundle = new Bundle();
        mBundle.putString("from", "car");
        mBundle.putString("map", orderlist);
        skipActivity(ConfirmOrderActivity.class, 1100);


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the cart for every request and result code, so returning from product detail
        // (1010) or order confirmation (1100) both refresh.
        super.onActivityResult(requestCode, resultCode, data);


        Log.e("aa", "refush");
        getData();
    }

    /**
     * Runs on the main thread; only "loginSuccess" reloads, and only the cart, not
     * recommendations.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(MessageEvent event) {
        if (event.eventMsg.equals("loginSuccess")) {
            Log.e("aa", "refush");
            getData();
        }
    }

    /**
     * Only emptyBtn is given this listener, so any click here opens NewLooperListActivity.
     */
    @Override
    public void onClick(View v) {
        skipActivity(NewLooperListActivity.class);
    }

    @Override
    public void onDestroyView() {
        // Undoes both registrations from initData so neither source calls into a destroyed view.
        super.onDestroyView();

        LoginObserverManager.getInstance().unregistrationObserver(this);
        EventBusUtils.unregister(this);

    }


    @Override
    public void update(String observable) {
        // Empty or null messages are ignored; "loginSuccess" reloads both the cart and
        // recommendations.
        Log.e("aa", getClass().getSimpleName() + "----------接受登陆后消息---------->>>>>" + observable);
        if (TextUtils.isEmpty(observable)) {
            return;
        }
        if (observable.equals("loginSuccess")) {

            getData();
            guessYouLike();
        }

    }

    /**
     * 商品前面的选择监听器 ，false：不选中，true:选中
     */
    @Override
    public void chooseListener(int outerPosition, int innerPosition) {

        // Toggles one item, recounts all items for the select-all state and reprices the checked
        // set. Example: groups of 1 and 2 items, none checked; toggling (0,0) gives 1 of 3,
        // mCheckAll false, ids "x," priced.
        mShopCarData.get(outerPosition).valids.get(innerPosition).isCheck = !mShopCarData.get(outerPosition).valids.get(innerPosition).isCheck;

        int totalValids = 0;
        int validsSize = 0;
        String tempGoodsIds = "";
        for (BaseEntity.ValidGroups validGroups : mShopCarData) {
            for (ShopCarBean validsBean : validGroups.valids) {
                totalValids++;
                if (validsBean.isCheck) {
                    validsSize++;
                    tempGoodsIds += validsBean.id + ",";
                }

            }

        }

        if (totalValids == validsSize) {
            shopcarChooseText.setTextColor(ContextCompat.getColor(mActivity, R.color.color_02C5BB));
            mCheckAll = true;
            shopcarChooseIcon.setImageResource(R.mipmap.ic_shopcar_choose);
        } else {
            mCheckAll = false;
            shopcarChooseText.setTextColor(ContextCompat.getColor(mActivity, R.color.color_333333));
            shopcarChooseIcon.setImageResource(R.mipmap.ic_shopcar_unchoose);
        }

        if (TextUtils.isEmpty(tempGoodsIds)) {
            // No item checked, so no request is made and the total shows zero.
            shopcarAmountPrice.setText("¥ 0.00");
        } else {
            totalGoodsAmount(tempGoodsIds);
        }

        ((SimpleItemAnimator) (shopcarList.getItemAnimator())).setSupportsChangeAnimations(false);
        if (!validGroupsAdapter.hasObservers()) {
            validGroupsAdapter.setHasStableIds(true);
        }
        // Only the outer group row is rebound, since the item's checkbox is drawn inside that
        // group's row.
        validGroupsAdapter.notifyItemChanged(outerPosition);

    }

    @Override
    public void collectListener(int outerPosition, int innerPosition) {

        // Moves a single item to favorites using the same request as the bottom bar.
        final ShopCarBean bean = mShopCarData.get(outerPosition).valids.get(innerPosition);

        HashSet<ShopCarBean> shopCarBeans = new HashSet<>();
        shopCarBeans.add(bean);
        addShopFavorite(bean.id, shopCarBeans);

    }

    /**
     * Shared by the bottom delete button and per-item delete; each assignment replaces the
     * previous dialog reference.
     */
    private CommonDailog deleteRemindDialog;

    @Override
    public void deleteListener(int outerPosition, int innerPosition) {

        // The bean is taken before the dialog opens, so deleteGood receives that object along with
        // its group position.
        final ShopCarBean bean = mShopCarData.get(outerPosition).valids.get(innerPosition);

        deleteRemindDialog = new CommonDailog(mActivity, "", "取消删除", "确认删除", "确认删除宝贝吗？", false) {
            @Override
            public void onResult(String type) {
                deleteGood(outerPosition, bean);
                dismiss();
            }

            @Override
            public void onCancel() {

            }
        };
        deleteRemindDialog.show();
    }

    @Override
    public void addNumListener(int outerPosition, int innerPosition) {

        // Parses the stored count, adds one and writes it back before the request, then rebinds
        // without waiting. Example: "2" becomes "3". A non-numeric count throws
        // NumberFormatException.
        ShopCarBean bean = mShopCarData.get(outerPosition).valids.get(innerPosition);
        checkNum = bean.num;
        int number = Integer.parseInt(checkNum) + 1;
        checkNum = "" + number;
        bean.num = checkNum;
        addGoodsNum(outerPosition, innerPosition);

        carlistRefrsh();
    }

    @Override
    public void reduceNumListener(int outerPosition, int innerPosition) {

        ShopCarBean bean = mShopCarData.get(outerPosition).valids.get(innerPosition);
        checkNum = bean.num;

        // Quantity cannot go below 1; at 1 a toast is shown and the method returns without a
        // request or rebind.
        if (Integer.parseInt(checkNum) <= 1) {
            Toaster.show("商品数量不能小于1件");
            return;
        } else {
            int number = Integer.parseInt(checkNum) - 1;
            checkNum = "" + number;
            bean.num = checkNum;
            addGoodsNum(outerPosition, innerPosition);
        }
        carlistRefrsh();
    }

    @Override
    public void skuListener(int outerPosition, int innerPosition) {

        // Ignores rapid repeated taps so only one dialog opens.
        if (CommonUtils.isOnDoubleClick()) return;

        // Copies the cart item's fields into a DataBean for the SKU dialog; the current count is
        // parsed from its string form.
        ShopCarBean bean = mShopCarData.get(outerPosition).valids.get(innerPosition);
        GoodsInfoBean.DataBean dataBean = new GoodsInfoBean.DataBean();
        dataBean.goodType = bean.goodType;
        dataBean.goodId = bean.goodId;
        dataBean.skuId = bean.skuId;
        dataBean.goodName = bean.goodName;
        dataBean.skuName = bean.skuName;
        dataBean.goodImg = bean.goodImg;
        dataBean.platPrice = bean.platPrice;
        dataBean.num = Integer.parseInt((bean.num));
        dataBean.specs = bean.specs;
        dataBean.skus = bean.skus;
        SkuNewDialog skuNewDialog = new SkuNewDialog(getFragmentActivity(), dataBean, dataBean.skus, "" + dataBean.num, false, dataBean.skuName, false, true, true, dataBean.limitNum) {
            @Override
            public void checkSkuName(GoodsInfoBean.DataBean.SkuInfosBean skuInfosBean) {
            }
            @Override
            public void onSkuSelect(String skuId, String nums, String skuName, String skuPrice, String skuImage) {
                // Sends the chosen SKU id, the cart item id and the chosen count; the request's
                // success reloads the cart.
                Map<String, String> map = new HashMap<>();
                map.put("newSkuId", skuId);
                map.put("id", bean.id);
                map.put("num", nums);
                changeSkuName(map);

            }

            @Override
            public void onSkuSelectAddShop(String skuId, String nums) {

            }
        };
        skuNewDialog.show();

    }

    /**
     * @param outerPosition 大列表位置
     * @param innerPosition 小列表位置
     */
    @Override
    public void contentListener(int outerPosition, int innerPosition) {

        // Opens product detail with the group's shopId and the item's optional channel and
        // business extras, each only when non-empty.
        ShopCarBean bean = mShopCarData.get(outerPosition).valids.get(innerPosition);

        mBundle = new Bundle();
        mBundle.putString("foodsId", bean.goodId);
        if (!TextUtils.isEmpty(mShopCarData.get(outerPosition).shopId)) {
            mBundle.putString("shopId", mShopCarData.get(outerPosition).shopId);
        }
        if (!TextUtils.isEmpty(bean.channelId)) {
            mBundle.putString("channelId", bean.channelId);
        }
        if (!TextUtils.isEmpty(bean.busData)) {
            mBundle.putString("busData", bean.busData);
        }
        if (!TextUtils.isEmpty(bean.busType)) {
            mBundle.putString("busType", bean.busType);
        }
        skipActivity(ProductDetileActivity.class, 1010);
    }

    @Override
    public void modifyNumListener(int outerPosition, int innerPosition) {

        // The dialog is prefilled with the current count; its result sets checkNum and bean.num
        // before addGoodsNum, which reads checkNum.
        ShopCarBean bean = mShopCarData.get(outerPosition).valids.get(innerPosition);

        new ChangeShopCarNumDialog(mActivity, bean.num) {
            @Override
            public void onResult(String number) {

                checkNum = number;
                bean.num = checkNum;
                addGoodsNum(outerPosition, innerPosition);
                carlistRefrsh();
            }

            @Override
            public void onCancel() {

            }
        }.show();

    }


}
