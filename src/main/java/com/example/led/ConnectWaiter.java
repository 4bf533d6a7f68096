/*
 * Background task that polls the adapter's Wi-Fi connection state every 50 ms until it reads 1
 * (connected). It then closes the progress dialog, asks the main activity for a status query and
 * shows a success toast.
 */
package com.example.led;

import android.os.Looper;
import android.widget.Toast;

final class ConnectWaiter implements Runnable {
	final WifiListAdapter adapter;
	
	
	ConnectWaiter(WifiListAdapter adapter) {
		this.adapter = adapter;
	}
	

	@Override
	public final void run() {
        
    	do {
        	adapter.connectionState = adapter.getConnectionState(adapter.context);
	        
	        try {
	          Thread.sleep(50);
	        }
	        catch (InterruptedException e) {
	          // An interrupt is only printed, and polling continues.
	          e.printStackTrace();
	        }
        
        // 直到连接成功
        } while(adapter.connectionState != 1);
        adapter.progressDialog.dismiss();
        adapter.activity.sendStatusQuery();
        // Looper.prepare gives this worker thread a message queue, which a Toast needs off the
        // main thread; Looper.loop then runs that queue and does not return unless the looper is
        // quit.
        Looper.prepare();
		Toast.makeText(adapter.context, "Wifi连接成功", Toast.LENGTH_SHORT).show();
        Looper.loop();
	}
}
