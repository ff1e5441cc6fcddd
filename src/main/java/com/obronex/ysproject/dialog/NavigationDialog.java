/*
 * Bottom sheet that offers route navigation to a shop's location in one of two map apps, using the
 * coordinates and name held in the given SearchBean. Each option first checks whether that app's
 * package is installed; if it is not, a toast is shown and the app market is opened for that
 * package. If it is and the bean has coordinates for that map, this sheet closes and a
 * confirmation dialog appears. That dialog's result callback starts a VIEW intent on a deep-link
 * URI built from the coordinates.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.FileUtil;

/**
 * 点击位置，导航
 */
public class NavigationDialog extends BasicDialog {
    @BindView(R.id.dialog_baidu_map_lay)
    LinearLayout dialogBaiduMapLay;
    @BindView(R.id.dialog_gaode_map_lay)
    LinearLayout dialogGaodeMapLay;
    @BindView(R.id.dialog_map_cancel)
    LinearLayout dialogMapCancel;
    private final Context mContext;
    private final WindowManager windowManager;
    /**
     * Holds separate Baidu and Gaode coordinate objects plus an optional location name; each
     * option reads only its own coordinate object.
     */
    private final SearchBean mCoordinate;

    public NavigationDialog(Context context, SearchBean coordinate) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        windowManager = ((Activity) context).getWindowManager();
        this.mCoordinate = coordinate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
    }

    @OnClick({R.id.dialog_baidu_map_lay, R.id.dialog_gaode_map_lay, R.id.dialog_map_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_baidu_map_lay:
                if (FileUtil.isInstallMap(mContext, "com.baidu.BaiduMap")) {
                    // Missing coordinates end the click here with a toast and an early return, so
                    // this sheet stays open and no confirmation is built.
                    if (mCoordinate.baidu == null) {
                        Toaster.show("当前店铺没有定位");
                        return;
                    }
                    // The sheet closes before the confirmation appears, so only one dialog is on
                    // screen.
                    dismiss();
                    new CommonDailog(mContext, "", "取消", "确定", "即将跳转到百度地图", false) {
                        @Override
                        public void onResult(String result) {
                            // The destination is latlng:lat,lng followed by a name part; the
                            // location name is URI-encoded so spaces or the | and & separators in
                            // it cannot split the query, an empty name leaves "name:" blank, and
                            // mode is driving.
                            Uri uri = Uri.parse("baidumap://map/direction?destination=latlng:" + mCoordinate.baidu.latitude + "," + mCoordinate.baidu.longitude + "|name:" + (TextUtils.isEmpty(mCoordinate.location) ? "" : Uri.encode(mCoordinate.location)) + "&mode=driving");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // Started from the stored context, which the constructor requires to
                            // be an Activity, so no new-task flag is needed.
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }.show();
                } else {
                    Toaster.show("你暂未安装百度地图,正在前往应用商店");
                    FileUtil.openApplicationMarket(mContext, "com.baidu.BaiduMap", "");
                }
                // Reached both after the confirmation is shown and after the market is opened;
                // only the early return above skips it.
                dismiss();
                break;
            case R.id.dialog_gaode_map_lay:
                if (FileUtil.isInstallMap(mContext, "com.autonavi.minimap")) {
                    // Same check as the other branch, against the Gaode coordinate object this
                    // time.
                    if (mCoordinate.gaode == null) {
                        Toaster.show("当前店铺没有定位");
                        return;
                    }
                    dismiss();
                    new CommonDailog(mContext, "", "取消", "确定", "即将跳转到高德地图", false) {
                        @Override
                        public void onResult(String result) {
                            // Route-plan link with destination dlat and dlon and the name in
                            // dname, encoded the same way as the other branch; dev and t are
                            // passed as 0.
                            Uri uri = Uri.parse("amapuri://route/plan/?dlat=" + mCoordinate.gaode.latitude + "&dlon=" + mCoordinate.gaode.longitude + "&dname=" + (TextUtils.isEmpty(mCoordinate.location) ? "" : Uri.encode(mCoordinate.location)) + "&dev=0&t=0");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }.show();
                } else {
                    Toaster.show("你暂未安装高德地图,正在前往应用商店");
                    FileUtil.openApplicationMarket(mContext, "com.autonavi.minimap", "");
                }
                dismiss();
                break;
            case R.id.dialog_map_cancel:
                dismiss();
                break;
        }
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_navigation_dialog_layout;
    }
}
