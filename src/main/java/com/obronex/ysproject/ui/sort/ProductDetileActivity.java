/*
 * Shows one goods item as a six-row list and lets the user add it to the cart, buy it, share it,
 * collect it or contact customer service. init reads the goods, shop and channel ids from the
 * launching Intent, and getData then loads the goods and builds the rows. Further requests add a
 * review excerpt, a recommendation list and a freight quote before the adapter is refreshed. The
 * loaded sale state in mState decides which bottom buttons show and which purchase and sharing
 * actions go ahead. The chosen SKU, quantity and delivery region live in fields shared by the SKU
 * dialogs, addShopCar, toPay and searchPostage, so whichever path set them last decides what the
 * next request sends.
 */
package com.obronex.ysproject.ui.sort;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.ProductDetileAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.ProjectDetileAddressChooseDialog;
import com.obronex.ysproject.dialog.ShareNewDialog;
import com.obronex.ysproject.dialog.SkuNewDialog;
import com.obronex.ysproject.dialog.SureInfosDialog;
import com.obronex.ysproject.entity.AmountBean;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.entity.EvaluateBean;
import com.obronex.ysproject.entity.GoodsInfoBean;
import com.obronex.ysproject.entity.ShareNewBean;
import com.obronex.ysproject.ui.login.LoginActivity;
import com.obronex.ysproject.ui.order.ConfirmOrderActivity;
import com.obronex.ysproject.ui.order.ShopCarActivity;
import com.obronex.ysproject.ui.store.store.StoreDetileActivity;
import com.obronex.ysproject.ui.tim.C2CRoomActivity;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.observer.LoginObserverManager;
import com.obronex.ysproject.utils.observer.ObserverListener;
import com.obronex.ysproject.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Implements OnItemChildClickListener for taps inside adapter rows, and ObserverListener so
 * LoginObserverManager can call update after a login.
 */
