/*
 * Shows a bottom sheet that lists service shops page by page, marks the caller's current shop and
 * reports the shop the user taps. onCreate sets up the list, then checkPermission decides whether
 * location is read before the first load. That decision may follow an explanation dialog and a
 * system permission request, whose outcome arrives in onGranted or onDenied. getData posts the
 * page index, detail list, coordinate, name filter and region as JSON and appends the reply to
 * mData, which the adapter shows directly. The search button opens ShopSearchDialog, whose result
 * replaces the filter and region and restarts paging from page zero.
 */
package com.obronex.ysproject.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.CanUsedShopNewListAdapter;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.basic.baseui.utils.PermissionUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.CityBean;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.FileUtil;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public abstract class ChooseStoreDialog extends BasicDialog implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnPermissionCallback {
    @BindView(R.id.dialog_store_list)
    RecyclerView dialogStoreList;
    @BindView(R.id.empty)
    LinearLayout empty;
    private final Context mContext;
    private final WindowManager windowManager;
    /**
     * Shop to mark as checked in each loaded page; the first successful reply replaces a null
     * value with an empty string.
     */
    private String mSelfShopId;
    private Location location;
    /**
     * Next page to request; it advances only after a full page of 10 arrives and is reset to zero
     * whenever the list is rebuilt.
     */
    private int pageIndex = 0;
    /**
     * Backing list shared with the adapter, so changes here appear after notifyDataSetChanged.
     */
    private final List<SearchBean> mData = new ArrayList<>();
    /**
     * Region list set by ShopSearchDialog; getData reads its third entry as regionId.
     */
    private List<CityBean> mCityBean = new LinkedList<>();
    private CanUsedShopNewListAdapter couponAdapter;
    private String mSearchName;
    private final List<Map<String, String>> detailList;

    /**
     * context must be an Activity, and for the network call an RxAppCompatActivity, since both
     * casts are applied to it.
     */
    public ChooseStoreDialog(Context context, List<Map<String, String>> detailList, String shopId) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.windowManager = ((Activity) context).getWindowManager();
        this.mSelfShopId = shopId;
        this.detailList = detailList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
        initViews();
        // checkPermission runs after initViews because every path through it ends in getData,
        // whose reply writes to couponAdapter.
        checkPermission();
    }

    private void getData() {
        String latitude = "";
        String longtitude = "";
        if (location != null) {
            latitude = location.getLatitude() + "";
            // The coordinate is built as longitude then latitude. A location at latitude 31.2,
            // longitude -121.5 gives "121.5," + "31.2" = "121.5,31.2", with the longitude sign
            // dropped by Math.abs. Without a location both parts stay empty.
            longtitude = Math.abs(location.getLongitude()) + ",";
            Log.e("aa", "-------当前经纬度-----lat-->>>" + location.getLatitude() + "--lon--->>>" + location.getLongitude());
        }

        Map<String, Object> param = new HashMap<>();
        param.put("pageSize", "10");
        param.put("pageIndex", pageIndex + "");
        param.put("details", detailList);
        param.put("coordinate", longtitude + latitude);
        param.put("shopName", mSearchName);
        // A non-empty region list must hold at least three entries, because index 2 is read.
        if (mCityBean != null && mCityBean.size() > 0) {
            param.put("regionId", mCityBean.get(2).id);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(param));
        RxNetWorkUtil.queryServiceShops((RxAppCompatActivity) mContext, body, new MyObserver(mContext, false) {
            @Override
            public void onSuccess(Object object) {
                BaseEntity baseEntity = (BaseEntity) object;
                if (baseEntity.data.list != null) {
                    // A short page ends loading: 7 shops are appended and pageIndex stays
                    // unchanged. A full page moves pageIndex from 0 to 1, so the next scroll
                    // requests page 1. A null list also ends loading.
                    if (baseEntity.data.list.size() < 10) {
                        mData.addAll(baseEntity.data.list);
                        couponAdapter.loadMoreEnd();
                    } else {
                        pageIndex++;
                        mData.addAll(baseEntity.data.list);
                        couponAdapter.loadMoreComplete();
                    }
                } else {
                    couponAdapter.loadMoreEnd();
                }
                if (mSelfShopId==null){
                    mSelfShopId="";
                }
                // Rechecks every loaded shop, not only the new page, so exactly the entries whose
                // shopId equals mSelfShopId are marked.
                for (SearchBean data : mData) {
                    if (mSelfShopId.equals(data.shopId)) {
                        data.isCheck = true;
                    } else {
                        data.isCheck = false;
                    }
                }

                if (mData.size() > 0) {
                    empty.setVisibility(View.GONE);
                } else {
                    empty.setVisibility(View.VISIBLE);
                }
                couponAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // The empty view appears only when no shop has been loaded yet, so a failed later
                // page keeps the earlier rows visible.
                couponAdapter.loadMoreFail();
                empty.setVisibility(mData.size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        getData();
    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dialogStoreList.setLayoutManager(layoutManager);
        dialogStoreList.setAdapter(couponAdapter = new CanUsedShopNewListAdapter(mData));
        couponAdapter.notifyDataSetChanged();
        couponAdapter.setOnItemChildClickListener(this);
        couponAdapter.setLoadMoreView(new CustomLoadMoreView());
        couponAdapter.setOnLoadMoreListener(this);
        couponAdapter.setOnLoadMoreListener(this, dialogStoreList);
    }

    private void checkPermission() {
        // Location is read only when both fine and coarse access are granted. Otherwise the list
        // still loads without a coordinate, either when the permission is permanently denied or
        // when the user cancels the explanation.
        if (XXPermissions.isGranted(mContext, Manifest.permission.ACCESS_FINE_LOCATION) && XXPermissions.isGranted(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            location = FileUtil.getLastLocation(mContext);
            getData();
        } else {
            if (mContext instanceof Activity && PermissionUtils.isPermanentlyDenied((Activity) mContext, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                getData();
            } else {
                CommonDailog dailog = new CommonDailog(mContext, "开启位置权限", "取消", "确定", "将用于：获取您的位置信息，以便让您看到附近的门店", false) {
                    @Override
                    public void onResult(String str) {
                        permision();
                    }

                    @Override
                    public void onCancel() {
                        getData();
                    }
                };
                // Shows the explanation dialog after a 200 ms delay on the handler of the calling
                // thread; confirming leads to permision and cancelling loads without a location.
                new Handler().postDelayed(() -> dailog.show(), 200L);
            }
        }

    }

    /**
     * If the permission is now permanently denied, loads without a location instead of asking.
     * Otherwise it records the ask through markPermissionAsked before the system request, whose
     * result comes back in onGranted or onDenied.
     */
    private void permision() {
        if (mContext instanceof Activity && PermissionUtils.isPermanentlyDenied((Activity) mContext, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            getData();
            return;
        }
        PermissionUtils.markPermissionAsked(mContext, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        XXPermissions.with((Activity) mContext)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .request(this);
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        // A grant rebuilds the list from page zero with the new location, discarding any page
        // loaded earlier without one.
        location = FileUtil.getLastLocation(mContext);
        pageIndex = 0;
        mData.clear();
        couponAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // If the denial is permanent, the user is offered the settings screen. Unless a location
        // permission was granted and onGranted already loads, the list loads without a location.
        if (never) {
            new CommonDailog(mContext, "", "取消", "去设置", "请先授予app定位权限", false) {
                @Override
                public void onResult(String str) {
                    // dismiss here closes the settings prompt itself, since inside the anonymous
                    // CommonDailog it resolves to that dialog's method.
                    XXPermissions.startPermissionActivity(ChooseStoreDialog.this.mContext, permissions);
                    dismiss();
                }

                @Override
                public void onCancel() {

                }
            }.show();
        }
        if (!XXPermissions.isGranted(mContext, Manifest.permission.ACCESS_FINE_LOCATION) && !XXPermissions.isGranted(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            getData();
        }
    }

    @OnClick({R.id.dialog_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_search:
                // The search dialog is given the current region and name; its result resets paging
                // and clears the list before reloading with the new filter.
                ShopSearchDialog dialog = new ShopSearchDialog(mContext, mCityBean, mSearchName) {
                    @Override
                    public void onResult(List<CityBean> mCity, String mSearch) {
                        ChooseStoreDialog.this.mCityBean = mCity;
                        ChooseStoreDialog.this.mSearchName = mSearch;
                        ChooseStoreDialog.this.pageIndex = 0;
                        ChooseStoreDialog.this.mData.clear();
                        ChooseStoreDialog.this.getData();
                    }
                };
                dialog.show();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        SearchBean item = mData.get(position);
        switch (view.getId()) {
            case R.id.cause_shop_item:
                // Tapping the checked shop clears flags in list order until it reaches the entry
                // whose shopId equals the tapped item's selfShopId. There it returns, leaving the
                // dialog open with no result. If no entry matches, every flag ends cleared and the
                // dialog closes with no result.
                if (item.isCheck) {
                    //点自己
                    for (SearchBean searchBean : mData) {
                        if (TextUtils.equals(item.selfShopId, searchBean.shopId)) {
                            //自己
                            return;
                        }
                        searchBean.isCheck = false;
                    }
                    item.isCheck = false;
                } else {
                    //点其他
                    for (SearchBean searchBean : mData) {
                        searchBean.isCheck = false;
                    }
                    item.isCheck = true;
                }

                // onResult is called once per checked entry, which after either branch is zero or
                // one.
                for (SearchBean searchBean : mData) {
                    if (searchBean.isCheck) {
                        onResult(searchBean);
                    }
                }
                dismiss();
                break;
        }
    }

    public abstract void onResult(SearchBean fresh);

    @Override
    protected int onCreateLayout() {
        return R.layout.item_choose_store_layout;
    }
}
