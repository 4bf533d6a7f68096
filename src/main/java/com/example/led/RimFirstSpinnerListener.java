/*
 * Stores the selected spinner position, not the row id, as the RimActivity's mode; a cleared
 * selection leaves the last stored value in place.
 */
package com.example.led;

import android.view.View;
import android.widget.AdapterView;

final class RimFirstSpinnerListener implements AdapterView.OnItemSelectedListener {
	final RimActivity activity;
	
	
	RimFirstSpinnerListener(RimActivity activity) {
		this.activity = activity;
	}
	

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.mode = position;
	}

	@Override
	public final void onNothingSelected(AdapterView<?> arg0) {
	}
}