public class ProductDetileActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener, ObserverListener {
    @BindView(R.id.product_first_back)
    FrameLayout productFirstBack;
    @BindView(R.id.product_first_share)
    FrameLayout productFirstShare;
    @BindView(R.id.product_first_licke)
    FrameLayout productFirstLick;
    @BindView(R.id.product_first_title)
    LinearLayout productFirstTitle;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.product_second_back)
    FrameLayout productSecondBack;
    @BindView(R.id.product_second_share)
    FrameLayout productSecondShare;
    @BindView(R.id.product_detile_list)
    RecyclerView productDetileList;
    @BindView(R.id.product_indicator_products)
    LinearLayout productIndicatorProducts;
    @BindView(R.id.product_indicator_discuss)
    LinearLayout productIndicatorDiscuss;
    @BindView(R.id.product_indicator_detile)
    LinearLayout productIndicatorDetile;
    @BindView(R.id.product_indicator_products_line)
    ImageView productIndicatorProductsLine;
    @BindView(R.id.product_indicator_discuss_line)
    ImageView productIndicatorDiscussLine;
    @BindView(R.id.product_indicator_detile_line)
    ImageView productIndicatorDetileLine;
    @BindView(R.id.product_detile_add_shopcar)
    FrameLayout productDetileAddShopcar;
    @BindView(R.id.product_detile_gopay)
    FrameLayout productDetileGopay;
    @BindView(R.id.product_detile_namal)
    LinearLayout productDetileNamal;
    @BindView(R.id.product_detile_unnomal_addcar)
    LinearLayout productDetileUnnomalAddcar;
    @BindView(R.id.product_detile_unclickable)
    LinearLayout productDetileUnclickable;
    @BindView(R.id.product_detile_clickable)
    LinearLayout productDetileClickable;
    @BindView(R.id.product_detile_unnomal_kefu)
    LinearLayout productDetileUnnomalKefu;
    @BindView(R.id.product_detile_add_shopcar_text)
    TextView productDetileAddShopcarText;
    @BindView(R.id.product_detile_gopay_text)
    TextView productDetileGopayText;
    @BindView(R.id.product_detile_share_resource)
    LinearLayout productDetileShareResource;
    @BindView(R.id.dialog_share_image_lay)
    LinearLayout dialogShareImageLay;
    @BindView(R.id.dialog_product_avatar)
    ImageView dialogProductAvatar;
    @BindView(R.id.product_dialog_name)
    TextView productDialogName;
    @BindView(R.id.product_dialog_username)
    TextView productDialogUsername;
    @BindView(R.id.product_dialog_vipprice)
    TextView productDialogVipprice;
    @BindView(R.id.dialog_product_share_image)
    ImageView dialogProductShareImage;
    @BindView(R.id.product_share_qrimag)
    ImageView productShareQrimag;
    @BindView(R.id.product_detile_share_unuse_resource)
    LinearLayout productDetileShareUnuseResource;
    @BindView(R.id.product_detile_kefu)
    LinearLayout productDetileKefu;
    @BindView(R.id.product_first_licke_image)
    ImageView productFirstLickeImage;
    @BindView(R.id.product_second_like)
    FrameLayout productSecondLike;
    @BindView(R.id.product_second_like_image)
    ImageView productSecondLikeImage;
    @BindView(R.id.product_newgift_gopay)
    FrameLayout productNewgiftGopay;
    @BindView(R.id.product_detile_unMarket)
    FrameLayout productDetileUnMarket;
    @BindView(R.id.product_detile_unMarket_text)
    TextView productDetileUnMarketText;
    @BindView(R.id.product_detile_offSale_text)
    TextView productDetileOffSaleText;
    @BindView(R.id.product_detile_offSale)
    FrameLayout productDetileOffSale;
    @BindView(R.id.product_detile_goshopcar)
    LinearLayout productDetileGoshopcar;
    @BindView(R.id.toolbar1)
    FrameLayout toolbar1;

    /**
     * Goods id from the "foodsId" extra. It is sent with the details, review, freight, cart,
     * collect and share requests, and passed on to AllDiscussActivity.
     */
    private String mGoodsId = "";
    /**
     * Shop id from the "shopId" extra. It goes into cart, order and share requests, and
     * onActivityResult can replace it before a purchase.
     */
    private String mChooseShopId;
    private String mChannelId;
    /**
     * mBusData and mBusType start from the extras. getData overwrites them with the values in its
     * response, so later cart and order requests send the server's values.
     */
    private String mBusData;
    private String mBusType;
    /**
     * SKU id from the "skuId" extra, sent only by getData. The SKU chosen on this screen is kept
     * in mSkuId instead.
     */
    private String _mSkuId;
    private ProductDetileAdapter detileAdapter;
    /**
     * Rows shown by detileAdapter. getData adds them in item-type order 1 to 6, so position 0
     * holds type 1, position 1 type 2, position 3 type 4 and position 5 type 6.
     */
    private List<GoodsInfoBean.DataBean> mDatas = new ArrayList<>();
    /**
     * Service guarantees shown by SureInfosDialog. getData sets this to null when the server sends
     * none, and the guarantee tap checks for that.
     */
    private List<GoodsInfoBean.DataBean.EnSureInfosBean> mEnsureData = new ArrayList<>();
    /**
     * SKUs copied from the goods data. Its size chooses between using the single SKU directly,
     * opening SkuNewDialog, or sending an empty SKU id.
     */
    private List<GoodsInfoBean.DataBean.SkuInfosBean> mSkuInfo = new ArrayList<>();
    MyLinearLayoutManager manager;
    private SkuNewDialog skuNewDialog;
    /**
     * After getData this refers to the server's goods data object itself. Its skus list feeds the
     * purchase paths and the SKU dialogs.
     */
    private GoodsInfoBean.DataBean mDetileDatas = new GoodsInfoBean.DataBean();
    private GoodsInfoBean infoBean;
    /**
     * Running sum of vertical scroll deltas in pixels, used to switch between the two title bars.
     */
    private int between = 0;
    /**
     * Sale state and its display text from the server. "onSale" allows buying; "unMarket",
     * "salesOut", "offSale" and "delete" block actions, with mStateText as the message shown.
     */
    private String mState;
    private String mStateText;
    Unbinder unbinder;
    private String mGoodType;
    /**
     * Goods type from the server, sent as goodType in cart and order requests and as useType to
     * the order screen.
     */
    private String type;//商品类型
    /**
     * Whether the goods is in the user's collection. It is flipped only when the collect or remove
     * request succeeds.
     */
    private boolean isLike;

    //新规格选择
    private String mSkuId = "";
    /**
     * Quantity from the SKU dialog. It is null until one is chosen, and each request then falls
     * back to "1".
     */
    private String mNum;
    /**
     * Last SKU name chosen in a dialog, passed back into the next SkuNewDialog that is opened.
     */
    private String mCheckSkuName = "";
    /**
     * Region id for the freight quote. It stays empty until the address dialog returns, and then
     * holds the picked city id.
     */
    private String mAddressId = "";
    /**
     * City and province ids from the last freight reply or address pick, used to preselect the
     * address dialog.
     */
    private String mChoosecityId;
    private String mChooseprovinceId;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_product_detile;
    }

    /**
     * Sets up the white status bar and registers for login notices, which onDestroy removes again.
     * It then reads the launch extras, attaches the list and its scroll handling, and starts
     * loading.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        showStatusView(true);
        hideToolbarView();
        resetStatusViewHeightwithColor();
        setStatusBar(R.color.color_white);
        LoginObserverManager.getInstance().registrationObserver(ProductDetileActivity.this);

        // Each extra falls back to "" when it is missing or empty, so the request maps built later
        // never hold null for these keys.
        mGoodsId = TextUtils.isEmpty(getIntent().getStringExtra("foodsId")) ? "" : getIntent().getStringExtra("foodsId");
        mChooseShopId = TextUtils.isEmpty(getIntent().getStringExtra("shopId")) ? "" : getIntent().getStringExtra("shopId");
        mChannelId = TextUtils.isEmpty(getIntent().getStringExtra("channelId")) ? "" : getIntent().getStringExtra("channelId");
        mBusData = TextUtils.isEmpty(getIntent().getStringExtra("busData")) ? "" : getIntent().getStringExtra("busData");
        mBusType = TextUtils.isEmpty(getIntent().getStringExtra("busType")) ? "" : getIntent().getStringExtra("busType");
        mGoodType = TextUtils.isEmpty(getIntent().getStringExtra("goodType")) ? "" : getIntent().getStringExtra("goodType");
        _mSkuId = TextUtils.isEmpty(getIntent().getStringExtra("skuId")) ? "" : getIntent().getStringExtra("skuId");
        manager = new MyLinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        productDetileList.setLayoutManager(manager);
        // The adapter is given mDatas itself, so rows that getData adds appear at the next
        // notifyDataSetChanged without being handed over again.
        detileAdapter = new ProductDetileAdapter(mDatas);
        productDetileList.setAdapter(detileAdapter);
        detileAdapter.setOnItemChildClickListener(this);
        productDetileList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The tab underline is updated from the first visible row only when scrolling
                // stops. Position 0 marks goods, 1 marks reviews and 3 marks details; positions 2,
                // 4 and 5 leave the underline as it was.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Returns early if the list is no longer bound when a callback arrives.
                    if (productDetileList == null)
                        return;
                    //获取第一个展示出来的条目的索引
                    int firstVisibleItemPosition = ((LinearLayoutManager) productDetileList.getLayoutManager())
                            .findFirstVisibleItemPosition();
                    if (firstVisibleItemPosition == 0) {
                        productIndicatorProductsLine.setVisibility(View.VISIBLE);
                        productIndicatorDiscussLine.setVisibility(View.INVISIBLE);
                        productIndicatorDetileLine.setVisibility(View.INVISIBLE);
                    } else if (firstVisibleItemPosition == 1) {
                        productIndicatorProductsLine.setVisibility(View.INVISIBLE);
                        productIndicatorDiscussLine.setVisibility(View.VISIBLE);
                        productIndicatorDetileLine.setVisibility(View.INVISIBLE);
                    } else if (firstVisibleItemPosition == 3) {
                        productIndicatorProductsLine.setVisibility(View.INVISIBLE);
                        productIndicatorDiscussLine.setVisibility(View.INVISIBLE);
                        productIndicatorDetileLine.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when scrolling down and negative when scrolling up, so between
                // tracks the net offset from the top. Example: scrolling down 100 then 60 gives
                // 160, which is over 150 and shows the second title bar. Scrolling back up 20
                // gives 140 and brings the first bar back.
                between += dy;
                if (between > 150) {
                    //切换
                    productFirstTitle.setVisibility(View.GONE);
                    productSecondTitle.setVisibility(View.VISIBLE);
                } else {
                    productFirstTitle.setVisibility(View.VISIBLE);
                    productSecondTitle.setVisibility(View.GONE);
                }
            }
        });
        // Loading is a chain: getData, then getOneDemon, then getrecommendList, then
        // searchPostage. The adapter is only notified at the end of searchPostage, so rows added
        // to mDatas appear once the chain has run, whether its later steps succeed or fail.
        getData();
    }

    /**
     * Requests one review for the goods (pageSize 1, type good) and copies it into the rows, then
     * calls getrecommendList whether the request succeeds or fails.
     */
    private void getOneDemon() {
        HashMap<String, String> map = new HashMap<>();
        map.put("goodId", mGoodsId);
        map.put("pageSize", "1");
        map.put("type", "good");
        RxNetWorkUtil.getDemon(ProductDetileActivity.this, map, new MyObserver(ProductDetileActivity.this, false) {
            @Override
            public void onSuccess(Object entity) {
                EvaluateBean oneDemonBean = (EvaluateBean) entity;
                List<EvaluateBean.DataBean.ListBean> oneDemonBeanData = oneDemonBean.data.list;
                if (oneDemonBeanData != null) {
                    if (oneDemonBeanData.size() > 0) {
                        // The first review's fields and the total count rowCount are copied into
                        // every row, not only the review row; the adapter decides which fields
                        // each item type uses. A null or empty list leaves the rows untouched.
                        for (GoodsInfoBean.DataBean data : mDatas) {
                            if (oneDemonBeanData.size() > 0) {
                                data.demonId = oneDemonBeanData.get(0).id;
                                data.rate = oneDemonBeanData.get(0).rate;
                                data.userImg = oneDemonBeanData.get(0).imgs;
                                data.goodImg = oneDemonBeanData.get(0).goodImg;
                                data.rowCount = oneDemonBean.data.rowCount;
                                data.content = oneDemonBeanData.get(0).content;
                                data.skuName = oneDemonBeanData.get(0).skuName;
                                data.evaluateTime = oneDemonBeanData.get(0).evaluateTime;
                                data.userName = oneDemonBeanData.get(0).userName;
                                data.avatar = oneDemonBeanData.get(0).avatar;
                            }
                        }
                    }
                }
                getrecommendList();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                getrecommendList();
            }
        });

    }

    /**
     * Loads the recommendations for the product_details slot and attaches the list to the type 6
     * row, the only row of that type. Success and failure both move on to searchPostage.
     */
    private void getrecommendList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("recommendType", "product_details");
        RxNetWorkUtil.getHotSearch2(ProductDetileActivity.this, map, new MyObserver(ProductDetileActivity.this, false) {
            @Override
            public void onSuccess(Object entity) {

                BaseListEntity baseEntity = (BaseListEntity) entity;
                List<BaseListEntity.DataBean> baseEntityData = baseEntity.data;
                for (GoodsInfoBean.DataBean data : mDatas) {
                    if (data.itemType == 6)
                        data.recommend = baseEntityData;
                }
                searchPostage();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                searchPostage();
            }
        });
    }

    /**
     * Loads the goods details using the launch ids. On success it sets up the bottom buttons from
     * the sale state and permissions, sets the collect icon, stores the SKUs and guarantees,
     * builds the six list rows and starts getOneDemon. On failure nothing further runs, so the
     * list stays empty.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("goodId", mGoodsId);
        map.put("shopId", mChooseShopId);
        map.put("channelId", mChannelId);
        map.put("busData", mBusData);
        map.put("busType", mBusType);
        map.put("goodType", mGoodType);
        map.put("skuId", _mSkuId);
        Log.e("map", new Gson().toJson(map));
        RxNetWorkUtil.getGoodInfo(ProductDetileActivity.this, map, new MyObserver(ProductDetileActivity.this, true) {
            @Override
            public void onSuccess(Object e) {
                infoBean = (GoodsInfoBean) e;
                mState = infoBean.data.state;
                mStateText = infoBean.data.stateText;

                // addCart and allowBuy only change the label colour here: white when allowed, the
                // dimmed colour otherwise. The click handlers test the same flags again and return
                // without a message when they are false.
                productDetileAddShopcarText.setTextColor(ContextCompat.getColor(ProductDetileActivity.this,
                        infoBean.data.addCart ? R.color.color_white : R.color.color_66FFFFFF));
                productDetileGopayText.setTextColor(ContextCompat.getColor(ProductDetileActivity.this,
                        infoBean.data.allowBuy?R.color.color_white:R.color.color_66FFFFFF));
                // The response values replace the launch values, so cart and order requests carry
                // the busData and busType this response returned.
                mBusData = infoBean.data.busData;
                mBusType = infoBean.data.busType;
                // onSale shows the clickable bar, with the new-gift buy button for goodType
                // newZone and the normal buttons otherwise. unMarket shows the unMarket frame;
                // salesOut, offSale and delete show the offSale frame, each with mStateText. Any
                // other state, including null, is handled like onSale for ordinary goods.
                if ("onSale".equals(mState)) {
                    if ("newZone".equals(infoBean.data.goodType)) {//新人礼品
                        productDetileUnclickable.setVisibility(View.GONE);
                        productDetileClickable.setVisibility(View.VISIBLE);
                        productDetileNamal.setVisibility(View.GONE);
                        productNewgiftGopay.setVisibility(View.VISIBLE);
                    } else {
                        productDetileUnclickable.setVisibility(View.GONE);
                        productDetileClickable.setVisibility(View.VISIBLE);
                        productDetileNamal.setVisibility(View.VISIBLE);
                        productNewgiftGopay.setVisibility(View.GONE);
                    }
                } else if ("unMarket".equals(mState)) {
                    newuserView();
                    productDetileOffSale.setVisibility(View.GONE);
                    productDetileUnMarket.setVisibility(View.VISIBLE);
                    productDetileUnMarketText.setText(mStateText);
                } else if ("salesOut".equals(mState)) {
                    newuserView();
                    productDetileOffSale.setVisibility(View.VISIBLE);
                    productDetileOffSaleText.setText(mStateText);
                    productDetileUnMarket.setVisibility(View.GONE);
                } else if ("offSale".equals(mState)) {
                    newuserView();
                    productDetileOffSale.setVisibility(View.VISIBLE);
                    productDetileOffSaleText.setText(mStateText);
                    productDetileUnMarket.setVisibility(View.GONE);
                } else if ("delete".equals(mState)) {
                    newuserView();
                    productDetileOffSale.setVisibility(View.VISIBLE);
                    productDetileOffSaleText.setText(mStateText);
                    productDetileUnMarket.setVisibility(View.GONE);
                } else {
                    productDetileUnclickable.setVisibility(View.GONE);
                    productDetileClickable.setVisibility(View.VISIBLE);
                    productDetileNamal.setVisibility(View.VISIBLE);
                    productNewgiftGopay.setVisibility(View.GONE);
                }
                type = infoBean.data.goodType;
                isLike = infoBean.data.isCollect;
                if (isLike) {
                    productFirstLickeImage.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(ProductDetileActivity.this, R.color.color_E40000)));
                    productFirstLickeImage.setImageResource(R.mipmap.ic_collect);
                    productSecondLikeImage.setImageResource(R.mipmap.ic_collect);
                } else {
                    productFirstLickeImage.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(ProductDetileActivity.this, R.color.color_white)));
                    productFirstLickeImage.setImageResource(R.mipmap.ic_uncollect);
                    productSecondLikeImage.setImageResource(R.mipmap.ic_uncollect);
                }
                // mEnsureData and mSkuInfo are appended to rather than replaced. They hold a
                // single copy of the server lists because getData runs once, from init.
                if (infoBean.data.ensures != null) {
                    mEnsureData.addAll(infoBean.data.ensures);
                } else {
                    mEnsureData = null;
                }
                if (infoBean.data.skus != null)
                    mSkuInfo.addAll(infoBean.data.skus);
                // mDetileDatas now refers to the server's data object, so mDetileDatas.skus and
                // infoBean.data.skus are the same list.
                mDetileDatas = infoBean.data;
                // The type 1 row is the goods header, carrying images, prices, stock and SKU text.
                // searchPostage, showChooseSku and the address pick later write freight, address
                // and price fields into it.
                GoodsInfoBean.DataBean data = new GoodsInfoBean.DataBean();
                data.selfTag = infoBean.data.selfTag;
                data.goodName = infoBean.data.goodName;
                data.remark = infoBean.data.remark;
                data.imgs = infoBean.data.imgs;
                data.exp = infoBean.data.exp;
                data.type = infoBean.data.goodType;
                data.marketPrice = infoBean.data.marketPrice;
                data.platPrice = infoBean.data.platPrice;
                data.priceDesc = infoBean.data.priceDesc;
                data.limitNum = infoBean.data.limitNum;
                data.discountPrice = infoBean.data.discountPrice;
                data.saleCount = infoBean.data.saleCount;
                data.discountAmount = infoBean.data.discountAmount;
                data.profitAmount = infoBean.data.profitAmount;
                data.returnPoint = infoBean.data.returnPoint;
                data.srcAddress = infoBean.data.srcAddress;
                data.upgradeAmount = infoBean.data.upgradeAmount;
                data.enableFreight = infoBean.data.enableFreight;
                data.subTitle = infoBean.data.subTitle;
                data.skus = infoBean.data.skus;
                data.specs = infoBean.data.specs;
                data.ensures = infoBean.data.ensures;
                data.giftType = infoBean.data.giftType;
                data.state = infoBean.data.state;
                // When SKUs exist, the first one is preselected. Its name and discount text go
                // into the header and its id into mSkuId, so the first freight quote is for that
                // SKU. Without SKUs mSkuId stays "" and the goods-level discount text is used.
                if (mSkuInfo.size() > 0) {
                    data.checkSkuName = "当前规格：" + mSkuInfo.get(0).skuName;
                    data.discountPriceDesc = mSkuInfo.get(0).discountPriceDesc;
                    mSkuId = mSkuInfo.get(0).skuId;
                } else {
                    data.discountPriceDesc = infoBean.data.discountPriceDesc;
                }
                data.setItemType(1);
                mDatas.add(data);
                GoodsInfoBean.DataBean data1 = new GoodsInfoBean.DataBean();
                data1.selfTag = infoBean.data.selfTag;
                data1.goodName = infoBean.data.goodName;
                data1.remark = infoBean.data.remark;
                data1.subTitle = infoBean.data.subTitle;
                // Type 2 row. The reviews tab is shown once this row exists, because the scroll
                // listener maps position 1 to reviews.
                data1.setItemType(2);
                mDatas.add(data1);
                productIndicatorDiscuss.setVisibility(View.VISIBLE);
                GoodsInfoBean.DataBean data2 = new GoodsInfoBean.DataBean();
                data2.corp = infoBean.data.corp;
                // The type 3 row carries only corp.
                data2.setItemType(3);
                mDatas.add(data2);
                // The type 4 row carries the detail body and shop info. Its jumpShopId is what the
                // shop tap in onItemChildClick reads, and position 3 is where the details tab
                // scrolls.
                GoodsInfoBean.DataBean data3 = new GoodsInfoBean.DataBean();
                data3.selfTag = infoBean.data.selfTag;
                data3.goodName = infoBean.data.goodName;
                data3.subTitle = infoBean.data.subTitle;
                data3.detail = infoBean.data.detail;
                data3.shopId = mChooseShopId;
                data3.jumpShopId = infoBean.data.jumpShopId;
                data3.shopName = infoBean.data.shopName;
                data3.logo = infoBean.data.logo;
                data3.addCart = infoBean.data.addCart;
                data3.shopType = infoBean.data.shopType;
                data3.setItemType(4);
                mDatas.add(data3);
                GoodsInfoBean.DataBean data4 = new GoodsInfoBean.DataBean();
                data4.setItemType(5);
                // The first specification entry gets isShowLine set on the server list itself
                // before row type 5 takes that list.
                if (infoBean.data.deviceSpecification != null && infoBean.data.deviceSpecification.size() > 0) {
                    infoBean.data.deviceSpecification.get(0).isShowLine = true;
                }
                data4.deviceSpecification = infoBean.data.deviceSpecification;
                mDatas.add(data4);
                // The type 6 row starts empty; getrecommendList fills its recommend field.
                GoodsInfoBean.DataBean data5 = new GoodsInfoBean.DataBean();
                data5.setItemType(6);
                mDatas.add(data5);
                // The rest of the loading starts only after all six rows are in mDatas, because
                // those steps find rows by item type.
                getOneDemon();
                // The share card is filled only when a login token exists. update fills it later
                // if the user logs in while this screen is open.
                if (!TextUtils.isEmpty(UserUtils.getInstance(ProductDetileActivity.this).getValue("LOGIN_TOKEN"))) {
                    shareView(infoBean);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Chooses the bottom bar for goods that cannot be bought right now. newZone goods still get
     * the clickable bar with the new-gift buy button, whose handler then shows the state message;
     * other goods get the unclickable bar. infoBean must already be set.
     */
    private void newuserView() {
        if ("newZone".equals(infoBean.data.goodType)) {
            productDetileUnclickable.setVisibility(View.GONE);
            productDetileClickable.setVisibility(View.VISIBLE);
            productDetileNamal.setVisibility(View.GONE);
            productNewgiftGopay.setVisibility(View.VISIBLE);
        } else {
            productDetileUnclickable.setVisibility(View.VISIBLE);
            productDetileClickable.setVisibility(View.GONE);
            productDetileNamal.setVisibility(View.VISIBLE);
            productNewgiftGopay.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for the freight of the current SKU and quantity to mAddressId. On success the returned
     * city and province become the address dialog's preselection, and the header row gets the city
     * name and freight. The adapter is refreshed on failure as well, and this refresh is how
     * repricing after a SKU or address change reaches the screen.
     */
    private void searchPostage() {
        Gson gson = new Gson();
        Map<String, Object> map1 = new HashMap<>();
        JSONArray jsonArray = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put("goodId", mGoodsId);
            obj.put("skuId", mSkuId);
            // Example: before any dialog choice mNum is null, so num is "1". After choosing 3 in a
            // dialog, "3" is sent.
            obj.put("num", TextUtils.isEmpty(mNum) ? "1" : mNum);
            jsonArray.add(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request body is regionId plus a details list with one entry holding goodId, skuId
        // and num. regionId is "" until an address is picked.
        map1.put("regionId", mAddressId);
        map1.put("details", jsonArray);
        String s = gson.toJson(map1);
        // The body is sent as raw JSON with the application/json media type.
        RxNetWorkUtil.calcFreight(ProductDetileActivity.this, RequestBody.create(MediaType.parse("application/json"), s), new MyObserver(ProductDetileActivity.this, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                mChoosecityId = baseEntity.data.cityId;
                mChooseprovinceId = baseEntity.data.provinceId;
                for (GoodsInfoBean.DataBean data : mDatas) {
                    if (data.itemType == 1) {
                        data.acceptAddress = baseEntity.data.cityName;
                        data.freight = baseEntity.data.freight;
                    }
                }
                detileAdapter.notifyDataSetChanged();
            }

            // Refreshing on failure still shows the rows built so far, without freight.
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                detileAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Fills the share card with the logged-in user's name and avatar from UserUtils and the goods
     * name, main image and price, then asks for the QR image. For unMarket goods the price label
     * shows fixed text in place of platPrice.
     */
    private void shareView(GoodsInfoBean infoBean) {
        productDialogUsername.setText("来自" + UserUtils.getInstance(this).getValue("USER_NAME") + "的分享");
        productDialogVipprice.setText("平台价:" + ("unMarket".equals(infoBean.data.state) ? "待上市" : "¥" + CommonUtils.formatPrice(infoBean.data.platPrice)));
        productDialogName.setText(infoBean.data.goodName);
        GlideUtils.loadRoundImageWithCorner(ProductDetileActivity.this, infoBean.data.mainImg, dialogProductShareImage, 4);
        GlideUtils.loadRoundImageWithCorner(ProductDetileActivity.this, UserUtils.getInstance(this).getValue("USER_AVATAR"), dialogProductAvatar, 4);
        shareMethod();
    }

    /**
     * Binds the annotated view fields and the OnClick handler to this activity's views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * One handler covers the bottom bar, share, back, collect, customer service and tab taps,
     * listed in the OnClick annotation.
     */
    @Override
    @OnClick({R.id.product_detile_unnomal_addcar, R.id.product_detile_add_shopcar, R.id.product_detile_gopay, R.id.product_detile_share_resource,
            R.id.product_first_back, R.id.product_first_share, R.id.product_second_back, R.id.product_second_share,
            R.id.product_indicator_products, R.id.product_indicator_discuss, R.id.product_indicator_detile,
            R.id.product_detile_kefu, R.id.product_first_licke, R.id.product_second_like, R.id.product_detile_unnomal_kefu,
            R.id.product_detile_share_unuse_resource, R.id.product_newgift_gopay, R.id.product_detile_goshopcar})
    public void onClick(View view) {
        // These four lines look the share buttons up in the activity, so each share field holds
        // its own button. getShareObj then re-enables the disabled one.
        productFirstShare = findViewById(R.id.product_first_share);
        productSecondShare = findViewById(R.id.product_second_share);
        productDetileShareResource = findViewById(R.id.product_detile_share_resource);
        productDetileShareUnuseResource = findViewById(R.id.product_detile_share_unuse_resource);
        switch (view.getId()) {
            case R.id.product_detile_goshopcar:
                //跳转到购物车页面
                skipActivity(ShopCarActivity.class);
                break;
            // When the goods is onSale this case has no break, so it runs on into the add-to-cart
            // case below. Otherwise it opens the cart screen and returns.
            case R.id.product_detile_unnomal_addcar:
                if (!"onSale".equals(mState)) {
                    skipActivity(ShopCarActivity.class);
                    return;
                }
            // Checks run in this order: login token, the addCart flag, then the SKU count. One SKU
            // is used directly; several open SkuNewDialog, where every choice passes
            // checkWeatherGo first; none sends an empty SKU id. mNum is not reset here, so a
            // quantity chosen earlier in a dialog is sent again.
            case R.id.product_detile_add_shopcar:
                //加入购物车
                if (TextUtils.isEmpty(UserUtils.getInstance(this).getValue("LOGIN_TOKEN"))) {
                    skipActivity(LoginActivity.class);
                    return;
                }
                if (!infoBean.data.addCart){
                    return;
                }
                if (mSkuInfo == null) {
                    Toaster.show("sku数据异常");
                    return;
                }
                if(mSkuInfo.size() == 1){
                    mSkuId = mSkuInfo.get(0).skuId;
                    addShopCar();
                }else if (mSkuInfo.size()>1){
                    //有规格选择弹窗
                    skuNewDialog = new SkuNewDialog(ProductDetileActivity.this, mDetileDatas, mDetileDatas.skus, "",
                            false, mCheckSkuName, true, false, infoBean.data.allowBuy,infoBean.data.limitNum) {
                        // In this path both confirm callbacks add to the cart. checkSkuName
                        // updates only the header row and freight, and leaves mSkuId for the
                        // confirm callbacks to set.
                        @Override
                        public void onSkuSelect(String skuId, String nums, String skuName, String skuPrice, String skuImage) {
                            if (checkWeatherGo()) {
                                mSkuId = skuId;
                                mNum = nums;
                                addShopCar();
                            }
                        }

                        @Override
                        public void onSkuSelectAddShop(String skuId, String nums) {
                            if (checkWeatherGo()) {
                                mSkuId = skuId;
                                mNum = nums;
                                addShopCar();
                            }
                        }

                        @Override
                        public void checkSkuName(GoodsInfoBean.DataBean.SkuInfosBean skuInfosBean) {
                            if (checkWeatherGo()){
                                mCheckSkuName = skuInfosBean.skuName;
                                showChooseSku(skuInfosBean);
                            }
                        }
                    };
                    skuNewDialog.show();
                }else{
                    //有没规格
                    mSkuId = "";
                    addShopCar();
                }
                break;
            // Buy now returns early on a repeated tap or when allowBuy is false. It reads SKUs
            // from mDetileDatas, which is the same list as mSkuInfo once loading is done. One SKU
            // goes straight to toPay, several open the dialog, and none sends an empty SKU id.
            case R.id.product_detile_gopay:
                //立即购买
                if (CommonUtils.isOnDoubleClick()) return;
                if (!infoBean.data.allowBuy){
                    return;
                }
                if (mDetileDatas.skus == null) {
                    Toaster.show("sku数据异常");
                    return;
                }
                if(mDetileDatas.skus.size() == 1){
                    mSkuId = mDetileDatas.skus.get(0).skuId;
                    toPay();
                }else if(mDetileDatas.skus.size() >1 ){
                    // In this dialog onSkuSelect goes to checkout, while onSkuSelectAddShop adds
                    // to the cart only if addCart is set.
                    skuNewDialog = new SkuNewDialog(ProductDetileActivity.this, mDetileDatas, mDetileDatas.skus, "",
                            true, mCheckSkuName, false, true, infoBean.data.limitNum) {
                        @Override
                        public void onSkuSelect(String skuId, String nums, String skuName, String skuPrice, String skuImage) {
                            if (checkWeatherGo()) {
                                mSkuId = skuId;
                                mNum = nums;
                                toPay();
                            }
                        }

                        @Override
                        public void onSkuSelectAddShop(String skuId, String nums) {
                            if (infoBean.data.addCart&&checkWeatherGo()) {
                                mSkuId = skuId;
                                mNum = nums;
                                addShopCar();
                            }
                        }

                        @Override
                        public void checkSkuName(GoodsInfoBean.DataBean.SkuInfosBean skuInfosBean) {
                            if (checkWeatherGo()){
                                mCheckSkuName = skuInfosBean.skuName;
                                showChooseSku(skuInfosBean);
                            }
                        }
                    };
                    skuNewDialog.show();
                }else {
                    mSkuId = "";
                    toPay();
                }
                break;
            // The new-gift buy checks, in order: allowBuy, repeated taps, the login token, the
            // four blocking states, and the USER_ALLOWBUYNEWGOOD flag from UserUtils. Each failed
            // check returns early, with a toast or the login screen where that applies. After that
            // it handles SKUs the same way as buy now.
            case R.id.product_newgift_gopay:
                if (!infoBean.data.allowBuy){
                    return;
                }
                //立即购买
                if (CommonUtils.isOnDoubleClick()) return;
                if (TextUtils.isEmpty(UserUtils.getInstance(this).getValue("LOGIN_TOKEN"))) {
                    skipActivity(LoginActivity.class);
                    return;
                }
                //售罄 下架 删除 待上市
                if ("unMarket".equals(mState)) {
                    Toaster.show(mStateText);
                    return;
                } else if ("salesOut".equals(mState)) {
                    Toaster.show(mStateText);
                    return;
                } else if ("delete".equals(mState)) {
                    Toaster.show(mStateText);
                    return;
                } else if ("offSale".equals(mState)) {
                    Toaster.show(mStateText);
                    return;
                }
                //新用户
                if (!UserUtils.getInstance(this).getBooleanValue("USER_ALLOWBUYNEWGOOD")) {
                    Toaster.show("该商品仅限新用户购买");
                    return;
                }
                if (mDetileDatas.skus == null) {
                    Toaster.show("sku数据异常");
                    return;
                }
                if(mDetileDatas.skus.size() == 1){
                    mSkuId = mDetileDatas.skus.get(0).skuId;
                    toPay();
                }else if(mDetileDatas.skus.size() >1 ){
                    // isAddShop is false for newZone goods. goodsType is copied onto mDetileDatas
                    // before that object is handed to the dialog.
                    boolean isAddShop = !"newZone".equals(infoBean.data.goodType);
                    mDetileDatas.goodsType = infoBean.data.goodType;
                    //有规格选择弹窗
                    skuNewDialog = new SkuNewDialog(ProductDetileActivity.this, mDetileDatas, mDetileDatas.skus, "",
                            isAddShop, mCheckSkuName, false, true, infoBean.data.limitNum) {
                        @Override
                        public void onSkuSelect(String skuId, String nums, String skuName, String skuPrice, String skuImage) {
                            if (checkWeatherGo()) {
                                mSkuId = skuId;
                                mNum = nums;
                                toPay();
                            }
                        }

                        @Override
                        public void onSkuSelectAddShop(String skuId, String nums) {
                            if (infoBean.data.addCart&&checkWeatherGo()) {
                                mSkuId = skuId;
                                mNum = nums;
                                addShopCar();
                            }
                        }

                        @Override
                        public void checkSkuName(GoodsInfoBean.DataBean.SkuInfosBean skuInfosBean) {
                            if (checkWeatherGo()){
                                mCheckSkuName = skuInfosBean.skuName;
                                showChooseSku(skuInfosBean);
                            }
                        }
                    };
                    skuNewDialog.show();
                }else {
                    mSkuId = "";
                    toPay();
                }
                break;
            // All four share buttons require a login token and block delete, salesOut and offSale;
            // unMarket goods can still be shared. The tapped button stays disabled until
            // getShareObj's reply enables one again.
            case R.id.product_detile_share_resource:
                if (CommonUtils.isOnDoubleClick()) return;
                if (TextUtils.isEmpty(UserUtils.getInstance(this).getValue("LOGIN_TOKEN"))) {
                    skipActivity(LoginActivity.class);
                    return;
                }
                //售罄 下架 删除 待上市
                if ("delete".equals(mState)) {
                    Toaster.show(mStateText);
                    return;
                } else if ("salesOut".equals(mState)) {
                    Toaster.show(mStateText);
                    return;
                } else if ("offSale".equals(mState)) {
                    Toaster.show(mStateText);
                    return;
                }
                //分享
                getShareObj();
                productDetileShareResource.setEnabled(false);
                break;
            case R.id.product_detile_share_unuse_resource:
                if (CommonUtils.isOnDoubleClick()) return;
                if (TextUtils.isEmpty(UserUtils.getInstance(this).getValue("LOGIN_TOKEN"))) {
                    skipActivity(LoginActivity.class);
                    return;
                }
                //售罄 下架 删除 待上市
                if ("delete".equals(mState)) {
                    Toaster.show(mStateText);
                    return;
                } else if ("salesOut".equals(mState)) {
                    Toaster.show(mStateText);
                    return;
                } else if ("offSale".equals(mState)) {
                    Toaster.show(mStateText);
                    return;
                }
                //分享
                getShareObj();
                productDetileShareUnuseResource.setEnabled(false);
                break;
            case R.id.product_first_back:
                finish();
                break;
            case R.id.product_second_back:
                finish();
                break;
            case R.id.product_first_share:
                if (CommonUtils.isOnDoubleClick()) return;
                if (TextUtils.isEmpty(UserUtils.getInstance(this).getValue("LOGIN_TOKEN"))) {
                    skipActivity(LoginActivity.class);
                    return;
                }
                //售罄 下架 删除 待上市
                if ("delete".equals(mState)) {
                    Toaster.show(mStateText);
                    return;
                } else if ("salesOut".equals(mState)) {
                    Toaster.show(mStateText);
                    return;
                } else if ("offSale".equals(mState)) {
                    Toaster.show(mStateText);
                    return;
                }
                getShareObj();
                productFirstShare.setEnabled(false);
                break;
            case R.id.product_second_share:
                if (CommonUtils.isOnDoubleClick()) return;
                if (TextUtils.isEmpty(UserUtils.getInstance(this).getValue("LOGIN_TOKEN"))) {
                    skipActivity(LoginActivity.class);
                    return;
                }
                //售罄 下架 删除 待上市
                if ("delete".equals(mState)) {
                    // Unlike the other share buttons, this one shows fixed messages for delete and
                    // offSale in place of mStateText.
                    Toaster.show("该商品不存在");
                    return;
                } else if ("salesOut".equals(mState)) {
                    Toaster.show(mStateText);
                    return;
                } else if ("offSale".equals(mState)) {
                    Toaster.show("该商品不能分享");
                    return;
                }
                getShareObj();
                productSecondShare.setEnabled(false);
                break;
            // Both like buttons share one toggle on isLike. The icons change only after the
            // request succeeds, so a failed request leaves the screen as it was.
            case R.id.product_first_licke:
            case R.id.product_second_like:
                if (!isLike) {//收藏
                    addCollect();
                } else {//取消收藏
                    removeCollect();
                }
                break;
            // Both service buttons, on the normal and the unclickable bar, open the same customer
            // service chat.
            case R.id.product_detile_kefu:
            case R.id.product_detile_unnomal_kefu:
                //在线客服
                getKefu();
                break;
            // The underline changes at once. When the smooth scroll stops, the idle listener sets
            // it again from the first visible row, which can pick another tab if the target row
            // does not end up first.
            case R.id.product_indicator_detile:
                productDetileList.smoothScrollToPosition(3);
                productIndicatorProductsLine.setVisibility(View.INVISIBLE);
                productIndicatorDiscussLine.setVisibility(View.INVISIBLE);
                productIndicatorDetileLine.setVisibility(View.VISIBLE);
                break;
            case R.id.product_indicator_discuss:
                productDetileList.smoothScrollToPosition(1);
                productIndicatorProductsLine.setVisibility(View.INVISIBLE);
                productIndicatorDiscussLine.setVisibility(View.VISIBLE);
                productIndicatorDetileLine.setVisibility(View.INVISIBLE);
                break;
            case R.id.product_indicator_products:
                productDetileList.smoothScrollToPosition(0);
                productIndicatorProductsLine.setVisibility(View.VISIBLE);
                productIndicatorDiscussLine.setVisibility(View.INVISIBLE);
                productIndicatorDetileLine.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Asks for the goodShare object for this goods and shop, and shows ShareNewDialog with the
     * returned data.
     */
    private void getShareObj() {
        HashMap<String, String> map = new HashMap<>();
        map.put("busType", "goodShare");
        map.put("busId", mGoodsId);
        map.put("shopId", mChooseShopId);
        RxNetWorkUtil.getShareObj(ProductDetileActivity.this, map, new MyObserver(ProductDetileActivity.this, true) {
            @Override
            public void onSuccess(Object entity) {
                ShareNewBean shareBean = (ShareNewBean) entity;
                ShareNewDialog myShareDialog = new ShareNewDialog(ProductDetileActivity.this, shareBean.data, true, "product");
                myShareDialog.show();
                // The else-if chain re-enables only the first disabled share button it finds.
                // Each request re-enables one button, so every button disabled in onClick is
                // enabled again once its request ends.
                if (productFirstShare != null && !productFirstShare.isEnabled())
                    productFirstShare.setEnabled(true);
                else if (productSecondShare != null && !productSecondShare.isEnabled())
                    productSecondShare.setEnabled(true);
                else if (productDetileShareResource != null && !productDetileShareResource.isEnabled())
                    productDetileShareResource.setEnabled(true);
                else if (productDetileShareUnuseResource != null && !productDetileShareUnuseResource.isEnabled())
                    productDetileShareUnuseResource.setEnabled(true);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                if (productFirstShare != null && !productFirstShare.isEnabled())
                    productFirstShare.setEnabled(true);
                else if (productSecondShare != null && !productSecondShare.isEnabled())
                    productSecondShare.setEnabled(true);
                else if (productDetileShareResource != null && !productDetileShareResource.isEnabled())
                    productDetileShareResource.setEnabled(true);
                else if (productDetileShareUnuseResource != null && !productDetileShareUnuseResource.isEnabled())
                    productDetileShareUnuseResource.setEnabled(true);
            }
        });
    }

    /**
     * Returns false and shows mStateText for unMarket, salesOut, delete and offSale. Any other
     * state, including null before loading, returns true. Every SKU dialog callback calls this
     * before changing mSkuId or sending a request.
     */
    private boolean checkWeatherGo(){
        //售罄 下架 删除 待上市
        if ("unMarket".equals(mState)) {
            Toaster.show(mStateText);
            return false;
        } else if ("salesOut".equals(mState)) {
            Toaster.show(mStateText);
            return false;
        } else if ("delete".equals(mState)) {
            Toaster.show(mStateText);
            return false;
        } else if ("offSale".equals(mState)) {
            Toaster.show(mStateText);
            return false;
        }
        return true;
    }

    /**
     * Copies the chosen SKU's name, prices, discount text and return points into the header row.
     * It then calls searchPostage, which requotes freight for mSkuId and refreshes the adapter so
     * the new values appear.
     */
    private void showChooseSku(GoodsInfoBean.DataBean.SkuInfosBean skuInfosBean){
        for (GoodsInfoBean.DataBean data : mDatas) {
            if (data.itemType == 1) {
                data.checkSkuName = "已选：" + skuInfosBean.skuName;
                data.marketPrice = skuInfosBean.marketPrice;
                data.platPrice = skuInfosBean.platPrice;
                data.priceDesc = skuInfosBean.priceDesc;
                data.discountPrice = skuInfosBean.discountPrice;
                data.discountPriceDesc = skuInfosBean.discountPriceDesc;
                data.returnPoint = skuInfosBean.returnPoint;
            }
        }
        searchPostage();
    }

    /**
     * Removes the goods from the collection using the goodIds key. On success it clears isLike and
     * switches both icons back to the uncollected look, with a white tint on the first.
     */
    private void removeCollect() {
        HashMap<String, String> map = new HashMap<>();
        map.put("goodIds", mGoodsId);
        RxNetWorkUtil.getDeleteCollect(ProductDetileActivity.this, map, new MyObserver(ProductDetileActivity.this, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity entity1 = (BaseEntity) entity;
                isLike = false;
                productFirstLickeImage.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(ProductDetileActivity.this, R.color.color_white)));
                productFirstLickeImage.setImageResource(R.mipmap.ic_uncollect);
                productSecondLikeImage.setImageResource(R.mipmap.ic_uncollect);
                Toaster.show("取消收藏");
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Adds the goods to the collection. On success it sets isLike and shows the collected icons,
     * tinting the first one with the red colour resource.
     */
    private void addCollect() {
        HashMap<String, String> map = new HashMap<>();
        map.put("goodId", mGoodsId);
        RxNetWorkUtil.getCollect(ProductDetileActivity.this, map, new MyObserver(ProductDetileActivity.this, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity entity1 = (BaseEntity) entity;
                isLike = true;
                productFirstLickeImage.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(ProductDetileActivity.this, R.color.color_E40000)));
                productFirstLickeImage.setImageResource(R.mipmap.ic_collect);
                productSecondLikeImage.setImageResource(R.mipmap.ic_collect);
                Toaster.show("收藏成功");
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Sends the add-to-cart request. skuId falls back to "" and num to "1" when null, and
     * channelId, busData and busType are left out when empty. Success only shows a toast; the rows
     * do not change.
     */
    private void addShopCar() {
        HashMap<String, String> map = new HashMap<>();
        map.put("shopId", mChooseShopId);
        map.put("goodId", mGoodsId);
        map.put("goodType", type);
        map.put("skuId", mSkuId == null ? "" : mSkuId);
        map.put("num", mNum == null ? "1" : mNum);
        if (!TextUtils.isEmpty(mChannelId))
            map.put("channelId", mChannelId);
        if (!TextUtils.isEmpty(mBusData))
            map.put("busData", mBusData);
        if (!TextUtils.isEmpty(mBusType))
            map.put("busType", mBusType);
        RxNetWorkUtil.getAddShopCar(ProductDetileActivity.this, map, new MyObserver(ProductDetileActivity.this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity entity1 = (BaseEntity) entity;
                Toaster.show("加入购物车成功");
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Builds the checkout request as JSON with orders[0].details[0] holding skuId, goodId, the
     * channel and business fields, buyNum, goodType, saleShopId and cartId. It then opens
     * ConfirmOrderActivity with that JSON in mBundle under "map". Example: a single SKU S1 with no
     * quantity chosen gives skuId S1 and buyNum "1".
     */
    private void toPay() {
        List<Map<String, Object>> list = new ArrayList<>();
        List<Map<String, Object>> list1 = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> map1 = new HashMap<>();
        // skuId is "" when the goods has no SKUs, whatever mSkuId holds.
        map.put("skuId", mSkuInfo.size() > 0 ? mSkuId : "");
        map.put("goodId", mGoodsId);
        // Empty channel and business values are put as null rather than "".
        map.put("channelId", TextUtils.isEmpty(mChannelId) ? null : mChannelId);
        map.put("busData", TextUtils.isEmpty(mBusData) ? null : mBusData);
        map.put("busType", TextUtils.isEmpty(mBusType) ? null : mBusType);
        map.put("buyNum", mNum == null ? "1" : mNum);
        map.put("goodType", type);//商品类型
        map.put("saleShopId", mChooseShopId);
        map.put("cartId",null);
        list.add(map);
        map1.put("details", list);
        list1.add(map1);
        Map<String, Object> map3 = new HashMap<>();
        map3.put("orders", list1);
        String toJson = new Gson().toJson(map3);
        // A fresh mBundle is built here, just before skipActivity, with from, skuId, useType and
        // the order JSON.
        mBundle = new Bundle();
        mBundle.putString("from", "detile");
        mBundle.putString("skuId", mSkuId);
        mBundle.putString("useType", type);
        mBundle.putSerializable("map", toJson);
        skipActivity(ConfirmOrderActivity.class);
    }

    /**
     * Handles taps inside list rows: the shop entry, SKU choice, address choice, all reviews, and
     * service guarantees.
     */
    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        switch (view.getId()) {
            case R.id.cause_jointo_shop:
                mBundle = new Bundle();
                // Reads jumpShopId from the tapped row; getData gives that value only to the type
                // 4 row.
                mBundle.putString("shopId", mDatas.get(position).jumpShopId);
                skipActivity(StoreDetileActivity.class);
                break;
            case R.id.product_detile_choose_specification:
                // Unlike the bottom-bar paths, this dialog opens even when there is a single SKU.
                // With no SKUs only a toast appears, and isAddShop follows the same newZone rule
                // as the new-gift path.
                if (CommonUtils.isOnDoubleClick()) return;
                //选择规格
                if (mDetileDatas.skus.size() > 0) {
                    boolean isAddShop = !"newZone".equals(infoBean.data.goodType);
                    mDetileDatas.goodsType = infoBean.data.goodType;
                    Log.e("allowBuy",String.valueOf(infoBean.data.allowBuy));
                    skuNewDialog = new SkuNewDialog(ProductDetileActivity.this, mDetileDatas, mDetileDatas.skus, "",
                            isAddShop, mCheckSkuName, true, true,infoBean.data.allowBuy,infoBean.data.limitNum) {
                        @Override
                        public void onSkuSelect(String skuId, String nums, String skuName, String skuPrice, String skuImage) {
                            if (checkWeatherGo()) {
                                // newZone goods need the USER_ALLOWBUYNEWGOOD flag here as well
                                // before checkout.
                                if ("newZone".equals(type) && !UserUtils.getInstance(ProductDetileActivity.this).getBooleanValue("USER_ALLOWBUYNEWGOOD")) {
                                    Toaster.show("该商品仅限新用户购买");
                                    return;
                                }
                                mSkuId = skuId;
                                mNum = nums;
                                toPay();
                            }

                        }

                        @Override
                        public void onSkuSelectAddShop(String skuId, String nums) {
                            if (infoBean.data.addCart&&checkWeatherGo()) {
                                mSkuId = skuId;
                                mNum = nums;
                                addShopCar();
                            }
                        }

                        @Override
                        public void checkSkuName(GoodsInfoBean.DataBean.SkuInfosBean skuInfosBean) {
                            // Here picking a SKU also sets mSkuId and mNum, so the freight quote
                            // in showChooseSku and any later buy use that SKU and its count.
                            if (checkWeatherGo()) {
                                mCheckSkuName = skuInfosBean.skuName;
                                mSkuId = skuInfosBean.skuId;
                                mNum = skuInfosBean.num;
                                showChooseSku(skuInfosBean);
                            }
                        }
                    };
                    skuNewDialog.show();
                } else {
                    Toaster.show("当前商品暂无规格");
                }
                break;
            case R.id.product_detile_chooseAddress:
                //展示全部收货地址
                ProjectDetileAddressChooseDialog addressChooseDialog = new ProjectDetileAddressChooseDialog(ProductDetileActivity.this, mChooseprovinceId, mChoosecityId) {
                    @Override
                    public void onResult(GoodsInfoBean.DataBean dataBean) {
                        mAddressId = dataBean.cityId;
                        mChooseprovinceId = dataBean.provinceId;
                        mChoosecityId = dataBean.cityId;
                        for (GoodsInfoBean.DataBean data : mDatas) {
                            if (data.itemType == 1) {
                                data.acceptAddress = dataBean.cityName;
                            }
                        }
                        searchPostage();
                    }
                };
                addressChooseDialog.show();
                break;
            case R.id.product_detile_showall_discuss:
                // Passes the goods id and the current collect state to AllDiscussActivity.
                mBundle = new Bundle();
                mBundle.putString("foodsId", mGoodsId);
                mBundle.putBoolean("islike", isLike);
                skipActivity(AllDiscussActivity.class);
                break;
            // The guarantee dialog opens only when the list exists and has entries, so when
            // getData set mEnsureData to null this tap does nothing.
            case R.id.product_detile_enSureInfos:
                //展示全部服务保证
                if (mEnsureData != null && mEnsureData.size() > 0) {
                    SureInfosDialog sureInfosDialog = new SureInfosDialog(ProductDetileActivity.this, mEnsureData);
                    sureInfosDialog.show();
                }
                break;
        }
    }

    /**
     * 为用户生成分享图片
     */
    private void shareMethod() {
        // Requests the share image for the goods and loads the returned data into the share card's
        // QR image view, with corner radius 4.
        HashMap<String, String> map = new HashMap<>();
        map.put("goodId", mGoodsId);
        RxNetWorkUtil.getShareGood(ProductDetileActivity.this, map, new MyObserver(ProductDetileActivity.this, true) {
            @Override
            public void onSuccess(Object entity) {

                AmountBean amountBean = (AmountBean) entity;
                GlideUtils.loadRoundImageWithCorner(ProductDetileActivity.this, amountBean.data, productShareQrimag, 4);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Asks for a customer service contact, sending an empty parameter map.
     */
    private void getKefu() {
        Map<String, String> map1 = new HashMap<>();
        RxNetWorkUtil.timContactCustomer(ProductDetileActivity.this, map1, new MyObserver(ProductDetileActivity.this, false) {
            @Override
            public void onSuccess(Object entity) {

                BaseEntity baseEntity = (BaseEntity) entity;
                // The chat opens only when the service returns a contact id and the goods have
                // loaded. The payload sent as customString describes the current goods.
                if (!TextUtils.isEmpty(baseEntity.data.id) && infoBean != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("subType", "normal");
                    map.put("busType", "good");
                    map.put("goodId", infoBean.data.goodId);
                    map.put("goodType", "good");
                    map.put("goodName", infoBean.data.goodName);
                    map.put("goodImg", infoBean.data.mainImg);
                    map.put("platPrice", infoBean.data.platPrice);
                    map.put("title", "商品信息");
                    map.put("body", infoBean.data.goodName);
                    mBundle = new Bundle();
                    mBundle.putString("friendId", baseEntity.data.id);
                    mBundle.putString("friendName", baseEntity.data.userName);
                    mBundle.putString("customString", new Gson().toJson(map));
                    mBundle.putString("customText", "发送商品链接");
                    // Opens the chat with request code 10086; onActivityResult here acts only on
                    // 1013.
                    skipActivity(C2CRoomActivity.class, 10086);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Login observer callback. On "loginSuccess" it refills the share card for the new user if
     * goods data has loaded; other or empty messages are ignored.
     */
    @Override
    public void update(String ags) {
        if (TextUtils.isEmpty(ags))
            return;
        if (ags.equals("loginSuccess")) {
            if (infoBean != null)
                shareView(infoBean);
        }
    }

    /**
     * Unregisters from LoginObserverManager, pairing the registration made in init.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginObserverManager.getInstance().unregistrationObserver(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1013 with result 1004 and a non-null Intent is handled. The returned shopId
        // replaces mChooseShopId, and checkout starts again with the current SKU and quantity.
        if (requestCode == 1013) {
            if (data == null)
                return;
            if (resultCode == 1004) {
                mChooseShopId = data.getStringExtra("shopId");
                toPay();
            }
        }
    }
}
