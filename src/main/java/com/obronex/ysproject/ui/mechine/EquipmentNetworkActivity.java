/*
 * Guides the user to join the device's own Wi-Fi hotspot (SSID "YISHI_" plus the machine id) and
 * then sends the user's Wi-Fi credentials to the device. After a password is entered and connect
 * is tapped, bindToNetwork requests a Wi-Fi network, and its callback starts goThread. goThread
 * repeatedly starts threads that send the same JSON message over UDP and TCP to a fixed host,
 * rescheduling itself while the phone stays on the matching hotspot. The volatile isProvisioning
 * flag is shared by the UI thread, the network callback and the sender threads, and gates every
 * round; stopProvisioning clears it. A broadcast receiver and onRestart refresh the "connected"
 * indicator, and an IM listener closes the screen when a matching custom message arrives.
 */
package com.obronex.ysproject.ui.mechine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.dialog.MachineConnectNetDialog;
import com.obronex.ysproject.entity.TIMHisBean;
import com.obronex.ysproject.utils.TelephoneUtils;

import io.fogcloud.sdk.easylink.api.EasylinkP2P;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class EquipmentNetworkActivity extends MyActivity {
    /**
     * TCP port on HOST for the provisioning message; UDP goes to UDP_PORT on the same host.
     */
    public static final int PORT = 8080;
    public static final int UDP_PORT = 4001;
    public static final String HOST = "10.10.10.1";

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
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.wifi_text)
    AppCompatTextView wifiText;
    @BindView(R.id.wifi_connect_image)
    ImageView wifiConnectImage;
    @BindView(R.id.wifi_connect_text)
    AppCompatTextView wifiConnectText;
    @BindView(R.id.ssid_name)
    AppCompatTextView ssidName;
    @BindView(R.id.wifi_password)
    AppCompatEditText wifiPassword;
    @BindView(R.id.wifi_success)
    TextView wifiSuccess;
    @BindView(R.id.wifi_connect_icon)
    ImageView wifiConnectIcon;
    @BindView(R.id.wifi_connect)
    FrameLayout wifiConnect;
    @BindView(R.id.go_connect)
    TextView goConnect;
    /**
     * Used here only to read the current SSID; when that SSID contains "unknown", TelephoneUtils
     * is used instead.
     */
    private EasylinkP2P elp2p;
    /**
     * mSsid starts as the "ssid" extra and is overwritten on every SSID check. mMechineId is
     * trimmed and upper-cased before being compared with the SSID after its first 6 characters.
     */
    private String mSsid, mMechineId,deviceType;
    /**
     * Rounds started by goThread since the last bindToNetwork. It is incremented before the check
     * sendNum < 6, so at most 6 rounds run.
     */
    private int sendNum = 0;

    /**
     * Holds the 90-second close timer. The 3-second retries are posted on their own Handler, so
     * removeCallbacksAndMessages(null) here does not cancel them; the isProvisioning check at the
     * top of goThread stops them instead.
     */
    private final Handler mHandler = new Handler();
    /**
     * Volatile because it is written on the UI thread and read by the sender threads and the
     * network callback.
     */
    private volatile boolean isProvisioning = false;    //是否配网中
    /**
     * Stays null until bindToNetwork runs; the null checks elsewhere skip network work until then.
     */
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    private MachineConnectNetDialog proceedDialog;

    /**
     * Builds the message, then sends it once over each Wi-Fi network, so it leaves via Wi-Fi even
     * if the default route is cellular. If provisioning has stopped or no Wi-Fi network is found,
     * it sends once over the default route.
     */
    Runnable sendTCP = new Runnable() {
        @Override
        public void run() {
            String provisionMessage = buildProvisionMessage();
            List<Network> networks = getConnectedWifiNetworks();

            if (!isProvisioning || networks.isEmpty()) {
                sendTcpViaNetwork(null, provisionMessage); // fallback
                return;
            }

            for (Network network : networks) {
                sendTcpViaNetwork(network, provisionMessage);
            }
        }
    };
    /**
     * UDP twin of sendTCP with the same per-network or fallback choice; both are started together
     * in each goThread round.
     */
    Runnable sendUDP = new Runnable() {
        @Override
        public void run() {
            String provisionMessage = buildProvisionMessage();
            List<Network> networks = getConnectedWifiNetworks();

            if (!isProvisioning || networks.isEmpty()) {
                sendUdpViaNetwork(null, provisionMessage); // fallback
                return;
            }

            for (Network network : networks) {
                sendUdpViaNetwork(network, provisionMessage);
            }
        }
    };

    /**
     * On a connectivity or Wi-Fi state broadcast whose NetworkInfo extra is CONNECTED, re-checks
     * whether the phone is on the device hotspot.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo info;
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) || action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                    setWifiConnect();
                }
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonBackIcon.setColorFilter(0xFFFFFFFF);
        commonTitle.setText("配置设备联网");

        elp2p = new EasylinkP2P(this);
        mSsid = getIntent().getStringExtra("ssid");
        mMechineId = getIntent().getStringExtra("mechineId");
        deviceType= getIntent().getStringExtra("deviceType");
        ssidName.setText(mSsid);
        wifiPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);  // 切换回车图标

        // Any other deviceType keeps the image set by the layout.
        if(deviceType.equals("ventilator")){
            wifiConnectImage.setImageResource(R.mipmap.ic_bind_net_icon);
        }else if(deviceType.equals("monitor_bar")){
            wifiConnectImage.setImageResource(R.mipmap.ic_wearing_report);
        }

        // Example: mechineId " ab12 " gives "YISHI_AB12", which is colored inside the instruction
        // text.
        StringInterceptionChangeRed(wifiText, "YISHI_" + mMechineId.trim().toUpperCase(), "打开手机WI-FI列表，选择YISHI_" + mMechineId.trim().toUpperCase() + "网络进行连接");

        //开启wifi连接监听
        listenwifichange();

        V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_equipment_network;
    }

    @OnClick({R.id.common_back, R.id.wifi_connect, R.id.go_connect})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                stopProvisioning(); // 停止定时任务
                mHandler.removeCallbacksAndMessages(null);
                finish();
                break;
            case R.id.wifi_connect:
                // A password that is empty after trimming blocks provisioning; the untrimmed text
                // is what gets sent.
                if (TextUtils.isEmpty(wifiPassword.getText().toString().trim())) {
                    Toaster.show("请输入WiFi密码");
                    return;
                }
                // The phone must already be on the device hotspot, judged from the last stored
                // mSsid: longer than 10 characters and starting with "YISHI_".
                if (mSsid.length() > 10 && mSsid.startsWith("YISHI_")) {
                    bindToNetwork();
                    // Closing the progress dialog stops further rounds and cancels the 90-second
                    // close timer, but stays on this screen.
                    proceedDialog = new MachineConnectNetDialog(EquipmentNetworkActivity.this, "") {
                        @Override
                        public void onResult() {
                            stopProvisioning(); // 停止定时任务
                            mHandler.removeCallbacksAndMessages(null);
                            dismiss();
                        }
                    };
                    proceedDialog.show();

                } else {
                    toast("请连接至YISHI_" + mMechineId.trim().toUpperCase());
                }
                break;
            case R.id.go_connect:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
        }

    }

    /**
     * Colors the first occurrence of str inside content and shows it. If str is not found,
     * textView is left unchanged. Example: content "abcYISHI_X" and str "YISHI_X" give start 3 and
     * end 10, so characters 3 to 9 are colored.
     */
    public void StringInterceptionChangeRed(TextView textView, String str, String content) {
        int start = content.indexOf(str);
        int end = start + str.length();
        // end is 0 when the text is missing with a one-character str (-1 + 1), or when str is
        // empty and found at 0.
        if (end == 0) {
            return;
        }
        if (start == -1) {
            return;
        }
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(content);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#02C5BB")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);
    }

    /**
     * Runs one round: starts a UDP thread and a TCP thread, then re-reads the SSID. If fewer than
     * 6 rounds have run and the SSID suffix still equals the machine id, it posts the next round
     * in 3 seconds. Otherwise it arms a 90-second timer that stops provisioning and closes the
     * screen, unless success or back cancels it first. Example: id "ab12" with SSID "YISHI_AB12"
     * gives substring(6) "AB12", a match.
     */
    private void goThread() {
        if (!isProvisioning) return;
        sendNum++;

        new Thread(sendUDP).start();
        new Thread(sendTCP).start();
        if (elp2p.getSSID().contains("unknown")) {
            // Android reports SSIDs wrapped in double quotes, so they are stripped before the
            // prefix and length checks.
            mSsid = TelephoneUtils.getWifiStatus(getApplicationContext()).getSSID().replace("\"", "");
        } else {
            mSsid = elp2p.getSSID();
        }

        if (sendNum < 6 && mSsid.length() > 10 && mMechineId.trim().toUpperCase().equals(mSsid.substring(6))) {
            Handler handler = new Handler();
            handler.postDelayed(() -> goThread(), 3000);
        } else {
            mHandler.postDelayed(() -> {
                stopProvisioning(); // 停止定时任务
                finish();
            }, 90 * 1000);

        }
    }

    /**
     * 配网失败
     */
    private void networkFailure() {
        // Needs proceedDialog to be non-null. It replaces the progress dialog with one showing the
        // failure text.
        stopProvisioning(); // 停止定时任务
        proceedDialog.dismiss();
        new MachineConnectNetDialog(EquipmentNetworkActivity.this, "配网失败，请按照步骤检查设备，手机 网站等是否完成") {
            @Override
            public void onResult() {
                dismiss();
            }
        }.show();
    }

    /**
     * Must be paired with the unregisterReceiver in onDestroy, which throws if the receiver was
     * never registered.
     */
    private void listenwifichange() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(broadcastReceiver, filter); // 注册监听wifi是连接状态广播
    }

    /**
     * Shows the success mark when the current SSID matches the device hotspot. Otherwise it hides
     * the mark and clears any process-wide network binding, so later traffic uses the default
     * route.
     */
    public void setWifiConnect() {
        if (elp2p.getSSID().contains("unknown")) {
            mSsid = TelephoneUtils.getWifiStatus(getApplicationContext()).getSSID().replace("\"", "");
        } else {
            mSsid = elp2p.getSSID();
        }

        if (mSsid.length() > 10 && mMechineId.trim().toUpperCase().equals(mSsid.substring(6))) {
            wifiSuccess.setVisibility(View.VISIBLE);
            wifiConnectIcon.setVisibility(View.VISIBLE);

        } else {
            wifiSuccess.setVisibility(View.GONE);
            wifiConnectIcon.setVisibility(View.GONE);
            if (connectivityManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    connectivityManager.bindProcessToNetwork(null);
                } else {
                    ConnectivityManager.setProcessDefaultNetwork(null);
                }
            }
        }
    }

    /**
     * Arms provisioning, resets the round count and asks the system for a Wi-Fi network. Below
     * Lollipop no request is made, so no round ever starts.
     */
    private void bindToNetwork() {
        connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        isProvisioning = true;
        sendNum = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

            // Drops any earlier callback, so a second tap does not leave two callbacks that could
            // each start goThread.
            releaseNetworkCallback();
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    goThread(); // 开始配网
                    // Unregisters after the first onAvailable, so later availability events do not
                    // start extra round chains.
                    connectivityManager.unregisterNetworkCallback(this);
                }
            };
            connectivityManager.requestNetwork(builder.build(), networkCallback);
        }
    }

    /**
     * Can run more than once: unregistering a callback that has already unregistered itself throws
     * IllegalArgumentException, which is ignored, and the field is cleared either way.
     */
    private void releaseNetworkCallback() {
        if (connectivityManager != null && networkCallback != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (IllegalArgumentException ignored) {
            }
        }
        networkCallback = null;
    }

    /**
     * str转utf-8
     */
    public static String toUtf8(String str) {
        String result = null;
        try {
            result = new String(str.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Custom IM messages are parsed from JSON into CustomBody; any other message type is ignored.
     * A message with subType "tip" and busType "deviceNetwork" counts as success: it stops rounds,
     * dismisses the dialog, cancels the close timer and finishes.
     */
    V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            super.onRecvNewMessage(msg);
            if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {//自定义消息
                V2TIMCustomElem customElem = msg.getCustomElem();
                String datas = new String(customElem.getData());
                TIMHisBean.DataBean dataBean = new TIMHisBean.DataBean();
                dataBean.customBody = JSON.toJavaObject(JSONObject.parseObject(datas, Feature.OrderedField), TIMHisBean.DataBean.CustomBody.class);
                if (dataBean.customBody.subType.equals("tip") && dataBean.customBody.busType.equals("deviceNetwork")) {
                    stopProvisioning(); // 停止定时任务
                    if (proceedDialog != null) {
                        proceedDialog.dismiss();
                    }
                    mHandler.removeCallbacksAndMessages(null);
                    Toaster.show("绑定设备成功");
                    finish();
                }
            }
        }
    };

    /**
     * 构建配网消息
     */
    private String buildProvisionMessage() {
        JSONObject payload = new JSONObject();
        payload.put("SSID", ssidName.getText().toString());
        payload.put("PASSWORD", wifiPassword.getText().toString());
        payload.put("extra", UserUtils.getInstance(getBaseContext()).getValue("USER_ID") + "#prod");
        return toUtf8(new Gson().toJson(payload));
    }

    /**
     * 获取所有已连接Wi-Fi网络
     */
    private List<Network> getConnectedWifiNetworks() {
        List<Network> networks = new ArrayList<>();
        if (connectivityManager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return networks;
        }

        for (Network network : connectivityManager.getAllNetworks()) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                networks.add(network);
            }
        }
        return networks;
    }

    /**
     * 通过指定网络发送TCP消息
     */
    private void sendTcpViaNetwork( Network network,String message) {
        Socket socket = null;
        try {
            if (network != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                socket = network.getSocketFactory().createSocket(); // 使用指定网络创建Socket
                socket.connect(new InetSocketAddress(HOST, PORT), 5000);
            } else {
                socket = new Socket(InetAddress.getByName(HOST), PORT);
            }

            PrintWriter out = new PrintWriter(
                    new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
            out.println(message);
            // Half-closes the connection so the device sees the end of the message before the
            // socket is closed.
            socket.shutdownOutput();

            // 消息含WiFi密码，只记录长度
            Log.e("tcp发送成功：", String.valueOf(message.length()));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 通过指定网络发送UDP消息
     */
    private void sendUdpViaNetwork( Network network,String message) {
        DatagramSocket socket = null;
        try {
            byte[] sendData = message.getBytes();
            DatagramPacket packet = new DatagramPacket(sendData, sendData.length, InetAddress.getByName(HOST), UDP_PORT);
            socket = new DatagramSocket();

            if (network != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                network.bindSocket(socket); // 绑定Socket到指定网络
            }

            socket.send(packet);
            // 消息含WiFi密码，只记录长度
            Log.e("udp发送成功：", String.valueOf(message.length()));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * 停止所有配网定时任务
     */
    private void stopProvisioning() {
        isProvisioning = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopProvisioning(); // 停止定时任务
            mHandler.removeCallbacksAndMessages(null);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopProvisioning(); // 停止定时任务
        unregisterReceiver(broadcastReceiver);
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
        releaseNetworkCallback();
        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                connectivityManager.bindProcessToNetwork(null);
            } else {
                ConnectivityManager.setProcessDefaultNetwork(null);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setWifiConnect();
    }
}
