// Stand-in for fogcloud EasyLink SDK (device Wi-Fi provisioning, not available here): reads the SSID the phone is connected to.
package io.fogcloud.sdk.easylink.api;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class EasylinkP2P {
    private final Context mContext;

    public EasylinkP2P(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The connected Wi-Fi's SSID without quotes, or "<unknown ssid>" when it can't be read.
     */
    public String getSSID() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return WifiManager.UNKNOWN_SSID;
        }
        return info.getSSID().replace("\"", "");
    }
}
