/*
 * Stores the selected spinner row id as the ConfigActivity's polarity; a cleared selection leaves
 * the last stored value in place.
 */
package com.example.led;

import android.view.View;
import android.widget.AdapterView;

final class ConfigSelectListener implements AdapterView.OnItemSelectedListener {
	final ConfigActivity activity;
	
	
	ConfigSelectListener(ConfigActivity activity) {
		this.activity = activity;
	}
	

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.polarity = (int)id;
	}

	@Override
	public final void onNothingSelected(AdapterView<?> arg0) {
	}
}
