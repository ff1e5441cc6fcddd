/*
 * Shows a paged list of shops in a RecyclerView, loading each page from the server with the user's
 * last known location, a region picked in a search dialog and an optional name filter. initData
 * sets up the window, registers for login messages, builds the adapter, checks location permission
 * and requests page 0. Later pages come through the adapter's load-more callback, while a new
 * search or a permission grant clears mData and restarts at page 0. Once a page arrives, banner
 * and marquee pictures are fetched and attached to the header item. Item taps open calling, store
 * detail, orders, map navigation, a verification dialog or the search dialog.
 */
package com.obronex.ysproject.ui.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.ShopMainAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyFragment;
import com.obronex.ysproject.basic.baseui.utils.PermissionUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.statusbars.StatusBarCompat;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.dialog.NavigationDialog;
import com.obronex.ysproject.dialog.ShareDialog;
import com.obronex.ysproject.dialog.ShopSearchDialog;
import com.obronex.ysproject.dialog.VerificationCodeDialog;
import com.obronex.ysproject.entity.AllPicBean;
import com.obronex.ysproject.entity.CityBean;
import com.obronex.ysproject.entity.FilerBean;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.entity.ShopMainBean;
import com.obronex.ysproject.entity.SortBean;
import com.obronex.ysproject.ui.order.AllOrderActivity;
import com.obronex.ysproject.ui.store.store.StoreDetileActivity;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.FileUtil;
import com.obronex.ysproject.utils.observer.LoginObserverManager;
import com.obronex.ysproject.utils.observer.ObserverListener;
import com.obronex.ysproject.view.CustomLoadMoreView;
import com.obronex.ysproject.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Acts as its own adapter child-click handler, load-more listener, location permission callback
 * and login-message observer, so all these callbacks share the paging fields and mData below.
 */
public class ShopFragment extends MyFragment implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnPermissionCallback, ObserverListener {

    @BindView(R.id.shop_list)
    RecyclerView shopList;

    private ShopMainAdapter mainAdapter;
    /**
     * pageIndex is zero-based and only moves forward when a full page of pageSize items arrives; a
     * new search or a permission grant sets it back to 0.
     */
    private int pageSize = 10;
    private int pageIndex = 0;

    /**
     * The same list instance is handed to the adapter, so every change here must be followed by a
     * notify call; index 0 is tagged itemType 0 (header) and the rest itemType 1.
     */
    private List<ShopMainBean.DataBean.ListBean> mData = new ArrayList<>();
    /**
     * Running sum of vertical scroll deltas; the search bar is hidden only while it is exactly 0
     * and is reset to 0 after a new search.
     */
    private int mHeight;
    @BindView(R.id.rl_shop_search)
    RelativeLayout rlShopSearch;

    /**
     * getData reads entries 0, 1 and 2 as province, city and country ids whenever this list is
     * non-empty.
     */
    private List<CityBean> mCityBean = new LinkedList<>();
    private String mSearchName;
    /**
     * Stays null until location permission is held, in which case getData sends an empty
     * coordinate.
     */
    private Location location;
    @BindView(R.id.shop_share)
    ImageView shopShare;

    public static ShopFragment getInstance() {
        return new ShopFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop;
    }

    @Override
    protected void initData() {
        // 判断大于等于21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later the layout is drawn behind a transparent status bar and
            // navigation area.
            Window window = getFragmentActivity().getWindow();
            // 取消状态栏和导航栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // 添加Flag把状态栏设为可绘制模式
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            StatusBarCompat.setStatusBarMode(getActivity(), true);
        }

        // Registered here and removed in onDestroyView, so login messages reach update() only
        // while the view exists.
        if (mActivity != null) {
            //注册登录消息监听
            LoginObserverManager.getInstance().registrationObserver(this);
        }

        // initviews must run before getData because the request callback uses mainAdapter;
        // checkPermission runs first so a cached location can go into the first request.
        initviews();
        checkPermission();
        getData();

