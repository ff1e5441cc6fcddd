/*
 * Shows one store's detail page as a single RecyclerView of typed rows. init reads the shop id and
 * starts a request chain: the shop type either forwards to MechineStoreListActivity and closes
 * this screen, or leads on to evaluations, then store details, which build eight rows into mData,
 * then banners for the header row. The adapter is created empty over that same mData list, so each
 * step changes the list and calls notifyDataSetChanged. Adapter clicks, tab callbacks and header
 * buttons open other screens through mBundle, place a call, open a chat or scroll to a row.
 */
package com.obronex.ysproject.ui.store.store;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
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
import com.google.gson.Gson;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.StoreDetileAdapter;
import com.obronex.ysproject.adapter.StoreDetileTitleAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.PermissionUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.dialog.NavigationDialog;
import com.obronex.ysproject.dialog.ShareDialog;
import com.obronex.ysproject.entity.AmountBean;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.entity.FilerBean;
import com.obronex.ysproject.entity.NewUserBean;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.entity.SortBean;
import com.obronex.ysproject.entity.StoreDetileBean;
import com.obronex.ysproject.mvp.seleep.MechineStoreListActivity;
import com.obronex.ysproject.ui.order.ConfirmOrderActivity;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.ui.store.StoreAllEvaluateActivity;
import com.obronex.ysproject.ui.store.StoreAllGoodActivity;
import com.obronex.ysproject.ui.tim.C2CRoomActivity;
import com.obronex.ysproject.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Receives child-view clicks from its adapters and the card and goods callbacks that
 * StoreDetileAdapter raises through SubTitleClickListener.
 */
