/*
 * Stores the selected spinner position, not the row id, as the RimActivity's speed; a cleared
 * selection leaves the last stored value in place.
 */
package com.example.led;

import android.view.View;
import android.widget.AdapterView;

final class RimSecondSpinnerListener implements AdapterView.OnItemSelectedListener {
	final RimActivity activity;
	
	
	RimSecondSpinnerListener(RimActivity activity) {
		this.activity = activity;
	}
	

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.speed = position;
	}

	@Override
	public final void onNothingSelected(AdapterView<?> arg0) {
	}
}
