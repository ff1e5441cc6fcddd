/*
 * Loads a server image for the shop-entry page, optionally tagged with the device's last known
 * position, and scales it to the screen width. init styles the header, registers with
 * LoginObserverManager and calls checkPermission. checkPermission either reads the location
 * directly or goes through a rationale dialog and a permission request. Each outcome of that flow
 * (granted, permanently denied, dialog cancelled or request denied) ends in getShopEntryImg, with
 * or without a location. A "loginSuccess" message from the observer reruns the flow, and onDestroy
 * unregisters the observer.
 */
package com.obronex.ysproject.ui.user;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.ShopListAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.PermissionUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.entity.FilerBean;
import com.obronex.ysproject.entity.ShopListBean;
import com.obronex.ysproject.utils.FileUtil;
import com.obronex.ysproject.utils.ScreenUtil;
import com.obronex.ysproject.utils.observer.LoginObserverManager;
import com.obronex.ysproject.utils.observer.ObserverListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 商家入驻图片
 *
 * */
public class ShopGroupQrCodeActivity extends MyActivity implements OnPermissionCallback, BaseQuickAdapter.OnItemChildClickListener, ObserverListener {

    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.iv_qr_bg)
    ImageView ivQrBg;
    private ShopListAdapter shopListAdapter;
    private PopupWindow mPopupWindow;
    /**
     * Shops appended by getShopList; onItemChildClick reads entries from this list by adapter
     * position.
     */
    private List<ShopListBean.DataBean> mShopListData = new ArrayList<>();
    /**
     * Last known location, which stays null until it is read after the permissions are granted.
     * While it is null, the coordinate parameter is sent as an empty string.
     */
    private Location location;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated fields and the back-button handler.
        ButterKnife.bind(this);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_shop_group_qr_code;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.white);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        commonBackIcon.setColorFilter(Color.BLACK);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
        commonTitle.setText("领取福利");
        //注册观察者
        LoginObserverManager.getInstance().registrationObserver(this);
        // Starts the location flow, which always ends by loading the image.
        checkPermission();
    }

    @Override
    @OnClick({R.id.common_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Looks up the clicked shop in mShopListData by adapter position.
        ShopListBean.DataBean bean = mShopListData.get(position);
        view.getId();
    }

    /*
      获取门店列表
    * */
    private void getShopList() {
        // The coordinate string is built as absolute longitude, a comma, then latitude. For
        // example, lat 31.2 and lon 121.5 give "121.5,31.2", and a null location leaves the string
        // empty.
        String current_latitude_longitude = "";//当前经纬度
        String latitude = "";
        String longitude = "";
        if (location != null) {
            latitude = latitude + location.getLatitude();
            longitude = longitude + Math.abs(location.getLongitude()) + ",";
            Log.e("aa", "-------当前经纬度-----lat-->>>" + location.getLatitude() + "--lon--->>>" + location.getLongitude());
            current_latitude_longitude = longitude + latitude;
        }
        Map<String, String> map = new HashMap<>();
        map.put("coordinate", current_latitude_longitude);
        RxNetWorkUtil.getGroupEntryList(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                ShopListBean bean = (ShopListBean) entity;
                // Results are appended to the shared list; no adapter is notified here.
                mShopListData.addAll(bean.data);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Builds the coordinate the same way as getShopList. For example, lat 40.7 and lon -73.9 give
     * "73.9,40.7", because Math.abs drops the longitude sign.
     */
    private void getShopEntryImg() {
        String current_latitude_longitude = "";//当前经纬度
        String latitude = "";
        String longitude = "";
        if (location != null) {
            latitude = latitude + location.getLatitude();
            longitude = longitude + Math.abs(location.getLongitude()) + ",";
            Log.e("aa", "-------当前经纬度-----lat-->>>" + location.getLatitude() + "--lon--->>>" + location.getLongitude());
            current_latitude_longitude = longitude + latitude;
        }
        Map<String, String> map = new HashMap<>();
        // Sends the fixed busType "shopEntryCode" together with the coordinate.
        map.put("busType", "shopEntryCode");
        map.put("coordinate", current_latitude_longitude);
        RxNetWorkUtil.getShopEntryImg(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                // The reply's data field is Base64 image data. It is decoded to bytes, then to a
                // Bitmap.
                byte[] bytes = Base64.decode(((FilerBean) entity).data, Base64.DEFAULT);
                Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                //给bitmap重新分配宽高
                int width = bm.getWidth();
                int height = bm.getHeight();
                int screenWidth = ScreenUtil.getScreenWidth(ShopGroupQrCodeActivity.this); //屏幕宽度;
                // A single factor is used for both axes, which keeps the aspect ratio. For
                // example, a 540x960 image on a 1080-pixel-wide screen gets a factor of 2.0 and
                // becomes 1080x1920.
                float widthScale = (float) screenWidth / width;
                // 矩阵实现图片的宽度拉伸
                Matrix matrix = new Matrix();
                matrix.postScale(widthScale, widthScale);
                // createBitmap with the matrix produces the scaled copy; the false argument turns
                // off filtering during scaling.
                Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
                //bitmap给imageview设置
                ivQrBg.setImageBitmap(bitmap);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    /**
     * Decides how to reach getShopEntryImg, based on the state of the two location permissions.
     */
    private void checkPermission() {
        // Both fine and coarse location must already be granted for the location to be read right
        // away.
        if (XXPermissions.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION) && XXPermissions.isGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            location = FileUtil.getLastLocation(this);
            getShopEntryImg();
        } else {
            // If PermissionUtils reports the permissions as permanently denied, the image loads
            // without a location and no dialog is shown.
            if (PermissionUtils.isPermanentlyDenied(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {//第几次拒绝
                getShopEntryImg();
            } else {
                // Otherwise a rationale dialog is shown. Confirming goes on to the permission
                // request, and cancelling loads the image without a location.
                CommonDailog dailog = new CommonDailog(this, "开启位置权限", "取消", "确定",
                        "将用于：获取您的位置信息，以便让您获取附近的门店", false) {
                    @Override
                    public void onResult(String type) {
                        permision();
                    }

                    @Override
                    public void onCancel() {
                        getShopEntryImg();
                    }
                };
                dailog.show();
            }
        }
    }

    private void permision() {
        // Checked again so that a permanently denied state skips the system request and loads the
        // image directly.
        if (PermissionUtils.isPermanentlyDenied(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {//第几次拒绝
            getShopEntryImg();
            return;
        }
        //标记权限请求过
        PermissionUtils.markPermissionAsked(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Both permissions are marked as asked through PermissionUtils before the request. The
        // result comes back to onGranted or onDenied on this activity.
        XXPermissions.with(this)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .request(this);
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        //定位获取经纬度
        location = FileUtil.getLastLocation(this);
        getShopEntryImg();
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // Loads the image with whatever location is already held, which is null unless it was read
        // earlier.
        getShopEntryImg();// 拒绝
    }

    private void showPopupWindow(View view) {
        // The showAsDropDown overload that takes a gravity argument exists from API 19 (KITKAT).
        // Below that level the popup is only updated, not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mPopupWindow.showAsDropDown(view, -135, 20, Gravity.BOTTOM);
        }
        //更新
        mPopupWindow.update();
    }

    @Override
    public void update(String msg) {
        Log.e("aa", getClass().getSimpleName() + "----------接受登陆后消息---------->>>>>" + msg);
        // Null or empty messages are ignored.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Only "loginSuccess" triggers a response: it reruns the permission check, which loads the
        // image again.
        if (msg.equals("loginSuccess")) {
            checkPermission();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this activity from LoginObserverManager so it receives no further update calls
        // after it is destroyed.
        LoginObserverManager.getInstance().unregistrationObserver(this);
    }
}
