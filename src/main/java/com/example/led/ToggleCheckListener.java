/*
 * Applies three checkboxes to the text style: bold sets bold, at sets vertical, and fillRect sets
 * stretch. Each change sets its flag, re-lays out, renders and shows the full frame in the
 * preview. Checkboxes with any other id are ignored.
 */
package com.example.led;

import android.widget.CompoundButton;

final class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {
	final MainActivity activity;
	
	
	ToggleCheckListener(MainActivity activity) {
		this.activity = activity;
	}
	

	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    
	    // Each case recomputes the layout before rendering so that the changed flag is reflected
	    // in the frame passed to previewImage.
	    switch (buttonView.getId()) {
		    case R.id.bold:
		    	LedConfig.text.style.bold = isChecked;
		        activity.clockRenderer.updateLayout();
	        	// 立即触发渲染进程.
		    	activity.clockRenderer.render();
		    	activity.previewImage.setImageBitmap(LedConfig.screen.fullFrame);

		    	break;
		    case R.id.at:
		    	LedConfig.text.style.vertical = isChecked;
		        activity.clockRenderer.updateLayout();
	        	// 立即触发渲染进程.
		    	activity.clockRenderer.render();
		    	activity.previewImage.setImageBitmap(LedConfig.screen.fullFrame);
		    	break;
		    	
		    case R.id.fillRect:
		    	LedConfig.text.style.stretch = isChecked;
		        activity.clockRenderer.updateLayout();
	        	// 立即触发渲染进程.
		    	activity.clockRenderer.render();
		    	activity.previewImage.setImageBitmap(LedConfig.screen.fullFrame);
		    	break;

	    }
    }
}
