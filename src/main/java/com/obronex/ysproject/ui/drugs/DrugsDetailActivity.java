/*
 * Shows a drug's detail page: `getData` loads the goods record and splits it into four adapter
 * rows with item types 1 to 4, then `getOneDemon` fetches one review and copies it onto those
 * rows. A scroll listener keeps the three indicator underlines in step with the first visible row,
 * and swaps the two title bars once the list has scrolled past 150 pixels. The cart is a local
 * list stored through `UserUtils` under "DRUGS_SHOP_CAR": `addShopCar` merges into it by goodId,
 * and `getShopCarNum` shows its size on a badge. The buy button sends prescription drugs to the
 * prescription screen and other drugs to order confirmation with a JSON order built by `toPay`.
 * The activity registers as a login observer in `init` and unregisters in `onDestroy`.
 */
package com.obronex.ysproject.ui.drugs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.DrugsDetailAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.DrugsShopCarDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.DrugsBean;
import com.obronex.ysproject.entity.EvaluateBean;
import com.obronex.ysproject.entity.GoodsInfoBean;
import com.obronex.ysproject.ui.order.ConfirmOrderActivity;
import com.obronex.ysproject.ui.sort.AllDiscussActivity;
import com.obronex.ysproject.ui.store.store.StoreDetileActivity;
import com.obronex.ysproject.ui.tim.C2CRoomActivity;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.observer.LoginObserverManager;
import com.obronex.ysproject.utils.observer.ObserverListener;
import com.obronex.ysproject.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：药品详情
 */

public class DrugsDetailActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener, ObserverListener {

