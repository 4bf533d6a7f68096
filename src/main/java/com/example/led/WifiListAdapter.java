/*
 * Lists Wi-Fi scan results and connects to a tapped network. Only SSIDs containing "LED6" get a
 * tappable row; the rest get an empty layout. A tap stores the SSID in a static field. connect()
 * then builds a WifiConfiguration from the static ssid, password and security values, replaces any
 * saved network with that SSID and enables it. It then shows a waiting dialog and starts a
 * ConnectWaiter thread, which polls getConnectionState until it returns 1. getView loads the
 * stored account into the static username and password and sets security to WPA2, so a row is
 * built before any tap reaches connect().
 */
package com.example.led;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class WifiListAdapter extends BaseAdapter {
	private List matchedSsids;
	View itemView;
	View emptyView;
	Context context;
	List  scanResults;
	/**
	 * Last value read by ConnectWaiter from getConnectionState (0, 1 or 2); it is written from the
	 * waiter thread.
	 */
	public int connectionState;
    /**
     * These codes are compared with equals against the static security string, and connect() fills
     * the configuration only in the branch whose code matches.
     */
    public String SECURITY_WEP = "0";
    public String SECURITY_WPA = "1";
    public String SECURITY_OPEN = "2";
    public String SECURITY_WPA2 = "3";

    /**
     * Values returned by getConnectionState: 0 while connecting or obtaining an address, 1 when
     * connected, and 2 for any other state.
     */
    public int STATE_IDLE = 0;
    public int STATE_CONNECTED = 1;
    public int STATE_CONNECTING = 2;
    Dialog progressDialog;
    /**
     * These static fields carry the values connect() reads and are shared across adapter
     * instances; each connect() overwrites networkId with the id that addNetwork returns.
     */
    public static int networkId;//记录连接的WifiConfiguration.networkId, 便于连接时使用
    public static String ssid;
    public static String username;
    public static String password;
    public static String security; //wifimanager没有WPA的安全加密方式变量，自定义wpa安全加密方式
	WifiManager wifiManager;  //wifi管理者，对手机wifi进行操作
	final MainActivity activity;
	AccountStore store;
	private boolean connecting;
	private WifiInfo connectionInfo;  //wifiInfo就是当前wifi的信息，包括wifi连接状态等等。
	LayoutInflater inflater;
	/*
	 * LayoutInflater作用是将布局文件转换为View类
	 * 在Android开发中获得某个界面布局文件对应的View，
  	 * 从而添加响应的listen等后续操作，以实现动态加载。
	 */
	

	
	public WifiListAdapter(Context context, List scanResults, WifiManager wifiManager, AccountStore accountStore, MainActivity activity) {  //显示的扫描wifi信息
	          this.context = context;
	          this.activity = activity;
	          inflater = LayoutInflater.from(context);
	          this.scanResults = scanResults;
	          // The Wi-Fi manager is looked up from the context's system service, and the
	          // connection info is read once here.
	          this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	          this.connectionInfo = wifiManager.getConnectionInfo();
	          this.store = accountStore;
	}

	   //查找保存的已链接的设备
	    private WifiConfiguration findConfiguration(String ssid)
	    {
	         // Returns the first saved configuration whose SSID equals the given name in double
	         // quotes, or null. Saved SSIDs are stored quoted, so "LED6A" is matched as
	         // "\"LED6A\"".
	         WifiConfiguration wifiConfiguration = null;
	         List<WifiConfiguration> configuredNetworks= wifiManager.getConfiguredNetworks();//通过WifiMananger获取WifiConfiguration
	         // The list is null while Wi-Fi is off; then nothing is saved to replace.
	         if (configuredNetworks == null)
	             return null;
	         for (WifiConfiguration configuration : configuredNetworks) {
	             if (configuration.SSID.equals("\"" + ssid + "\"")) {//检查是否已保存过此wifi
	                 wifiConfiguration = configuration;
	                 break;
	             }
	         }
	         return wifiConfiguration;
	    }

     /*
      * 连接状态 obtaining ip / connecting / connected
      */
     public final int getConnectionState(Context context) {
	     // OBTAINING_IPADDR or CONNECTING gives 0, CONNECTED gives 1, and any other detailed
	     // state, such as idle, scanning or disconnected, gives 2.
	     ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	     NetworkInfo wifiNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	     if (wifiNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.OBTAINING_IPADDR ||
	    	 wifiNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTING) {
	    	 return STATE_IDLE;
	     } else
	     if (wifiNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
	    	 return STATE_CONNECTED;
	     }
	     
	     // 有可能其他的扫描状态.
	     return STATE_CONNECTING;
     }
     
	 public void connect() {
		 
        // connecting is reset and later set to the result of enableNetwork, which tells whether
        // the enable request was accepted, not whether the link is up; ConnectWaiter waits for the
        // link.
        connecting = false;
        // The static fields are copied into locals so the method works on one snapshot; security
        // must be non-null, since equals is called on it.
        String ssid = WifiListAdapter.ssid;
        String pwd = WifiListAdapter.password;
        String SecurityNew = security;
        
        WifiConfiguration wifiConfig = new WifiConfiguration();
        //后续相关配置
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();
        // The SSID is wrapped in double quotes, the form WifiConfiguration uses for text SSIDs.
        wifiConfig.SSID = "\"" + ssid + "\"";
        WifiConfiguration tempConfig = this.findConfiguration(ssid);
        // Any saved network with the same SSID is removed first, so the new settings, such as a
        // changed password, replace it instead of being saved beside it.
        if (tempConfig != null) {
            wifiManager.removeNetwork(tempConfig.networkId);
        }

        if (SecurityNew.equals(SECURITY_OPEN)) {
            wifiConfig.preSharedKey = null;
            wifiConfig.hiddenSSID = true;
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        if (SecurityNew.equals(SECURITY_WEP)) {//wep
            // The quotes make the password a text key rather than a hex key, in the WEP key slot.
            wifiConfig.wepKeys[0] = "\""+ pwd + "\"";
            wifiConfig.hiddenSSID = true;
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.wepTxKeyIndex = 0;
        }
        // WPA uses a pre-shared key with TKIP and the WPA protocol, while WPA2 below allows TKIP
        // or CCMP with the RSN protocol; the quoted key is read as a passphrase rather than hex.
        if (SecurityNew.equals(SECURITY_WPA)) {
            wifiConfig.preSharedKey = "\"" + pwd + "\"";
            wifiConfig.hiddenSSID = true;
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            wifiConfig.status = WifiConfiguration.Status.ENABLED;
        }
        if (SecurityNew.equals(SECURITY_WPA2)) {//wpa2
            wifiConfig.hiddenSSID = true;
            System.out.println("connect success? WPA2");
            wifiConfig.preSharedKey = "\""+pwd+"\"";
            System.out.println("connect 3333333333 config.preSharedKey ******");
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wifiConfig.status = WifiConfiguration.Status.ENABLED;
        }

        // addNetwork saves the configuration and returns the id passed to enableNetwork, and
        // passing true disables the other saved networks so the device joins this one.
        wifiManager.updateNetwork(wifiConfig);//更新WifiConfiguration, 加上连接类型
        networkId = wifiManager.addNetwork(wifiConfig);
        connecting = wifiManager.enableNetwork(networkId, true); //连接之后的结果
        System.out.println("wifiConfig 连接结果数值 " + connecting);

        //以下为 等待连接成功的处理
        progressDialog = new AlertDialog.Builder(context).setTitle("消息提示").setMessage("正在连接wifi模块，请耐心等候！")  
				.setNegativeButton("取消", new DialogCancelListener(this)) 
				.create();
		// Touching outside the dialog does not close it, so it stays open until the waiter
		// dismisses it or the cancel button is pressed.
		progressDialog.setCanceledOnTouchOutside(false);// 在dialog以外的地方触摸无效  
		progressDialog.show();
		
        // The wait runs on its own thread so the UI thread stays free; the waiter dismisses
        // progressDialog, so the dialog is assigned before the thread starts.
        new Thread(new ConnectWaiter(this)).start();//线程启动
    }


	@Override
	public final int getCount() {
		// One row per scan result, including results shown with the empty layout.
		return this.scanResults.size();
	}

	@Override
	public final Object getItem(int position) {
		// getItem and getItemId both return the position itself, not the scan result.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
	    // Each row build re-reads the stored account into the static username and password that
	    // connect() uses; if reading fails, the previous values stay.
	    try {
	    	 /*
	    	  * 用户名密码
	    	  */
	    	 Map<String, Object> map = store.readAccount("private.txt");
	         username = (String) map.get("username");
	         password = (String) map.get("password");
	     } catch (Exception e) {
	        e.printStackTrace();
	     }

       
        // Both layouts are inflated fresh on each call and convertView is not used; the SSID text
        // is set only on the full row.
        this.itemView = this.inflater.inflate(R.layout.item_wifi_list, null);
        emptyView = this.inflater.inflate(R.layout.item_wifi_list001, null);
        ScanResult scanResult = (ScanResult) this.scanResults.get(position);
        TextView ssidTextView = (TextView)this.itemView.findViewById(R.id.wifitxt);
        ssidTextView.setText(scanResult.SSID);  //wifi名字
        // security is reset to WPA2 for each row built, so connect() takes the WPA2 branch unless
        // the field is changed after the last getView.
        security = SECURITY_WPA2;//加密方式
        System.out.println("wifi名称"+scanResult.SSID);
        // An SSID such as "LED6_A1" gets the full, clickable row, while one such as "HomeNet" gets
        // the empty layout. matchedSsids is replaced by a new list holding only this SSID.
        if (scanResult.SSID.contains("LED6")) { 
            matchedSsids = new ArrayList();
            matchedSsids.add(scanResult.SSID);
            ssidTextView.setOnClickListener(new SsidClickListener(this, ssidTextView));
            this.itemView.findViewById(R.id.imageView);
            return itemView;
        } else return emptyView;
	}
}
