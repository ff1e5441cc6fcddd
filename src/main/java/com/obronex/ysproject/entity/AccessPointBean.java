/*
 * Holds one Wi-Fi network's SSID, security type and signal, plus its saved configuration and live
 * connection when known. update is fed the phone's current connection and stores it only on the
 * bean it matches, clearing it from a bean that held it before. That stored state, the config and
 * the signal then drive compareTo, while equals and hashCode use only SSID and security.
 */
package com.obronex.ysproject.entity;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;

/**
 * One Wi-Fi network seen in a scan or saved on the phone. Two beans are equal when SSID and
 * security match, so several BSSIDs of one network count once. The natural order puts the
 * connected network first, then saved ones, then stronger signals, then SSID.
 */
public class AccessPointBean implements Comparable<AccessPointBean> {
    /**
     * Security kinds, derived from scan capabilities or from a saved configuration's key settings.
     */
    private static final int SECURITY_NONE = 0;
    private static final int SECURITY_WEP = 1;
    private static final int SECURITY_PSK = 2;
    private static final int SECURITY_EAP = 3;

    private String mSsid;
    private int mSecurity;
    //信号强度 dBm，Integer.MIN_VALUE 为未知
    private int mRssi = Integer.MIN_VALUE;
    private int mNetworkId = -1;
    private WifiConfiguration mConfig;
    private WifiInfo mInfo;
    private NetworkInfo mNetworkInfo;
    private boolean mPasswordError;

    public AccessPointBean(WifiConfiguration config) {
        // Saved SSIDs carry double quotes, which are stripped here so they compare with scan
        // SSIDs; the signal stays unknown.
        mSsid = config.SSID == null ? "" : removeDoubleQuotes(config.SSID);
        mSecurity = getSecurity(config);
        mNetworkId = config.networkId;
        mConfig = config;
    }

    public AccessPointBean(Context context, ScanResult result) {
        mSsid = result.SSID;
        mSecurity = getSecurity(result);
        mRssi = result.level;
    }

    /**
     * The SSID in double quotes, the form WifiConfiguration.SSID keeps.
     */
    public String getQuotedSSID() {
        return "\"" + mSsid + "\"";
    }

    /**
     * A null config detaches the configuration and resets the network id to -1.
     */
    public void setWifiConfiguration(WifiConfiguration config) {
        mConfig = config;
        mNetworkId = config == null ? -1 : config.networkId;
    }

    public void setPasswordError(boolean passwordError) {
        mPasswordError = passwordError;
    }

    private boolean isSaved() {
        return mConfig != null;
    }

    /**
     * Whether this is the network the phone is connected to (or connecting to).
     */
    private boolean isActive() {
        // Any state other than DISCONNECTED counts as active, connecting included.
        return mNetworkInfo != null && mNetworkInfo.getState() != NetworkInfo.State.DISCONNECTED;
    }

    /**
     * Takes the current connection. Returns true when this bean's state changed: it became the
     * connected network, its connection state changed, or it stopped being the connected one.
     */
    public boolean update(WifiConfiguration config, WifiInfo info, NetworkInfo networkInfo) {
        if (info != null && isInfoForThisAccessPoint(config, info)) {
            // Changed when the bean had no connection before, or when the detailed state differs
            // from the stored one.
            boolean changed = mInfo == null || (networkInfo != null && (mNetworkInfo == null
                    || mNetworkInfo.getDetailedState() != networkInfo.getDetailedState()));
            if (mRssi != info.getRssi()) {
                mRssi = info.getRssi();
                changed = true;
            }
            mInfo = info;
            mNetworkInfo = networkInfo;
            // A null config keeps the saved configuration that is already attached.
            if (config != null) {
                setWifiConfiguration(config);
            }
            return changed;
        } else if (mInfo != null) {
            // The connection is now on another network; true is returned once, and later calls
            // return false.
            mInfo = null;
            mNetworkInfo = null;
            return true;
        }
        return false;
    }

    private boolean isInfoForThisAccessPoint(WifiConfiguration config, WifiInfo info) {
        // A saved bean matches by network id alone. Otherwise a given config must match both id
        // and quoted SSID; without one, the quoted SSID from WifiInfo is compared.
        if (mNetworkId != -1) {
            return mNetworkId == info.getNetworkId();
        } else if (config != null) {
            return config.networkId == info.getNetworkId() && getQuotedSSID().equals(config.SSID);
        }
        return info.getSSID() != null && getQuotedSSID().equals(info.getSSID());
    }

    @Override
    public int compareTo(AccessPointBean other) {
        // Example: an active bean sorts before any inactive one. Among inactive beans, a saved one
        // at -80 dBm precedes an unsaved one at -40, and -40 precedes -70. An unknown signal,
        // Integer.MIN_VALUE, sorts after any known one.
        if (isActive() && !other.isActive()) return -1;
        if (!isActive() && other.isActive()) return 1;
        if (isSaved() && !other.isSaved()) return -1;
        if (!isSaved() && other.isSaved()) return 1;
        if (mRssi != other.mRssi) {
            return mRssi > other.mRssi ? -1 : 1;
        }
        // The last tie-break ignores case; String.valueOf turns a null SSID into "null" instead of
        // throwing.
        return String.valueOf(mSsid).compareToIgnoreCase(String.valueOf(other.mSsid));
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AccessPointBean)) return false;
        AccessPointBean bean = (AccessPointBean) other;
        // Signal, configuration and connection are ignored.
        return mSecurity == bean.mSecurity && String.valueOf(mSsid).equals(String.valueOf(bean.mSsid));
    }

    @Override
    public int hashCode() {
        return String.valueOf(mSsid).hashCode() * 31 + mSecurity;
    }

    private static int getSecurity(ScanResult result) {
        String capabilities = result.capabilities == null ? "" : result.capabilities;
        // WEP is checked first and SAE counts as PSK; a string naming both PSK and EAP yields PSK.
        if (capabilities.contains("WEP")) {
            return SECURITY_WEP;
        } else if (capabilities.contains("PSK") || capabilities.contains("SAE")) {
            return SECURITY_PSK;
        } else if (capabilities.contains("EAP")) {
            return SECURITY_EAP;
        }
        return SECURITY_NONE;
    }

    private static int getSecurity(WifiConfiguration config) {
        // Checked in this order, so a config allowing both WPA_PSK and WPA_EAP counts as PSK; WEP
        // is assumed only when key 0 is set.
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return SECURITY_PSK;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return SECURITY_EAP;
        }
        return (config.wepKeys != null && config.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_NONE;
    }

    private static String removeDoubleQuotes(String string) {
        int length = string.length();
        // A lone quote character or an unquoted string is returned unchanged.
        if (length > 1 && string.charAt(0) == '"' && string.charAt(length - 1) == '"') {
            return string.substring(1, length - 1);
        }
        return string;
    }
}
