package com.example.led.net;

import android.app.Activity;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public final class WifiUtil {

    public static String getConnectedSsid(Activity activity) {
        WifiManager wifiManager = (WifiManager) activity.getSystemService("wifi");
        wifiManager.getWifiState();
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        // Returns null when there is no connection info. getSSID may return the name wrapped in
        // double quotes.
        return connectionInfo != null ? connectionInfo.getSSID() : null;
    }
}
