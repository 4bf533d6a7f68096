/*
 * Handles the model spinner of ConfigActivity. A selection made while the activity is not ready
 * triggers setValues instead. Later selections record the model index and preset the polarity and
 * level spinners for that model.
 */
package com.example.led;

import android.view.View;
import android.widget.AdapterView;

final class ConfigSpinnerListener implements AdapterView.OnItemSelectedListener {
	final ConfigActivity activity;
	
	
	ConfigSpinnerListener(ConfigActivity activity) {
		this.activity = activity;
	}
	

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// While ready is false, the selection only triggers setValues and is not recorded as the
		// model.
		if (!activity.ready) {
		    activity.setValues();

        } else {
	        // 记录选定项.
        	activity.modelIndex = (int)id;
        	// 根据选定项自动调整部分配置值.
        	switch (activity.modelIndex) {
        	
        	case 0:
        		// Model 0 presets polarity row 0 and level row 1, and model 1 presets both to row
        		// 0; any other model keeps the current choices.
        		activity.polaritySpinner.setSelection(0,/*animate*/ true);
        		activity.levelSpinner.setSelection(1,/*animate*/ true);
        		break;
        	
        	case 1:
        		activity.polaritySpinner.setSelection(0,/*animate*/ true);
        		activity.levelSpinner.setSelection(0,/*animate*/ true);
        		
        	default:
        		break;
        	}
        }
	}

	@Override
	public final void onNothingSelected(AdapterView<?> arg0) {
	}
}