public class StoreDetileActivity extends MyActivity   implements BaseQuickAdapter.OnItemChildClickListener, StoreDetileAdapter.SubTitleClickListener {
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.store_back)
    FrameLayout storeBack;

    @BindView(R.id.store_detile_title_lay)
    LinearLayout storeDetileTitleLay;
    @BindView(R.id.store_detile_callphone)
    FrameLayout storeDetileCallphone;
    @BindView(R.id.store_detile_kefu)
    FrameLayout storeDetileKefu;
    @BindView(R.id.store_detile_list)
    RecyclerView storeDetileList;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.common_title)
    TextView commonTitle;

    /**
     * Row list shared with detileAdapter. Once getData has run, it holds eight rows in itemType
     * order 0 to 7, so a row's position equals its itemType, and the scroll helpers depend on
     * that.
     */
    private List<StoreDetileBean.DataBean> mData = new ArrayList<>();

    /**
     * Stays null until getStoreEvaluate succeeds; even then its data may be null, which getData
     * checks before each read.
     */
    private StoreDetileBean allEvaluateBean;

    //title集合
    private List<SortBean> mTitleData = SortBean.getRefindDatas();
    //适配器
    private StoreDetileTitleAdapter titleAdapter;
    private StoreDetileAdapter detileAdapter;
    private LinearLayoutManager mPromanager;
    private int mHight;
    /**
     * Shop id from the "shopId" intent extra; sent with the shop-scoped requests and passed on to
     * the screens opened from here.
     */
    private String mStoreId;
    /**
     * Store line phone, filled in by getData and null until then.
     */
    private String phoneNumber;
    /**
     * Store coordinates with the store location added by getData; handed to NavigationDialog by
     * the go-to-store button.
     */
    private SearchBean mCoordinate;
    /**
     * Share icon captured on the latest share click, so getShareImg can enable it again when its
     * request ends.
     */
    private ImageView ivShare;


    @Override
    protected int onCreateLayout() {
        return R.layout.activity_store_detile;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The layout's own title bar takes the place of the shared toolbar and is coloured here;
        // the back icon gets an opaque white tint.
        hideToolbarView();
        setStatusBar(R.color.color_white);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(0xFFFFFFFF);
        commonTitle.setText("门店详情");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonLine.setVisibility(View.GONE);
        // The adapter has to exist before any request in the chain adds rows and notifies it.
        initViews();
        mStoreId = getIntent().getStringExtra("shopId");
        // The shop type is checked first. For a store that is not online the chain is evaluations
        // (getData reads allEvaluateBean when it builds the header), then details, then banner.
        getStoreLineType();
    }

    private void getStoreLineType() {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", mStoreId);
        RxNetWorkUtil.getShopType(this, map, new MyObserver(this, false) {

            @Override
            public void onSuccess(Object entity) {
                AmountBean shopBean = (AmountBean) entity;
                // Only the exact string "online" forwards. Any other value, including null,
                // continues with getStoreEvaluate. If the request fails, nothing else loads and
                // the list stays empty.
                if ("online".equals(shopBean.data)) {
                    mBundle = new Bundle();
                    mBundle.putString("shopId", mStoreId);
                    skipActivity(MechineStoreListActivity.class);
                    // With this activity finished, going back from the machine store list does not
                    // return to this page.
                    finish();
                } else {
                    getStoreEvaluate();
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Asks for the shop's evaluations with page size 2 and type "shop". The result feeds the
     * header's review count and the comment row. getData starts only after this request succeeds.
     */
    private void getStoreEvaluate() {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", mStoreId);
        map.put("pageSize", "2");
        map.put("type", "shop");

        RxNetWorkUtil.storeStoreEvaluate(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                allEvaluateBean = (StoreDetileBean) entity;
                getData();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Turns one store detail response into eight rows appended to mData. Each row is a DataBean
     * that carries only the fields its itemType view uses. In add order the rows are: 0 header, 1
     * project tabs, 2 goods, 3 cards, 4 goodInfos, 5 staff, 6 comments, 7 details.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", mStoreId);
        RxNetWorkUtil.storeOrderDetile(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                StoreDetileBean allData = (StoreDetileBean) entity;

                phoneNumber = allData.data.linePhone;

                mCoordinate = allData.data.coordinates;
                // mCoordinate is the same object as the one in the response. Adding the location
                // here means NavigationDialog receives both the coordinates and the address.
                mCoordinate.location = allData.data.location;

                StoreDetileBean.DataBean headBean = new StoreDetileBean.DataBean();
                headBean.logo = allData.data.logo;
                headBean.name = allData.data.name;
                headBean.state = allData.data.state;
                headBean.openBeginTime = allData.data.openBeginTime;
                headBean.openEndTime = allData.data.openEndTime;
                headBean.location = allData.data.location;
                headBean.introd = allData.data.introd;
                headBean.score = allData.data.score;
                // For example, rowCount "12" becomes "12条评论". With no evaluation data the header
                // shows an empty string.
                headBean.rowCount = allEvaluateBean.data != null ? allEvaluateBean.data.rowCount + "条评论" : "";
                headBean.qualitys = allData.data.qualitys;
                headBean.boons = allData.data.boons;
                headBean.meetings = allData.data.meetings;
                headBean.itemType = 0;
                mData.add(headBean);


                StoreDetileBean.DataBean titleBean = new StoreDetileBean.DataBean();
                titleBean.projectInfos = allData.data.projectInfos;//产品列表数据
                // Marks the first project as selected so one tab is highlighted on first show; a
                // null or empty list leaves none selected.
                if (titleBean.projectInfos != null && titleBean.projectInfos.size() > 0)
                    titleBean.projectInfos.get(0).isCheck = true;
                titleBean.title = SortBean.getRefindDatas();//标签吸顶数据
                titleBean.shopId = allData.data.shopId;
                titleBean.itemType = 1;
                mData.add(titleBean);

                StoreDetileBean.DataBean productBean = new StoreDetileBean.DataBean();
                productBean.shopId = allData.data.shopId;
                productBean.goods = allData.data.goods;
                productBean.itemType = 2;
                mData.add(productBean);

                StoreDetileBean.DataBean cardBean = new StoreDetileBean.DataBean();
                cardBean.cards = allData.data.cards;//卡项数据
                cardBean.itemType = 3;
                mData.add(cardBean);

                StoreDetileBean.DataBean mechineBean = new StoreDetileBean.DataBean();
                mechineBean.goodInfos = allData.data.goodInfos;
                mechineBean.itemType = 4;
                mData.add(mechineBean);

                StoreDetileBean.DataBean docBean = new StoreDetileBean.DataBean();
                docBean.staffInfos = allData.data.staffInfos;
                docBean.itemType = 5;
                mData.add(docBean);

                StoreDetileBean.DataBean commentBean = new StoreDetileBean.DataBean();
                commentBean.itemType = 6;
                // Without evaluation data the comment row keeps only its itemType. It is still
                // added, which keeps the detail row at position 7.
                if (allEvaluateBean.data != null) {
                    commentBean.rowCount = TextUtils.isEmpty(allEvaluateBean.data.rowCount) ? "" : allEvaluateBean.data.rowCount;
                    commentBean.oneStars = allEvaluateBean.data.oneStars;
                    commentBean.twoStars = allEvaluateBean.data.twoStars;
                    commentBean.threeStars = allEvaluateBean.data.threeStars;
                    commentBean.fourStars = allEvaluateBean.data.fourStars;
                    commentBean.fiveStars = allEvaluateBean.data.fiveStars;
                    commentBean.score = allEvaluateBean.data.score;
                    // Star labels run from five stars down to one, each with its count in
                    // brackets; for example, fiveStars 3 gives "五星(3）".
                    List<SortBean> starList = new ArrayList<>();
                    starList.add(new SortBean("五星(" + allEvaluateBean.data.fiveStars + "）"));
                    starList.add(new SortBean("四星(" + allEvaluateBean.data.fourStars + "）"));
                    starList.add(new SortBean("三星(" + allEvaluateBean.data.threeStars + "）"));
                    starList.add(new SortBean("二星(" + allEvaluateBean.data.twoStars + "）"));
                    starList.add(new SortBean("一星(" + allEvaluateBean.data.oneStars + "）"));
                    commentBean.starList.addAll(starList);
                    commentBean.list = allEvaluateBean.data.list;//具体评论
                }
                mData.add(commentBean);

                StoreDetileBean.DataBean detileBean = new StoreDetileBean.DataBean();
                detileBean.itemType = 7;
                detileBean.openBeginTime = allData.data.openBeginTime;
                detileBean.openEndTime = allData.data.openEndTime;
                detileBean.featureItem = allData.data.featureItem;
                detileBean.foundTime = allData.data.foundTime;
                detileBean.nature = allData.data.nature;
                detileBean.acreage = allData.data.acreage;
                // Null text and a null licenses list become an empty string and an empty list, so
                // the detail row can read them directly.
                detileBean.selfText = allData.data.selfText != null ? allData.data.selfText : "";
                detileBean.licenses = allData.data.licenses == null ? new ArrayList<>() : allData.data.licenses;
                detileBean.roomNum = allData.data.roomNum;
                detileBean.introduce = allData.data.introduce;
                detileBean.state = allData.data.state;
                mData.add(detileBean);


                // The rows have to be in mData before getBanner runs, because it only updates a
                // header row that already exists.
                detileAdapter.notifyDataSetChanged();
                getBanner();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Buys a card straight from this page. It builds one order holding one item, with quantity
     * "1", the item's id and type, and this store as the selling store, in the shape
     * {orders:[{details:[item], payAmount}]}. Gson serialises that to JSON, which goes to
     * ConfirmOrderActivity under "map" with "from" set to "card".
     */
    @Override
    public void reFillCardClick(SearchBean item) {
        List<Map<String, Object>> listMap = new ArrayList<>();
        List<Map<String, Object>> listMap1 = new ArrayList<>();
        Map<String, Object> maps = new HashMap<>();
        Map<String, Object> maps1 = new HashMap<>();
        maps.put("goodId", item.projectId);//项目ID ，卡项ID
        maps.put("skuId", null);//多规格里边的id
        maps.put("buyNum", "1");//产品数量
        maps.put("cartId", null);
        maps.put("goodType", item.projectType);
        maps.put("saleShopId", mStoreId);//销售门店Id
        listMap.add(maps);
        maps1.put("details", listMap);
        maps1.put("payAmount", item.payAmount);
        listMap1.add(maps1);
        Map<String, Object> createOrderMap = new HashMap<>();
        createOrderMap.put("orders", listMap1);
        String strEntity = new Gson().toJson(createOrderMap);
        mBundle = new Bundle();
        mBundle.putString("from", "card");
        mBundle.putString("map", strEntity);
        skipActivity(ConfirmOrderActivity.class);
    }

    /**
     * Opens the product page for the tapped good and keeps this store as its shop context.
     */
    @Override
    public void goodsClick(NewUserBean.DataBean good) {
        mBundle = new Bundle();
        mBundle.putString("foodsId", good.id);
        mBundle.putString("shopId", mStoreId);
        skipActivity(ProductDetileActivity.class);
    }

    /**
     * Attaches the returned banner list to the itemType 0 row. An empty list leaves the header
     * unchanged and skips the refresh.
     */
    private void getBanner() {
        Map<String, String> map = new HashMap<>();
        // A null or empty shop id is sent as an empty string.
        map.put("backup", TextUtils.isEmpty(mStoreId) ? "" : mStoreId);
        map.put("busType", "storesAdvertisement");
        RxNetWorkUtil.bannerListPic(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseListEntity baseListEntity = (BaseListEntity) entity;
                if (baseListEntity.data.size() > 0) {
                    for (StoreDetileBean.DataBean dataBean : mData) {
                        if (dataBean.itemType == 0) {
                            dataBean.storeBanner = baseListEntity.data;
                        }
                    }
                    detileAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * The adapter wraps mData itself, so rows added to mData later show up after
     * notifyDataSetChanged. This activity handles both its child clicks and its sub-title
     * callbacks.
     */
    private void initViews() {
        mPromanager = new LinearLayoutManager(this);
        mPromanager.setOrientation(RecyclerView.VERTICAL);
        storeDetileList.setLayoutManager(mPromanager);
        storeDetileList.setAdapter(detileAdapter = new StoreDetileAdapter(mData));
        detileAdapter.setOnItemChildClickListener(this);
        detileAdapter.onSubClick(this);
        detileAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler onClick1 to this activity's views.
        ButterKnife.bind(this);
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Dispatches by adapter type. For the tab adapter, position indexes mTitleData; for the
        // detail adapter, it is the row position in mData.
        if (adapter instanceof StoreDetileTitleAdapter) {
            SortBean selfData = mTitleData.get(position);
            switch (view.getId()) {
                case R.id.item_store_title_layout:
                    // Keeps exactly one tab checked: all are cleared, then the tapped one is set.
                    // For example, tab 1 passes 2 to smoothScrollToPosition2, which scrolls to row
                    // 3, the card row.
                    for (SortBean bean : mTitleData) {
                        bean.isCheck = false;
                    }
                    selfData.isCheck = true;
                    smoothScrollToPosition2(position + 1);
                    titleAdapter.notifyDataSetChanged();
                    break;
            }
        } else if (adapter instanceof StoreDetileAdapter) {
            StoreDetileBean.DataBean selfData = mData.get(position);
            switch (view.getId()) {
                case R.id.store_detile_all_good:
                    mBundle = new Bundle();
                    mBundle.putString("shopId",mStoreId);
                    skipActivity(StoreAllGoodActivity.class);
                    break;
                case R.id.store_all_evaluate:
                    mBundle = new Bundle();
                    mBundle.putString("shopId", mStoreId);
                    mBundle.putString("fromType", "store");
                    mBundle.putString("type", "shop");
                    skipActivity(StoreAllEvaluateActivity.class);
                    break;

                case R.id.iv_share:
                    // Ignores rapid repeat taps. After that the icon stays disabled until the
                    // share request finishes.
                    if (CommonUtils.isOnDoubleClick()) return;
                    // View.findViewById also matches the view itself, so ivShare is the clicked
                    // share icon. It is set only here, so other clicks leave it for getShareImg.
                    ivShare = view.findViewById(R.id.iv_share);
                    getShareImg();
                    ivShare.setEnabled(false);
                    break;
                case R.id.store_detile_go_store:
                    new NavigationDialog(this, mCoordinate).show();
                    break;
            }
        }
    }

    @OnClick({R.id.common_back, R.id.store_back, R.id.store_detile_callphone, R.id.store_detile_kefu})
    public void onClick1(View view) {
        // Both back controls close the screen. The call button asks for confirmation before
        // dialling when CALL_PHONE is granted and does nothing when the permission is permanently
        // denied. Otherwise it first explains the permission, then requests it with code 10001.
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.store_back:
                finish();
                break;
            case R.id.store_detile_callphone:
                if (PermissionUtils.hasPermission(this, Manifest.permission.CALL_PHONE)) {
                    new CommonDailog(this, "", "取消", "拨打", "是否拨打" + phoneNumber, false) {
                        @Override
                        public void onResult(String details) {
                            // ACTION_CALL places the call without showing the dialer, which is why
                            // CALL_PHONE is checked before this point.
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + phoneNumber));
                            startActivity(intent);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }.show();
                } else if (PermissionUtils.isPermanentlyDenied(this, Manifest.permission.CALL_PHONE)) {

                } else {
                    new CommonDailog(this, "开启拨打电话权限", "取消", "确定", "将用于联系门店等功能", false) {
                        @Override
                        public void onResult(String details) {
                            List<String> permissionList = new ArrayList<>();
                            permissionList.add(Manifest.permission.CALL_PHONE);
                            // The call dialog appears only if hasPermissionAndOpen returns true;
                            // if it returns false, nothing more happens here.
                            if (PermissionUtils.hasPermissionAndOpen(StoreDetileActivity.this, permissionList, 10001)) {
                                new CommonDailog(StoreDetileActivity.this, "", "取消", "拨打", "是否拨打" + phoneNumber, false) {
                                    @Override
                                    public void onResult(String details) {
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:" + phoneNumber));
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }.show();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    }.show();
                }
                break;
            case R.id.store_detile_kefu:
                getKefu();
                break;
        }
    }

    /**
     * The server returns the share picture as Base64 text. It is decoded to bytes, then to a
     * Bitmap for ShareDialog. ivShare is enabled again on both success and failure, so the share
     * icon does not stay locked after a request ends.
     */
    private void getShareImg() {
        Map<String, String> map = new HashMap<>();
        map.put("busType", "shopShare");
        map.put("busId", mStoreId);
        map.put("shopId", mStoreId);
        RxNetWorkUtil.getShareImg(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                FilerBean filerBean = (FilerBean) entity;
                byte[] decodedString = Base64.decode(filerBean.data, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0,
                        decodedString.length);
                new ShareDialog(StoreDetileActivity.this, decodedByte, "", null).show();
                ivShare.setEnabled(true);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                ivShare.setEnabled(true);
            }
        });
    }

    /**
     * Fetches the customer-service contact. The chat opens with request code 10086 only when the
     * returned id is non-empty; otherwise the tap has no effect.
     */
    private void getKefu() {
        RxNetWorkUtil.timContactCustomer(this, new HashMap<>(), new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity data = (BaseEntity) entity;
                if (!TextUtils.isEmpty(data.data.id)) {
                    mBundle = new Bundle();
                    mBundle.putString("friendId", data.data.id);
                    mBundle.putString("friendName", data.data.userName);
                    skipActivity(C2CRoomActivity.class, 10086);
                }

            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    public void subTitleClick(int position) {
        Iterator<SortBean> iterator = mTitleData.iterator();
        while (iterator.hasNext()) {
            iterator.next().isCheck = false;
        }
        SortBean selfData = mTitleData.get(position);
        selfData.isCheck = true;
        if (position == 1) {
            storeDetileList.smoothScrollToPosition(3);
        } else {
            storeDetileList.smoothScrollToPosition(position + 1);
        }
        titleAdapter.notifyDataSetChanged();

    }

    //按标签位置滚动到对应列表项
    private void smoothScrollToPosition2(int currentPosition) {
        // Maps its argument to a row: 1 to the tab row 1, 2 to the card row 3, 3 to the goodInfos
        // row 4. Any other value does not scroll.
        if (currentPosition == 1) {
            storeDetileList.smoothScrollToPosition(1);
        } else if (currentPosition == 2) {
            storeDetileList.smoothScrollToPosition(3);
        } else if (currentPosition == 3) {
            storeDetileList.smoothScrollToPosition(4);
        }
    }


}