    /**
     * Views bound by ButterKnife.bind in onCreate; the fields stay null until that call has run.
     */
    @BindView(R.id.product_detile_list)
    RecyclerView productDetileList;
    @BindView(R.id.product_detile_gopay)
    FrameLayout productDetileGopay;
    @BindView(R.id.product_detile_add_shopcar)
    FrameLayout productDetileAddShopcar;
    @BindView(R.id.product_first_licke)
    FrameLayout productFirstLick;
    @BindView(R.id.product_first_share)
    FrameLayout productFirstShare;
    @BindView(R.id.product_first_title)
    LinearLayout productFirstTitle;
    @BindView(R.id.product_second_like)
    FrameLayout productSecondLike;
    @BindView(R.id.product_second_share)
    FrameLayout productSecondShare;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.product_indicator_detile)
    LinearLayout productIndicatorDetile;
    @BindView(R.id.product_indicator_discuss)
    LinearLayout productIndicatorDiscuss;
    @BindView(R.id.product_indicator_products)
    LinearLayout productIndicatorProducts;
    @BindView(R.id.product_indicator_detile_line)
    ImageView productIndicatorDetileLine;
    @BindView(R.id.product_indicator_discuss_line)
    ImageView productIndicatorDiscussLine;
    @BindView(R.id.product_indicator_products_line)
    ImageView productIndicatorProductsLine;
    @BindView(R.id.right_space)
    View rightSpace;
    @BindView(R.id.product_detile_goshopcar)
    LinearLayout productDetileGoshopcar;
    @BindView(R.id.car_nums)
    TextView carNums;
    @BindView(R.id.sort_shopcar_nums)
    FrameLayout sortShopcarNums;
    @BindView(R.id.product_detile_kefu)
    LinearLayout productDetileKefu;
    @BindView(R.id.product_detile_add_shopcar_text)
    TextView productDetileAddShopcarText;
    @BindView(R.id.product_first_back)
    FrameLayout productFirstBack;
    @BindView(R.id.product_second_back)
    FrameLayout productSecondBack;
    Unbinder unbinder;

    /**
     * Read only by toPay; an empty value is sent as a null channelId.
     */
    private String mChannelId;//渠道ID
    private String mGoodsId;//商品ID
    private String mSkuId;//SkuId
    /**
     * Read only by toPay as the order quantity; while null the order asks for "1".
     */
    private String mNum;//购买数量
    /**
     * Passed unchanged to AllDiscussActivity under the key "islike".
     */
    private boolean isLike;//已点赞


    /**
     * Null until getData succeeds; addShopCar, the buy button and getKefu all return early while
     * it is null.
     */
    private GoodsInfoBean infoBean;

    /**
     * Shared with drugsDetailAdapter, so it must only be changed before a notifyDataSetChanged
     * call. getData appends rows with types 1 to 4 in that order, so positions 0 to 3 match those
     * types. The indicator scroll targets 0, 1 and 3 depend on that order.
     */
    private List<GoodsInfoBean.DataBean> mDatas = new ArrayList<>();
    private DrugsDetailAdapter drugsDetailAdapter;

    private String mSubType;
    /**
     * Set only when the outlet picker returns through onActivityResult; until then toPay sends a
     * null saleShopId.
     */
    private String mChooseShopId;
    /**
     * Copied from the loaded goodType and reused by toPay and getKefu.
     */
    private String type;//商品类型
    /**
     * Running sum of vertical scroll deltas, so scrolling up lowers it again. Example: scrolls of
     * 100 then 80 give 180 and show the second title; scrolling back 50 gives 130 and restores the
     * first title.
     */
    private int between = 0;

    @Override
    protected void init(Bundle bundle) {
        super.init(bundle);
        showStatusView(true);
        hideToolbarView();
        resetStatusViewHeightwithColor();
        setStatusBar(R.color.color_white);
        // Like and share buttons are hidden on both title bars, and the right spacer is shown in
        // their place.
        productFirstLick.setVisibility(View.GONE);
        productSecondLike.setVisibility(View.GONE);
        productFirstShare.setVisibility(View.GONE);
        productSecondShare.setVisibility(View.GONE);
        rightSpace.setVisibility(View.VISIBLE);
        /* 观察者*/
        LoginObserverManager.getInstance().registrationObserver(this);

        // Missing or empty extras become "", so the request maps built later never hold a null
        // goodId or subType.
        mGoodsId = TextUtils.isEmpty(getIntent().getStringExtra("goodId")) ? "" : getIntent().getStringExtra("goodId");
        mSubType = TextUtils.isEmpty(getIntent().getStringExtra("subType")) ? "" : getIntent().getStringExtra("subType");
        MyLinearLayoutManager indicatorManager = new MyLinearLayoutManager(DrugsDetailActivity.this);
        indicatorManager.setOrientation(MyLinearLayoutManager.VERTICAL);
        productDetileList.setLayoutManager(indicatorManager);
        drugsDetailAdapter = new DrugsDetailAdapter(this, mDatas);
        productDetileList.setAdapter(drugsDetailAdapter);
        drugsDetailAdapter.setOnItemChildClickListener(this);
        // Keeps the tab underline and the title bar in step with the user's scrolling.
        productDetileList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // Only a settled list updates the underline. The first visible row 0 selects
                    // products, 1 selects discuss and 3 selects detail; any other position leaves
                    // the current underline as it is.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (productDetileList == null) {
                            return;
                        }
                        LinearLayoutManager layoutManager = ((LinearLayoutManager) productDetileList.getLayoutManager());
                        int position = layoutManager.findFirstVisibleItemPosition();
                        if (position == 0) {
                            productIndicatorProductsLine.setVisibility(View.VISIBLE);
                            productIndicatorDiscussLine.setVisibility(View.INVISIBLE);
                            productIndicatorDetileLine.setVisibility(View.INVISIBLE);
                        } else if (position == 1) {
                            productIndicatorProductsLine.setVisibility(View.INVISIBLE);
                            productIndicatorDiscussLine.setVisibility(View.VISIBLE);
                            productIndicatorDetileLine.setVisibility(View.INVISIBLE);
                        } else if (position == 3) {
                            productIndicatorProductsLine.setVisibility(View.INVISIBLE);
                            productIndicatorDiscussLine.setVisibility(View.INVISIBLE);
                            productIndicatorDetileLine.setVisibility(View.VISIBLE);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The threshold of 150 is compared against the accumulated offset, not the single
                // scroll step.
                between += dy;
                if (between > 150) {
                    productFirstTitle.setVisibility(View.GONE);
                    productSecondTitle.setVisibility(View.VISIBLE);
                } else {
                    productFirstTitle.setVisibility(View.VISIBLE);
                    productSecondTitle.setVisibility(View.GONE);
                }
            }
        });
        // The badge comes from local storage and can show at once; the product rows arrive later
        // from the network.
        getShopCarNum();
        getData();
    }

    /**
     * Requests a single review (pageSize 1, type "good") for this goods item. It copies the first
     * review's fields, plus the total review count rowCount, onto every row in mDatas, whatever
     * that row's type. The adapter is notified even when no review came back.
     */
    private void getOneDemon() {
        Map<String, String> params = new HashMap<>();
        params.put("goodId", mGoodsId);
        params.put("pageSize", "1");
        params.put("type", "good");
        RxNetWorkUtil.getDemon(DrugsDetailActivity.this, params, new MyObserver(DrugsDetailActivity.this, false) {
            @Override
            public void onSuccess(Object entity) {
                EvaluateBean baseEntity = (EvaluateBean) entity;
                List<EvaluateBean.DataBean.ListBean> list = baseEntity.data.list;
                // With no reviews, the rows keep their empty review fields but the list is still
                // refreshed.
                if (list == null || list.size() <= 0) {

                } else {
                    for (GoodsInfoBean.DataBean buss : mDatas) {
                        if (list.size() > 0) {
                            buss.demonId = list.get(0).id;
                            buss.rate = list.get(0).rate;
                            buss.userImg = list.get(0).imgs;
                            buss.goodImg = list.get(0).goodImg;
                            buss.rowCount = baseEntity.data.rowCount;
                            buss.content = list.get(0).content;
                            buss.skuName = list.get(0).skuName;
                            buss.evaluateTime = list.get(0).evaluateTime;
                            buss.userName = list.get(0).userName;
                            buss.avatar = list.get(0).avatar;
                        }

                    }
                }
                drugsDetailAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Loads the goods record and turns it into four rows. Type 1 is the server object itself; type
     * 2 holds name, remark and subtitle; type 3 holds corp; type 4 holds detail and article. The
     * review fetch is chained only after these rows exist, so it has rows to fill.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("goodId", mGoodsId);
        params.put("subType", mSubType);
        Log.e("map", new Gson().toJson(params));
        RxNetWorkUtil.drugsDetail(DrugsDetailActivity.this, params, new MyObserver(DrugsDetailActivity.this, true) {
            @Override
            public void onSuccess(Object entity) {
                infoBean = (GoodsInfoBean) entity;
                type=infoBean.data.goodType;
                GoodsInfoBean.DataBean infoData = infoBean.data;
                // The server object itself becomes the first row, so changes made to infoBean.data
                // also change that row.
                infoData.setItemType(1);
                mDatas.add(infoData);
                GoodsInfoBean.DataBean detileData = new GoodsInfoBean.DataBean();
                detileData.goodName = infoBean.data.goodName;
                detileData.remark = infoBean.data.remark;
                detileData.subTitle = infoBean.data.subTitle;
                detileData.setItemType(2);
                mDatas.add(detileData);
                // The discuss tab is shown only once the data has loaded.
                productIndicatorDiscuss.setVisibility(View.VISIBLE);//显示评论
                GoodsInfoBean.DataBean brandData = new GoodsInfoBean.DataBean();
                brandData.corp = infoBean.data.corp;
                brandData.setItemType(3);
                mDatas.add(brandData);
                GoodsInfoBean.DataBean detailData = new GoodsInfoBean.DataBean();
                detailData.detail = infoBean.data.detail;
                detailData.article = infoBean.data.article;
                detailData.setItemType(4);
                mDatas.add(detailData);
                drugsDetailAdapter.notifyDataSetChanged();
                // Called here rather than from init because getOneDemon writes into the rows just
                // added.
                getOneDemon();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated views and the @OnClick handler to this activity.
        ButterKnife.bind(this);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_drugs_detail;
    }

    @Override
    @OnClick({R.id.product_indicator_products, R.id.product_indicator_discuss,
            R.id.product_indicator_detile, R.id.product_detile_gopay, R.id.product_detile_goshopcar,
            R.id.product_detile_add_shopcar, R.id.product_detile_kefu, R.id.product_first_back,
            R.id.product_second_back, 2131298196})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.product_detile_add_shopcar:
                addShopCar();
                break;
            case R.id.product_detile_goshopcar:
                // Ignores rapid repeat taps so that the dialog or next screen is not opened twice.
                if(CommonUtils.isOnDoubleClick()){
                    return;
                }
                // A null stored cart counts as 0 entries, which shows a toast instead of opening
                // an empty dialog.
                int size = UserUtils.getDrugsListBeanVaule(DrugsDetailActivity.this,"DRUGS_SHOP_CAR")==null?0:UserUtils.getDrugsListBeanVaule(DrugsDetailActivity.this,"DRUGS_SHOP_CAR").size();
                if (size==0) {
                    toast("购物车暂无药品，快去添加吧！");
                    return;
                }
                new DrugsShopCarDialog(this, UserUtils.getDrugsListBeanVaule(DrugsDetailActivity.this,"DRUGS_SHOP_CAR")).show();
                break;
            case R.id.product_detile_gopay:
                if(CommonUtils.isOnDoubleClick()){
                    return;
                }
                // Nothing can be bought until the goods record has loaded.
                if (infoBean == null) {
                    return;
                }
                // Prescription drugs skip direct ordering. They pack the same fields addShopCar
                // stores into a serializable bean under "drugsBean" and open
                // WritePrescriptionActivity with request code 111.
                if(infoBean.data.isChufang){
                    DrugsBean.DataBean.ListBean listBean = new DrugsBean.DataBean.ListBean();
                    listBean.goodId = infoBean.data.goodId;
                    listBean.goodImg =infoBean.data.goodImg;
                    listBean.goodName = infoBean.data.goodName;
                    listBean.goodType =infoBean.data.goodType;
                    listBean.subType =mSubType;
                    listBean.platPrice = infoBean.data.platPrice;
                    listBean.isChufang =infoBean.data.isChufang;
                    listBean.categoryId = infoBean.data.categoryId;
                    listBean.num = infoBean.data.num;
                    listBean.diagnoses =infoBean.data.diagnoses;
                    mBundle = new Bundle();
                    mBundle.putSerializable("drugsBean",listBean);
                    skipActivity(WritePrescriptionActivity.class,111);
                    return;
                }
                toPay();
                break;
            case R.id.product_detile_kefu:
                getKefu();
                break;
            case R.id.product_first_back:
            case R.id.product_second_back:
                finish();
                break;
            // Each tab scrolls to the row position that the idle-scroll handler maps back to the
            // same tab, so tapping and scrolling agree.
            case R.id.product_indicator_products:
                productDetileList.smoothScrollToPosition(0);
                productIndicatorProductsLine.setVisibility(View.VISIBLE);
                productIndicatorDiscussLine.setVisibility(View.INVISIBLE);
                productIndicatorDetileLine.setVisibility(View.INVISIBLE);
                break;
            case R.id.product_indicator_discuss:
                productDetileList.smoothScrollToPosition(1);
                productIndicatorProductsLine.setVisibility(View.INVISIBLE);
                productIndicatorDiscussLine.setVisibility(View.VISIBLE);
                productIndicatorDetileLine.setVisibility(View.INVISIBLE);
                break;
            case R.id.product_indicator_detile:
                productDetileList.smoothScrollToPosition(3);
                productIndicatorProductsLine.setVisibility(View.INVISIBLE);
                productIndicatorDiscussLine.setVisibility(View.INVISIBLE);
                productIndicatorDetileLine.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The badge counts distinct cart entries, not units. Example: two drugs with buyNum 3 and 1
     * show "2", and a hidden badge means the cart is empty or missing.
     */
    private void getShopCarNum() {
        int size = UserUtils.getDrugsListBeanVaule(DrugsDetailActivity.this,"DRUGS_SHOP_CAR")==null?0:UserUtils.getDrugsListBeanVaule(DrugsDetailActivity.this,"DRUGS_SHOP_CAR").size();
        if (size > 0) {
            sortShopcarNums.setVisibility(View.VISIBLE);
            carNums.setText(String.valueOf(size));
        } else {
            sortShopcarNums.setVisibility(View.GONE);
        }
    }

    /**
     * 加入购物车
     */
    private void addShopCar() {
        // Builds a cart entry from the loaded goods, then merges it into the stored cart by
        // goodId. For a matching entry, buyNum rises by one only while it is below the goods stock
        // num. Example: with num 5, buyNum 2 becomes 3, while buyNum 5 only shows the out-of-stock
        // toast. The cart is saved in both cases and the method returns, leaving the entry count
        // unchanged.
        if (infoBean == null) {
            return;
        }
        List<DrugsBean.DataBean.ListBean> listAllBean;
        final DrugsBean.DataBean.ListBean listBean = new DrugsBean.DataBean.ListBean();
        listBean.goodId = infoBean.data.goodId;
        listBean.goodImg =infoBean.data.goodImg;
        listBean.goodName = infoBean.data.goodName;
        listBean.goodType =infoBean.data.goodType;
        listBean.subType =mSubType;
        listBean.platPrice = infoBean.data.platPrice;
        listBean.isChufang =infoBean.data.isChufang;
        listBean.categoryId = infoBean.data.categoryId;
        listBean.num = infoBean.data.num;
        listBean.diagnoses =infoBean.data.diagnoses;
        listAllBean = UserUtils.getDrugsListBeanVaule(DrugsDetailActivity.this,"DRUGS_SHOP_CAR")==null?new ArrayList<DrugsBean.DataBean.ListBean>():UserUtils.getDrugsListBeanVaule(DrugsDetailActivity.this,"DRUGS_SHOP_CAR");
        if(listAllBean.size()>0){
            for (int i = 0; i < listAllBean.size(); i++) {
                if (listAllBean.get(i).goodId.equals(listBean.goodId)) {
                    if(listAllBean.get(i).buyNum>=listBean.num){
                        toast("该药品库存不足");
                        listAllBean.get(i).buyNum = listAllBean.get(i).buyNum;
                    }else{
                        listAllBean.get(i).buyNum = listAllBean.get(i).buyNum + 1;
                        toast("购物车添加成功！");
                    }
                    UserUtils.saveDrugsListBeanVaule(getApplicationContext(),"DRUGS_SHOP_CAR",listAllBean);
                    return;
                }
            }
        }
        // A new goods item starts at one unit and goes to the head of the list, then the badge is
        // refreshed because the entry count grew.
        listBean.buyNum=1;
        listAllBean.add(0, listBean);
        UserUtils.saveDrugsListBeanVaule(getApplicationContext(),"DRUGS_SHOP_CAR",listAllBean);
        toast("购物车添加成功！");
        getShopCarNum();
    }


    /**
     * Builds a one-item order shaped as {"orders":[{"details":[{...}]}]}, with a blank skuId, and
     * passes it to ConfirmOrderActivity as a JSON string. mNum, mChannelId and mChooseShopId fill
     * buyNum, channelId and saleShopId.
     */
    private void toPay() {
        List<Map<String, String>> goods = new ArrayList<>();
        List<Map<String, List<Map<String, String>>>> orderGoodses = new ArrayList<>();
        Map<String, List<Map<String, String>>> orderMap = new HashMap<>();
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("skuId", "");
        jsonMap.put("goodId", mGoodsId);
        jsonMap.put("channelId", TextUtils.isEmpty(mChannelId) ? null : mChannelId);
        jsonMap.put("buyNum", mNum == null ? "1" : mNum);
        jsonMap.put("goodType", this.type);
        jsonMap.put("subType", mSubType);
        jsonMap.put("saleShopId", mChooseShopId);
        goods.add(jsonMap);
        orderMap.put("details", goods);
        orderGoodses.add(orderMap);
        Map<String, List<Map<String, List<Map<String, String>>>>> goodsMap = new HashMap<>();
        goodsMap.put("orders", orderGoodses);

        String json = new com.google.gson.Gson().toJson(goodsMap);
        mBundle = new Bundle();
        mBundle.putString("from", "detile");
        mBundle.putString("skuId", mSkuId);
        mBundle.putString("useType",this.type);
        // The JSON string is stored with putSerializable under "map", so the receiving screen must
        // read it from that key.
        mBundle.putSerializable("map", json);
        skipActivity(ConfirmOrderActivity.class);
    }

    /**
     * Handles taps inside adapter rows. A shop tap opens the store given by that row's jumpShopId;
     * the all-reviews tap passes the goods id under the key "foodsId".
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.cause_jointo_shop:
                mBundle = new Bundle();
                mBundle.putString("shopId", mDatas.get(position).jumpShopId);
                skipActivity(StoreDetileActivity.class);
                break;
            case R.id.product_detile_showall_discuss:
                mBundle = new Bundle();
                mBundle.putString("foodsId", mGoodsId);
                mBundle.putBoolean("islike", isLike);
                skipActivity(AllDiscussActivity.class);
                break;
        }
    }

    /**
     * Asks the server for a customer-service contact, and opens a chat only if the reply carries a
     * non-empty id. The goods card (id, type, name, mainImg, price) is serialized to JSON as
     * customString for the chat screen to send, and the chat opens with request code 10086.
     */
    private void getKefu() {
        if (infoBean == null) {
            return;
        }
        RxNetWorkUtil.timContactCustomer(this, new HashMap<String, String>(), new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                final BaseEntity baseEntity = (BaseEntity) entity;
                // An empty contact id means no chat is opened and nothing is shown to the user.
                if (!TextUtils.isEmpty(baseEntity.data.id)) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("subType", "normal");
                    map.put("busType", "good");
                    map.put("goodId", infoBean.data.goodId);
                    map.put("goodType", type);
                    map.put("goodName", infoBean.data.goodName);
                    map.put("goodImg", infoBean.data.mainImg);
                    map.put("platPrice", infoBean.data.platPrice);
                    map.put("title", "商品信息");
                    map.put("body", infoBean.data.goodName);
                    mBundle = new Bundle();
                    mBundle.putString("friendId", baseEntity.data.id);
                    mBundle.putString("friendName", baseEntity.data.userName);
                    mBundle.putString("customString", new Gson().toJson(map));
                    mBundle.putString("customText", "发送药品链接");
                    skipActivity(C2CRoomActivity.class,10086);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    public void update(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops login notifications from reaching this activity after it is destroyed.
        super.onDestroy();
        /* 取消观察者*/
        LoginObserverManager.getInstance().unregistrationObserver(this);
    }

    /**
     * Refreshes the badge on every result, whatever the request code, so changes to the stored
     * cart show when this screen returns. Only request 1013 with result 1004 and non-null data
     * continues the purchase, using the returned shopId as mChooseShopId.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getShopCarNum();
        if (requestCode == 1013) {
            if (data == null) {
                return;
            }
            if (resultCode == 1004) {//从选择网点返回
                mChooseShopId = data.getStringExtra("shopId");
                toPay();
            }
        }
    }
}
