/*
 * When a matching Wi-Fi row is tapped, stores its displayed SSID in the static
 * WifiListAdapter.ssid and calls connect(), which reads it from there.
 */
package com.example.led;

import android.view.View;
import android.widget.TextView;

final class SsidClickListener implements View.OnClickListener {
	final WifiListAdapter adapter;
	private final TextView ssidView;
	
	
	SsidClickListener(WifiListAdapter adapter, TextView ssidView) {
		this.adapter = adapter;
		this.ssidView = ssidView;
	}
	

	@Override
	public final void onClick(View v) {
		WifiListAdapter.ssid = ssidView.getText().toString();
		adapter.connect();
		
	}
}