        shopList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: scrolling down 40 then up 40 brings mHeight back to 0 and hides the
                // search bar again.
                mHeight += dy;
                if (Math.abs(mHeight) == 0) {
                    rlShopSearch.setVisibility(View.GONE);
                } else {
                    rlShopSearch.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private VerificationCodeDialog mDialog;
    /**
     * Set when the verification dialog is opened from the list so that a later login success
     * message reopens it.
     */
    private boolean mClickDialogCode;

    /**
     * With both location permissions granted, the last location is read at once; otherwise, unless
     * the user has permanently refused, a rationale dialog is shown whose confirm button leads to
     * permision(). Cancelling leaves location null, and the list still loads without coordinates.
     */
    private void checkPermission() {
        if (XXPermissions.isGranted(mContext, Permission.ACCESS_FINE_LOCATION) && XXPermissions.isGranted(mContext, Permission.ACCESS_COARSE_LOCATION)) {
            //如果有权限就不回调了
            location = FileUtil.getLastLocation(mContext);
        } else {
            //判断权限是否被永久禁止了
            if (!PermissionUtils.isPermanentlyDenied(mActivity, Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)) {
                //显示属于自己的弹窗
                new CommonDailog(getFragmentActivity(), "开启位置权限", "取消", "确定", "将用于：获取您的位置信息，以便让您获取附近的门店", false) {
                    @Override
                    public void onResult(String result) {
                        permision();
                    }

                    @Override
                    public void onCancel() {

                    }
                }.show();
            }
        }
    }

    /**
     * Checks the permanent refusal again, records that the permission was asked, then requests
     * both permissions with this fragment as the callback, leading to onGranted or onDenied.
     */
    private void permision() {
        //请求权限
        //先判断权限是否被永久禁止了
        if (PermissionUtils.isPermanentlyDenied(mActivity, Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)) {
            return;
        }
        //标记已经询问过权限
        PermissionUtils.markPermissionAsked(mActivity, Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION);
        // The cast requires mContext to be an Activity, otherwise a ClassCastException is thrown.
        XXPermissions.with((Activity) mContext)
                .permission(Permission.ACCESS_FINE_LOCATION)
                .permission(Permission.ACCESS_COARSE_LOCATION)
                .request(this);
    }

    private void initviews() {
        MyLinearLayoutManager manager = new MyLinearLayoutManager(mActivity);
        manager.setOrientation(RecyclerView.VERTICAL);
        shopList.setLayoutManager(manager);

        shopList.setAdapter(mainAdapter = new ShopMainAdapter(mData));

        mainAdapter.setOnItemChildClickListener(this);
        // Binds load-more to shopList; each load-more event calls getData with the current
        // pageIndex.
        mainAdapter.setOnLoadMoreListener(this, shopList);
        mainAdapter.setLoadMoreView(new CustomLoadMoreView());
    }

    private void getData() {
        String lon = "";
        String lat = "";
        Log.d("location", new Gson().toJson(location));
        if (location != null) {
            lat += location.getLatitude();
            // The coordinate is the absolute longitude, a comma, then the latitude: longitude
            // 121.5 and latitude 31.2 give "121.5,31.2".
            lon += Math.abs(location.getLongitude()) + ",";
            Log.e("aa", "-------当前经纬度-----lat-->>>" + location.getLatitude() + "--lon--->>>" + location.getLongitude() + "");
        }
        Map map = new HashMap<>();
        map.put("pageIndex", "" + pageIndex);
        map.put("pageSize", "" + pageSize);
        map.put("coordinate", lon + lat);
        if (mCityBean != null && !mCityBean.isEmpty()) {
            map.put("provinceId", mCityBean.get(0).id);
            map.put("cityId", mCityBean.get(1).id);
            map.put("countryId", mCityBean.get(2).id);
        }
        // An empty name is sent when no search text is set.
        map.put("name", !TextUtils.isEmpty(mSearchName) ? mSearchName : "");
        RxNetWorkUtil.getShopList(this, map, new MyObserver(mActivity, false) {
            @Override
            public void onSuccess(Object entity) {
                ShopMainBean shopMainBean = (ShopMainBean) entity;
                Log.d("ShopMainBean",new Gson().toJson(shopMainBean.data.list));
                if (shopMainBean.data.list != null) {
                    // An empty first page adds one placeholder item flagged emptyArray as the
                    // header; an empty later page instead falls through to the else branch, adds
                    // nothing and ends loading because 0 < pageSize.
                    if (shopMainBean.data.list.isEmpty() && pageIndex == 0) {
                        ShopMainBean.DataBean.ListBean shopMain = new ShopMainBean.DataBean.ListBean();
                        shopMain.emptyArray = true;
                        shopMain.itemType = 0;
                        mData.add(shopMain);
                        mainAdapter.loadMoreEnd();
                    } else {
                        mData.addAll(shopMainBean.data.list);
                        // All items are retagged after each page so only index 0 is the header; a
                        // single-item list keeps the type the server sent.
                        if (mData.size() > 1) {
                            for (int i = 0; i < mData.size(); i++) {
                                if (i == 0) {
                                    mData.get(0).itemType = 0;
                                } else {
                                    mData.get(i).itemType = 1;
                                }
                            }
                        }
                        // A short page marks the end: 7 items with pageSize 10 ends loading, while
                        // exactly 10 advances pageIndex and allows one more request, which may
                        // then come back empty.
                        if (shopMainBean.data.list.size() < pageSize) {
                            //已全部加载，手动结束（去除底部view）
                            mainAdapter.loadMoreEnd();
                        } else {
                            pageIndex++;
                            mainAdapter.loadMoreComplete();
                        }
                    }
                } else {
                    //已全部加载，手动结束（去除底部view）
                    mainAdapter.loadMoreEnd();
                }
                mainlistRefrsh();
                // Pictures are requested only while the header has no banner, so later pages do
                // not fetch them again once set.
                if (!mData.isEmpty() && mData.get(0).bannerBean == null) {
                    getAllPics();
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // pageIndex is left unchanged, so the next load-more retries the same page.
                mainAdapter.loadMoreFail();
            }
        });
    }

    private void mainlistRefrsh() {
        ((SimpleItemAnimator) Objects.requireNonNull(shopList.getItemAnimator())).setSupportsChangeAnimations(false);//去闪烁并不是去动画效果
        // RecyclerView throws an IllegalStateException if stable ids are changed while observers
        // are registered, so the flag is only set when none exist.
        if (!mainAdapter.hasObservers()) {
            mainAdapter.setHasStableIds(true);
        }
        mainAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes mData directly because the adapter shows this same list.
        final ShopMainBean.DataBean.ListBean shopMain = mData.get(position);
        switch (view.getId()) {
            case R.id.ll_contact:
            case R.id.shopmain_tel_phone:
                // With CALL_PHONE held, a confirm dialog dials the store's linePhone at once
                // through ACTION_CALL.
                if (PermissionUtils.hasPermission(mActivity, Permission.CALL_PHONE)) {
                    new CommonDailog(mActivity, "", "取消", "拨打", "是否拨打" + shopMain.linePhone, false) {
                        @Override
                        public void onResult(String result) {
                            //有权限,一键呼叫
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + shopMain.linePhone);
                            intent.setData(data);
                            startActivity(intent);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }.show();
                } else {
                    //先判断权限是否被永久禁止了
                    if (!PermissionUtils.isPermanentlyDenied(mActivity, Permission.CALL_PHONE)) {
                        //显示属于自己的弹窗
                        new CommonDailog(mContext, "开启拨打电话权限", "取消", "确定", "将用于联系门店等功能", false) {
                            @Override
                            public void onResult(String result) {
                                //请求权限
                                final List<String> permissions = new ArrayList<>();
                                permissions.add(Permission.CALL_PHONE);
                                // The second confirm dialog appears only when the helper reports
                                // the permission held after its request with code 10001.
                                if (PermissionUtils.hasPermissionAndOpen(mActivity, permissions, 10001)) {
                                    new CommonDailog(mActivity, "", "取消", "拨打", "是否拨打" + shopMain.linePhone, false) {
                                        @Override
                                        public void onResult(String result) {
                                            //有权限,一键呼叫
                                            Intent intent = new Intent(Intent.ACTION_CALL);
                                            Uri data = Uri.parse("tel:" + shopMain.linePhone);
                                            intent.setData(data);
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
                    return;
                }
                break;
            case R.id.shopmain_banner:
            case R.id.shopmain_title_banner:
                // shopId is placed in mBundle before skipActivity opens the store detail screen.
                mBundle = new Bundle();
                mBundle.putString("shopId", shopMain.shopId);
                skipActivity(StoreDetileActivity.class);
                break;
            case R.id.shopmain_title_myorder:
                skipActivity(AllOrderActivity.class);
                break;
            case R.id.shopmain_go_address:
                SearchBean searchBean = new SearchBean();
                if (!TextUtils.isEmpty(shopMain.coordinate)) {
                    // Coordinates are read as "longitude,latitude": "121.5,31.2" gives longitude
                    // "121.5" and latitude "31.2"; a missing coordinate leaves that map entry
                    // unset on searchBean.
                    String[] coordinates = shopMain.coordinate.split(",");
                    String gaoLon = coordinates[0];
                    String gaoLat = coordinates[1];
                    SortBean s = new SortBean();
                    s.latitude = gaoLat;
                    s.longitude = gaoLon;
                    searchBean.gaode = s;
                }
                if (!TextUtils.isEmpty(shopMain.baiduCoordinate)) {
                    String[] baiduCoordinates = shopMain.baiduCoordinate.split(",");
                    String baiLon = baiduCoordinates[0];
                    String baiLat = baiduCoordinates[1];
                    SortBean b = new SortBean();
                    b.latitude = baiLat;
                    b.longitude = baiLon;
                    searchBean.baidu = b;
                }
                searchBean.location = shopMain.location;
                NavigationDialog navigationDialog = new NavigationDialog(mActivity, searchBean);
                navigationDialog.show();
                break;
            case R.id.shopmain_title_qrcode:
                // Remembered so update() can show a fresh dialog after a login success message.
                mClickDialogCode = true;
                mDialog = new VerificationCodeDialog(getActivity());
                mDialog.show();
                break;
            case R.id.shop_search:
                ShopSearchDialog shopSearchDialog = new ShopSearchDialog(mActivity, mCityBean, mSearchName) {
                    @Override
                    public void onResult(List<CityBean> bean, String search) {
                        // A new search replaces the filters, clears the list and restarts paging
                        // at page 0; mHeight is reset so the bar state matches the top of the new
                        // list.
                        mCityBean = bean;
                        mSearchName = search;
                        pageIndex = 0;
                        mData.clear();
                        mainAdapter.notifyDataSetChanged();
                        getData();
                        mHeight = 0;
                    }
                };
                shopSearchDialog.show();
                break;
            default:
                break;
        }
    }


    /**
     * Handles the toolbar views outside the list; the search case repeats the item-level search
     * flow.
     */
    @OnClick({R.id.shop_search, R.id.shop_share})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.shop_search:
                ShopSearchDialog shopSearchDialog = new ShopSearchDialog(mActivity, mCityBean, mSearchName) {

                    @Override
                    public void onResult(List<CityBean> bean, String search) {
                        mCityBean = bean;
                        mSearchName = search;
                        pageIndex = 0;
                        mData.clear();
                        mainAdapter.notifyDataSetChanged();
                        getData();
                        mHeight = 0;

                    }
                };
                shopSearchDialog.show();
                break;
            case R.id.shop_share:
                // Repeated quick taps are ignored, and the button stays disabled until getShareImg
                // gets a success or failure, each of which re-enables it.
                if (CommonUtils.isOnDoubleClick()) {
                    return;
                }
                getShareImg();
                shopShare.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Requests the shop-list share image, decodes its Base64 data to a Bitmap and shows it in a
     * ShareDialog.
     */
    private void getShareImg() {
        Map<String, String> map = new HashMap<>();
        map.put("busType", "shopListShare");
        RxNetWorkUtil.getShareImg(getFragmentActivity(), map, new MyObserver(getFragmentActivity(), true) {
            @Override
            public void onSuccess(Object entity) {
                FilerBean p = (FilerBean) entity;
                byte[] decode = Base64.decode(p.data, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                new ShareDialog(getFragmentActivity(), bitmap, "", null).show();
                shopShare.setEnabled(true);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                shopShare.setEnabled(true);
            }
        });
    }


    @Override
    public void onLoadMoreRequested() {
        getData();
    }

    /**
     * Requests both picture types in one call and attaches them to every item tagged as header,
     * then redraws the list; a failure leaves the items without banners.
     */
    private void getAllPics() {
        Map<String, String> map = new HashMap<>();
        map.put("busTypes", "shopsAdvertisement,shopMarquee");
        RxNetWorkUtil.getAllPic(this, map, new MyObserver(mActivity, false) {

            @Override
            public void onSuccess(Object entity) {
                AllPicBean p = (AllPicBean) entity;
                for (ShopMainBean.DataBean.ListBean shopHomeBean : mData) {
                    if (shopHomeBean.itemType == 0) {
                        shopHomeBean.bannerBean = p.data.shopsAdvertisement;
                        shopHomeBean.mMarqueeBean = p.data.shopMarquee;
                    }
                }
                mainAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    /**
     * Once granted, the last location is read and the list is reloaded from page 0 so results use
     * the coordinates.
     */
    @Override
    public void onGranted(List<String> permissions, boolean all) {
        location = FileUtil.getLastLocation(mContext);
        pageIndex = 0;
        mData.clear();
        mainAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // The settings dialog appears only when never is true.
        if (never) {
            new CommonDailog(mActivity, "", "取消", "去设置", "请先授予app定位权限", false) {
                @Override
                public void onResult(String result) {
                    XXPermissions.startPermissionActivity(mActivity, permissions);
                }

                @Override
                public void onCancel() {

                }
            }.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initData so this fragment stops receiving login messages
        // after its view is gone.
        LoginObserverManager.getInstance().unregistrationObserver(this);
    }

    @Override
    public void update(String message) {
        Log.e("aa", getClass().getSimpleName() + "----------接受登陆后消息---------->>>>>" + message);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (message.equals("loginSuccess") && mClickDialogCode) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            mDialog = new VerificationCodeDialog(getActivity());
            mDialog.show();
            mClickDialogCode = false;
        }
    }
}
