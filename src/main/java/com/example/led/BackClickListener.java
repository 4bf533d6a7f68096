/*
 * Click handler that makes any click behave like the back key of the owning RimActivity.
 */
package com.example.led;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final RimActivity activity;
	
	
	BackClickListener(RimActivity activity) {
		this.activity = activity;
	}
	

	@Override
	public final void onClick(View v) {
        activity.onBackPressed();
	}
}
