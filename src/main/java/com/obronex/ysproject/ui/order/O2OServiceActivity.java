/*
 * Shows one door-to-door service request, loaded by the "detailId" extra, and adapts the screen to
 * its state. From here the user can change the service address, cancel the request or call the
 * provider. init reads the extra and calls getData, which stores the record id and the provider
 * phone number. getO2OUpdate and cancelO2OUser need that id, and the call action needs that
 * number, so they depend on a successful fetch. Saving also needs mCountryId, which is set only
 * when a region is picked in the province dialog.
 */
package com.obronex.ysproject.ui.order;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.PermissionUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.ProvinceChooseDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.CityBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 上门服务
 */
public class O2OServiceActivity extends MyActivity{
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.iv_state)
    ImageView ivState;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_full_address)
    TextView tvFullAddress;
    @BindView(R.id.tv_full_address_modify)
    TextView tvFullAddressModify;
    @BindView(R.id.tv_no_need)
    TextView tvNoNeed;
    @BindView(R.id.tv_service_time)
    TextView tvServiceTime;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.ll_service_address)
    LinearLayout llServiceAddress;
    @BindView(R.id.ll_service_providers)
    LinearLayout llServiceProviders;
    @BindView(R.id.ll_service_time)
    LinearLayout llServiceTime;
    @BindView(R.id.rl_bottom_box)
    RelativeLayout rl_bottom_box;
    @BindView(R.id.ll_modify)
    LinearLayout llModify;
    @BindView(R.id.et_location)
    AppCompatEditText etLocation;
    @BindView(R.id.et_detailed_address)
    AppCompatEditText etDetailedAddress;
    /**
     * Detail id taken from the launching intent; getData sends it under the key "detailId".
     */
    private String mDetileId;
    /**
     * Region id from the province dialog, sent as "regionId" on save; it stays null until the user
     * makes a pick.
     */
    private String mCountryId;
    /**
     * Record id returned by getData and used as the "id" key by both update and cancel; it is null
     * until the fetch succeeds.
     */
    private String mId;
    /**
     * Provider number from getData, dialed through a "tel:" URI when the provider row is tapped.
     */
    private String serviceMobile;
    @Override
    protected int onCreateLayout() {
        return R.layout.activity_o2o_service;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("上门服务");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        mDetileId = getIntent().getStringExtra("detailId");
        getData();
    }

    /**
     * Fetches the request and sets the layout from its state string. Only "finish", "received" and
     * "un_receive" change anything; any other state keeps the inflated layout. The failure
     * callback is empty, so a failed fetch leaves the defaults on screen.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("detailId", mDetileId);
        RxNetWorkUtil.getO2OUser(this, map, new MyObserver(this,true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                mId=baseEntity.data.id;
                serviceMobile=baseEntity.data.serviceMobile;
                tvFullAddress.setText(baseEntity.data.fullAddress);
                switch (baseEntity.data.state){
                    // Finished request: the address can no longer be changed, the provider row
                    // shows the scheduled time, and the bottom box is removed.
                    case "finish":
                        ivState.setImageResource(R.mipmap.ic_finish);
                        tvState.setText("已完成");
                        tvFullAddressModify.setVisibility(View.GONE);
                        view.setVisibility(View.GONE);
                        llServiceProviders.setVisibility(View.VISIBLE);
                        tvServiceTime.setText(baseEntity.data.scheduleTime);
                        rl_bottom_box.setVisibility(View.GONE);
                        break;
                    // Accepted request: same as finished, except the separator view is shown and
                    // the bottom box is left as it is.
                    case "received":
                        ivState.setImageResource(R.mipmap.ic_received);
                        tvState.setText("已接单");
                        tvFullAddressModify.setVisibility(View.GONE);
                        view.setVisibility(View.VISIBLE);
                        llServiceProviders.setVisibility(View.VISIBLE);
                        tvServiceTime.setText(baseEntity.data.scheduleTime);
                        break;
                    // Still waiting for acceptance: the address can be edited, and the provider
                    // and time rows are hidden because there is nothing to show yet.
                    case "un_receive":
                        ivState.setImageResource(R.mipmap.ic_un_receive);
                        tvState.setText("等待接单");
                        tvFullAddressModify.setVisibility(View.VISIBLE);
                        llServiceProviders.setVisibility(View.GONE);
                        llServiceTime.setVisibility(View.GONE);
                        // The cancel option and its separator appear only when the service type is
                        // not "detect"; for "detect" they keep their inflated visibility.
                        if (!baseEntity.data.o2oType.equals("detect")){
                            view.setVisibility(View.VISIBLE);
                            tvNoNeed.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }
    /**
     * Saves a new address. The city is checked first, then the detail, and the first empty field
     * stops the save with a toast. Only the detailed text is sent as "location"; the city goes
     * only as "regionId".
     */
    private void getO2OUpdate() {
        if (etLocation.length()<=0){
            toast("请选择所在城市");
            return;
        }
        if (etDetailedAddress.length()<=0){
            toast("请填写详细地址");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", mId);
        map.put("regionId", mCountryId);
        map.put("location", Objects.requireNonNull(etDetailedAddress.getText()).toString());
        RxNetWorkUtil.getO2OUpdate(this, map, new MyObserver(this,true) {
            @Override
            public void onSuccess(Object entity) {
                // The shown address is the city text and the detail joined with no separator, e.g.
                // "CityA" + "Road 5" gives "CityARoad 5". The inputs are then cleared and the
                // editor collapsed.
                tvFullAddress.setText(etLocation.getText().toString()+etDetailedAddress.getText().toString());
                etLocation.setText("");
                etDetailedAddress.setText("");
                llModify.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }
    /**
     * Cancels the request by its record id; on success it shows a toast and closes the screen.
     */
    private void cancelO2OUser() {
        Map<String, String> map = new HashMap<>();
        map.put("id", mId);
        RxNetWorkUtil.cancelO2OUser(this, map, new MyObserver(this,true) {
            @Override
            public void onSuccess(Object entity) {
                toast("取消成功");
                finish();
            }
            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    @OnClick({R.id.common_back, R.id.tv_save, R.id.tv_no_need, R.id.tv_full_address_modify, R.id.ll_service_providers,R.id.et_location})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            // Each tap toggles the address editor between shown and gone.
            case R.id.tv_full_address_modify:
                if (llModify.getVisibility()==View.VISIBLE){
                    llModify.setVisibility(View.GONE);
                }else {
                    llModify.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_save:
                getO2OUpdate();
                break;
            case R.id.tv_no_need:
                cancelO2OUser();
                break;
            case R.id.et_location:
                // The dialog returns the chosen levels in order. Their names are joined into the
                // city text, and the region id is taken from the entry at index 2 on every pass of
                // the loop.
                new ProvinceChooseDialog(this) {
                    @Override
                    public void getAddress( List<CityBean> address) {
                        StringBuilder location = new StringBuilder();
                        for (int i = 0; i < address.size(); i++) {
                            location.append(address.get(i).name);
                            mCountryId=address.get(2).id;
                        }
                        etLocation.setText(location.toString());
                    }
                }.show();
                break;
            case R.id.ll_service_providers:
                // If CALL_PHONE is already granted, the call starts at once. If it was permanently
                // denied, nothing happens. Otherwise permission is requested with code 10001, and
                // the call starts only if the helper reports it usable right away. ACTION_CALL
                // places the call directly rather than only opening the dialer.
                if (PermissionUtils.hasPermission(this, Manifest.permission.CALL_PHONE)) {
                    Intent phoneIntent = new Intent("android.intent.action.CALL");
                    phoneIntent.setData(Uri.parse("tel:"+serviceMobile));
                    //开启系统拨号器
                    startActivity(phoneIntent);
                } else {
                    //判断用户是否选择了再也不提示
                    if (PermissionUtils.isPermanentlyDenied(this, Manifest.permission.CALL_PHONE)) {
                        return;
                    }
                    List<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.CALL_PHONE);
                    if (PermissionUtils.hasPermissionAndOpen(this, permissions, 10001)) {
                        Intent phoneIntent = new Intent("android.intent.action.CALL");
                        phoneIntent.setData(Uri.parse("tel:"+serviceMobile));
                        //开启系统拨号器
                        startActivity(phoneIntent);
                    }

                }
                break;
            default:
                break;
        }

    }
}
