/*
 * Handler for the connection dialog's cancel button; it does nothing itself, so pressing the
 * button only closes the dialog.
 */
package com.example.led;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
	final WifiListAdapter adapter;
	
	
	DialogCancelListener(WifiListAdapter adapter) {
		this.adapter = adapter;
	}
	

	@Override
	public final void onClick(DialogInterface dialog, int which) { 
	}
 }
