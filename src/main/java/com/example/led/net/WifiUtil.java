package com.example.led.net;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public final class WifiUtil {

    public static String getConnectedSsid(Activity activity) {
        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        wifiManager.getWifiState();
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        // Returns the name without its double quotes, or null when there is no connection info
        // or the platform reports the unknown SSID.
        if (connectionInfo == null || WifiManager.UNKNOWN_SSID.equals(connectionInfo.getSSID())) {
            return null;
        }
        return connectionInfo.getSSID().replaceAll("\"", "");
    }
}
