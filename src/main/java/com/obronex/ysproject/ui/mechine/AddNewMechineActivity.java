/*
 * Lets the user look up a device by a serial number, typed in or read from a QR scan, show the
 * server's answer in a one-row list, and start network setup for that device. Tapping the row
 * checks location permission and Wi-Fi, then passes the SSID, serial and device type to
 * EquipmentNetworkActivity under request code 101. When that screen returns, the activity finishes
 * with code 102 and a "weatherBind" flag. Meanwhile a broadcast receiver, registered in init and
 * unregistered in onDestroy, rebuilds an access-point list and refreshes connection state on IO
 * threads, sharing the last* fields and mAccessPoints between passes.
 */
package com.obronex.ysproject.ui.mechine;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.AddNewMedicalAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.PermissionUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.CommonDailog;
import com.obronex.ysproject.dialog.CommonHintDailog;
import com.obronex.ysproject.entity.AccessPointBean;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.ui.user.qr.MyQrcodeActivity;
import com.obronex.ysproject.utils.TelephoneUtils;

import io.fogcloud.sdk.easylink.api.EasylinkP2P;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as the list's child-click listener and as the XXPermissions callback, so the camera
 * permission result arrives in onGranted/onDenied below.
 */
public class AddNewMechineActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener, OnPermissionCallback {
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.new_medical_list)
    RecyclerView newMedicalList;
    @BindView(R.id.new_medical_numberId)
    AppCompatEditText newMedicalNumberId;
    @BindView(R.id.new_medical_search)
    FrameLayout newMedicalSearch;
    @BindView(R.id.new_medical_openQrSearch)
    FrameLayout newMedicalOpenQrSearch;
    @BindView(R.id.new_mechine_all)
    LinearLayout newMechineAll;

    /**
     * Backed by mData, so every row the user can tap corresponds to an element of mData.
     */
    private AddNewMedicalAdapter mAdapter;
    /**
     * After each successful search it is cleared and refilled with exactly one element, the
     * returned device data.
     */
    private List<BaseEntity.DataBean> mData = new ArrayList<>();
    private Disposable scanWifi;
    /**
     * Becomes true only when the setup screen (request 101) returns, and is sent back to the
     * caller under "weatherBind".
     */
    private boolean weatherBindMethine;
    /**
     * Serial being searched, taken from the trimmed input box or from the scanned QR contents, and
     * later passed on as "mechineId".
     */
    private String mSnrId = "";
    /**
     * Its getSSID is the first source for the SSID handed to the setup screen.
     */
    private EasylinkP2P elp2p;

    /**
     * Sets up the title bar, binds the list adapter, then registers the Wi-Fi receiver before
     * creating the EasylinkP2P helper.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this,R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("添加设备");
        commonTitle.setTextColor(ContextCompat.getColor(this,R.color.color_white));

        initViews();
        listenwifichange();

        elp2p = new EasylinkP2P(this);

        // Only IME_ACTION_NEXT is consumed, by hiding the keyboard and returning true; other
        // actions return false so the default editor handling still runs.
        newMedicalNumberId.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    //每次隐藏前，必须要有的一个判断
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // Logs whether the current Wi-Fi frequency lies in the 2.4 GHz band, e.g. 2437 logs true
        // and 5180 logs false.
        int mFrequency = TelephoneUtils.getWifiStatus(AddNewMechineActivity.this).getFrequency();
        Log.e("mFrequency",""+is24GHzWifi(mFrequency));
    }

    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        newMedicalList.setLayoutManager(linearLayoutManager);
        mAdapter = new AddNewMedicalAdapter(mData);
        newMedicalList.setAdapter(mAdapter);

        mAdapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Back returns the bind flag with result 102; search needs non-blank input; the QR button goes
     * straight to scanning when the camera is granted, and otherwise asks for permission through
     * an explanation dialog.
     */
    @Override
    @OnClick({R.id.common_back, R.id.new_medical_search, R.id.new_medical_openQrSearch})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                mBundle = new Bundle();
                mBundle.putBoolean("weatherBind", weatherBindMethine);
                finish(102);
                break;
            case R.id.new_medical_search:
                // Blank or all-space input stops here with a toast, so mSnrId keeps its previous
                // value.
                if (TextUtils.isEmpty(newMedicalNumberId.getText().toString().trim())) {
                    Toaster.show("请输入设备序号");
                    return;
                }

                mSnrId = newMedicalNumberId.getText().toString().trim();
                searchMechine();
                break;
            case R.id.new_medical_openQrSearch:
                //开启二维码扫描
                //如果已经授权，直接进入打开扫码界面
                if (XXPermissions.isGranted(this, Permission.CAMERA)) {
                    // onGranted ignores its arguments, so passing null here is enough to open the
                    // scanner.
                    onGranted(null, true);
                    return;
                }

                //已被永久拒绝则不再提示
                if (PermissionUtils.isPermanentlyDenied(this, Permission.CAMERA)) return;

                // Confirming the dialog leads to the real permission request; cancelling does
                // nothing.
                new CommonDailog(this, "开启相机权限", "取消", "确定", "将用于：扫描图片，实现识别二维码等功能", false) {
                    @Override
                    public void onResult(String str) {
                        permision();
                    }

                    @Override
                    public void onCancel() {

                    }
                }.show();
                break;
        }
    }

    /**
     * Returns silently when the camera permission is permanently denied; otherwise records the ask
     * through PermissionUtils before XXPermissions shows the system prompt, whose outcome comes
     * back to onGranted or onDenied.
     */
    private void permision() {
        //判断用户是否不再提示
        if (PermissionUtils.isPermanentlyDenied(this, Permission.CAMERA)) {
            return;
        }
        PermissionUtils.markPermissionAsked(this, Permission.CAMERA);

        XXPermissions.with(this)
                .permission(Permission.CAMERA)
                .request(this);
    }

    /**
     * Opens the zxing scanner with the custom MyQrcodeActivity in any orientation; the scan result
     * is delivered to onActivityResult.
     */
    @Override
    public void onGranted(List<String> permissions, boolean allGranted) {
        //使用自定义扫码界面
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setOrientationLocked(false);
        integrator.setCaptureActivity(MyQrcodeActivity.class);
        integrator.initiateScan();
    }

    @Override
    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
        // doNotAskAgain picks the message: a hint to grant the camera manually, or a plain request
        // to grant it.
        if (doNotAskAgain) {
            //被永久拒绝，提示手动授予权限
            toast("没有权限访问摄像头，请手动授予权限");
        } else {
            toast("请先授予拍照权限");
        }
    }

    /**
     * Queries the server with {"snr": mSnrId}. Success replaces the list contents with the single
     * returned item and shows the container only when the data is non-null; failure empties the
     * list and hides the container.
     */
    private void searchMechine() {
        Map<String, String> map = new HashMap<>();
        map.put("snr", mSnrId);
        RxNetWorkUtil.getDeviceBySnr(this, map, new MyObserver(this, false) {

            @Override
            public void onSuccess(Object entity) {
                if (mData.size() > 0) {
                    mData.clear();
                }

                BaseEntity baseEntity = (BaseEntity) entity;
                if (baseEntity.data != null) {
                    newMechineAll.setVisibility(View.VISIBLE);
                } else {
                    newMechineAll.setVisibility(View.GONE);
                }

                // The data is added even when it is null, which keeps mData at size one after any
                // successful reply.
                mData.add(baseEntity.data);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                mData.clear();
                mAdapter.notifyDataSetChanged();
                newMechineAll.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Both the bind button and the row body start network setup. Without fine location the flow
     * stops at a toast and a permission request with code 1, because the SSID cannot be read
     * reliably without it.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.medical_bind:
            case R.id.medical_content:
                //配网流程
                //监听网络变化
                //调用easyLink库
                //进行配网
                int lacationPerssionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                int mFrequency = TelephoneUtils.getWifiStatus(AddNewMechineActivity.this).getFrequency();
                if (lacationPerssionGranted == PackageManager.PERMISSION_DENIED) {
                    // Fail
                    toast("没有位置权限，请手动授予");
                    PermissionUtils.requestPermissionsSafely(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                } else {
                    // When the SSID is hidden the system reports a value containing "unknown", so
                    // the SSID from TelephoneUtils is used instead, with its quotes removed, e.g.
                    // "\"Home\"" becomes Home.
                    String ssid = elp2p.getSSID();
                    if (ssid.contains("unknown")) {
                        ssid = TelephoneUtils.getWifiStatus(getApplicationContext()).getSSID().replace("\"", "");
                    }
                    // With Wi-Fi off, the dialog offers the system Wi-Fi settings and the setup
                    // screen is not opened.
                    if (!TelephoneUtils.isWifiEnable(this)) {
                        new CommonHintDailog(this, "提示", "取消", "去设置", "手机未连接WiFi\n请前往WiFi设置中连接", false) {
                            @Override
                            public void onResult(String str) {
                                //连接wifi
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            }

                            @Override
                            public void onCancel() {

                            }
                        }.show();
                        return;
                    }

                    mBundle = new Bundle();
                    mBundle.putString("ssid", ssid);
                    mBundle.putString("mechineId", mSnrId);
                    // Index 0 is the device found by the last search, the only row in the list.
                    mBundle.putString("deviceType", mData.get(0).deviceType);
                    // Request code 101 is what onActivityResult checks to finish this screen with
                    // the bind flag.
                    skipActivity(EquipmentNetworkActivity.class, 101);
                }
                break;
        }
    }

    /**
     * The filter registers only NETWORK_STATE_CHANGED_ACTION; the matching unregister is in
     * onDestroy.
     */
    private void listenwifichange() {
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(broadcastReceiver, intentFilter);
    }

    //wifi网络状态监听

    private WifiManager wifiManager;
    /**
     * Refreshed by both update methods and read by portalCurrentWifi to decide whether the
     * connected network has already been checked.
     */
    private WifiInfo lastWifiInfo;
    /**
     * Iterated and sorted on IO threads while the main thread may assign a new list; a
     * copy-on-write list gives each loop a snapshot that is not changed under it.
     */
    private List<AccessPointBean> mAccessPoints = new CopyOnWriteArrayList<>();
    private Network currentNetwork;

    /**
     * Builds a fresh, sorted access-point list from the latest scan results on an IO thread, then
     * replaces mAccessPoints with a copy on the main thread. Errors are dropped, so the old list
     * stays in place.
     */
    private void updateAccessPoints() {
        Single.create(new SingleOnSubscribe<List<AccessPointBean>>() {
            @Override
            public void subscribe(SingleEmitter<List<AccessPointBean>> emitter) throws Exception {

                // 通过Wifimanager获取到wifi的list
                wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                List<AccessPointBean> accessPoints = new ArrayList<AccessPointBean>();
                List<ScanResult> results = wifiManager.getScanResults();
                //已连接的网络
                lastWifiInfo = wifiManager.getConnectionInfo();
                // A network id of -1 means no network is connected, so no saved configuration is
                // looked up.
                if (lastWifiInfo != null && lastWifiInfo.getNetworkId() != -1) {
                    lastWifiConfiguration = getWifiConfigurationForNetworkId(lastWifiInfo.getNetworkId());
                }

                if (results != null) {
                    for (ScanResult result : results) {
                        // Ignore networks without an SSID.
                        if (TextUtils.isEmpty(result.SSID)) {
                            continue;
                        }

                        AccessPointBean accessPoint = new AccessPointBean(getApplicationContext(), result);
                        // Duplicates, such as one SSID heard on several access points, are skipped
                        // as judged by AccessPointBean equality, so the first scan entry wins.
                        if (accessPoints.contains(accessPoint)) {
                            continue;
                        }

                        List<WifiConfiguration> configurationList = wifiManager.getConfiguredNetworks();
                        if (configurationList != null) {
                            for (WifiConfiguration wifiConfig : configurationList) {
                                // Saved configurations keep the SSID wrapped in quotes, so the
                                // quoted form is compared, e.g. "\"Home\"" against "\"Home\"".
                                if (accessPoint.getQuotedSSID().equals(wifiConfig.SSID)) {
                                    accessPoint.setWifiConfiguration(wifiConfig);
                                }
                            }
                        }

                        //已连接上和保存的网络
                        if (lastWifiInfo != null && lastNetworkInfo != null) {
                            accessPoint.update(lastWifiConfiguration, lastWifiInfo, lastNetworkInfo);
                        }
                        accessPoints.add(accessPoint);
                    }
                }

                // Ordering comes from AccessPointBean's own comparison.
                Collections.sort(accessPoints);
                emitter.onSuccess(accessPoints);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<AccessPointBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<AccessPointBean> list) {
                        mAccessPoints = new CopyOnWriteArrayList<>(list);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    private WifiConfiguration lastWifiConfiguration;
    private boolean mReceiverTag;

    /**
     * Refreshes connection details and applies them to every known access point on an IO thread. A
     * null argument, as sent by the capabilities callback, keeps the previous NetworkInfo.
     */
    public void updateNetworkInfo(NetworkInfo networkInfo) {
        Single.create(new SingleOnSubscribe<List<AccessPointBean>>() {
            @Override
            public void subscribe(SingleEmitter<List<AccessPointBean>> emitter) throws Exception {
                if (networkInfo != null) {
                    lastNetworkInfo = networkInfo;
                }
                lastWifiInfo = wifiManager.getConnectionInfo();
                // Losing the connection resets the last checked portal id, so reconnecting, even
                // to the same network, triggers a new portal check.
                if (lastWifiInfo.getNetworkId() == -1) {
                    lastPortalNetworkId = -1;
                }
                if (lastWifiInfo != null && lastWifiInfo.getNetworkId() != -1) {
                    lastWifiConfiguration = getWifiConfigurationForNetworkId(lastWifiInfo.getNetworkId());
                }

                boolean updated = false;
                for (AccessPointBean ap : mAccessPoints) {
                    boolean updatedState = ap.update(lastWifiConfiguration, lastWifiInfo, lastNetworkInfo);
                    // update is called before the OR, so every entry is refreshed even after an
                    // earlier one reported a change.
                    updated = updated || updatedState;
                }

                // Sorting happens only when at least one entry changed state.
                if (updated) {
                    Collections.sort(mAccessPoints);
                }

                emitter.onSuccess(mAccessPoints);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<AccessPointBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<AccessPointBean> list) {
                        mAccessPoints = list;
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Network id of the last captive-portal check, or -1 when none has run since start or since
     * the last disconnect.
     */
    private int lastPortalNetworkId = -1;
    /**
     * When a network becomes available it is stored as current and checked for a login portal;
     * capability changes on that same network refresh connection info without a new NetworkInfo.
     */
    private ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            setCurrentNetwork(network);
            portalCurrentWifi();
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            if (network.equals(getCurrentNetwork())) {
                updateNetworkInfo(null);
            }
        }
    };

    /**
     * Connectivity, configuration and scan actions rebuild the access-point list; a network-state
     * change also pushes the broadcast's NetworkInfo into updateNetworkInfo.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case ConnectivityManager.CONNECTIVITY_ACTION:
                    case "android.net.wifi.LINK_CONFIGURATION_CHANGED":
                    case "android.net.wifi.CONFIGURED_NETWORKS_CHANGE":
                    case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                        updateAccessPoints();
                        break;
                    case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                        updateAccessPoints();
                        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        updateNetworkInfo(networkInfo);
                        break;
                    // An authentication error from the supplicant sets a password-error flag on an
                    // AccessPointBean built from the last connected network's configuration.
                    case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:
                        int supl_error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                        if (supl_error == WifiManager.ERROR_AUTHENTICATING) {
                            if (lastWifiConfiguration != null)
                                new AccessPointBean(lastWifiConfiguration).setPasswordError(true);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Linear search of the saved networks by id; returns null when the list is null, no id
     * matches, or lastWifiInfo is null.
     */
    private WifiConfiguration getWifiConfigurationForNetworkId(int networkId) {
        List<WifiConfiguration> configurationList = wifiManager.getConfiguredNetworks();
        if (configurationList != null) {
            for (WifiConfiguration wifiConfig : configurationList) {
                if (lastWifiInfo != null && networkId == wifiConfig.networkId) {
                    return wifiConfig;
                }
            }
        }

        return null;
    }

    public Network getCurrentNetwork() {
        return currentNetwork;
    }

    public void setCurrentNetwork(Network currentNetwork) {
        this.currentNetwork = currentNetwork;
    }

    /**
     * Checks the connected network for a login portal only when its id differs from the last
     * checked one, so each connection is tested once. Unknown-host errors are retried, and any
     * other failure is only printed.
     */
    public void portalCurrentWifi() {
        // Expects lastWifiInfo to have been set by an earlier update pass.
        if (lastWifiInfo.getNetworkId() != lastPortalNetworkId) {
            lastPortalNetworkId = lastWifiInfo.getNetworkId();
            Single.create(new SingleOnSubscribe<Boolean>() {
                @Override
                public void subscribe(@NonNull SingleEmitter<Boolean> emitter) throws Exception {
                    Network currentNetwork = getCurrentNetwork();
                    HttpURLConnection urlConnection = null;
                    try {
                        urlConnection = (HttpURLConnection) currentNetwork.openConnection(new URL("http://connect.rom.miui.com/generate_204"));
                        // Redirects are not followed, so a portal's 3xx reply is seen as-is
                        // instead of the login page it leads to.
                        urlConnection.setInstanceFollowRedirects(false);
                        urlConnection.setConnectTimeout(10000);
                        urlConnection.setReadTimeout(10000);
                        urlConnection.setUseCaches(false);
                        // This call sends the request; a 4xx or 5xx status makes it throw, so
                        // those end in onError and not in a result.
                        urlConnection.getInputStream();
                        int returnCode = urlConnection.getResponseCode();
                        // A 200 with an empty body counts the same as 204.
                        if (returnCode == 200 && urlConnection.getContentLength() == 0) {
                            returnCode = 204;
                        }

                        // 204 means open internet (false); any other 2xx or 3xx means a portal
                        // (true). E.g. a 302 gives true and shows the login toast, while a 200
                        // with length 0 becomes 204 and gives false.
                        boolean result = returnCode != 204 && returnCode >= 200 && returnCode <= 399;
                        emitter.onSuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        emitter.onError(e);
                    } finally {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    }
                }
            })
                    .retry(throwable -> throwable instanceof UnknownHostException)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Boolean>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onSuccess(@NonNull Boolean aBoolean) {
                            if (aBoolean) {
                                Toaster.show("当前网络需要登录");
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            e.printStackTrace();
                        }
                    });
        }
    }

    private NetworkInfo lastNetworkInfo;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in listenwifichange.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_add_new_medical;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes other than the scanner's, which
        // separates scan results from the setup screen's return.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (result != null) {
            //解析二维码结果

            if (result.getContents() != null) {
                mSnrId = result.getContents();
                newMedicalNumberId.setText(mSnrId);
                searchMechine();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            // Whatever its result code, a return from the setup screen marks the device as bound
            // and closes this screen with 102.
            if (requestCode == 101) {
                //回传，需要把当前页面销毁，回到首页，然后进入刷新
                weatherBindMethine = true;
                mBundle = new Bundle();
                mBundle.putBoolean("weatherBind", weatherBindMethine);
                finish(102);
            }
        }
    }

    /**
     * 判断是否为2.4GHz WIFI
     *
     * @param frequencyValue WIFI信号频率值
     * @return true：2.4GHz WIFI
     */
    public boolean is24GHzWifi(int frequencyValue) {
        // Both bounds are exclusive, so 2412 and 2484 count as 2.4 GHz, while 2400, 2500 and 5745
        // do not.
        return frequencyValue > 2400 && frequencyValue < 2500;
    }
}
