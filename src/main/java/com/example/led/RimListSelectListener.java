/*
 * Records the chosen frame type and its height for RimActivity: the row id becomes frameType, and
 * the row's label, parsed as an integer, becomes height.
 */
package com.example.led;

import android.view.View;
import android.widget.AdapterView;

final class RimListSelectListener implements AdapterView.OnItemSelectedListener {
	final RimActivity activity;
	
	
	RimListSelectListener(RimActivity activity) {
		this.activity = activity;
	}
	

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        activity.frameType = (int)id;
        SpinnerItem item = (SpinnerItem) activity.items.get(position);
        // The label must be a plain integer such as "16"; any other text makes Integer.valueOf
        // throw NumberFormatException.
        activity.height = Integer.valueOf(item.getLabel());
	}

	@Override
	public final void onNothingSelected(AdapterView<?> arg0) {
	}
}
