package com.example.led;

import android.widget.CompoundButton;

/**
 * Maps each checkbox id to one text style flag on the shared text block, then relayouts and
 * redraws the preview at once.
 */
final class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {
	final MainActivity activity;
	
	
	ToggleCheckListener(MainActivity activity) {
		this.activity = activity;
	}
	

	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    
	    // Ids not listed here change nothing and trigger no redraw.
	    switch (buttonView.getId()) {
		    case R.id.bold:
		    	Config.textBlock.textParams.bold = isChecked;
		        activity.clockRenderer.updateLayout();
	        	// 立即触发渲染进程.
		    	activity.clockRenderer.render();
		    	// Hands the freshly rendered shared bitmap to the ImageView so the change shows
		    	// immediately.
		    	activity.imageView.setImageBitmap(Config.screen.bitmap);

		    	break;
		    case R.id.at:
		    	Config.textBlock.textParams.underline = isChecked;
		        activity.clockRenderer.updateLayout();
	        	// 立即触发渲染进程.
		    	activity.clockRenderer.render();
		    	activity.imageView.setImageBitmap(Config.screen.bitmap);
		    	break;
		    	
		    case R.id.fillRect:
		    	Config.textBlock.textParams.italic = isChecked;
		        activity.clockRenderer.updateLayout();
	        	// 立即触发渲染进程.
		    	activity.clockRenderer.render();
		    	activity.imageView.setImageBitmap(Config.screen.bitmap);
		    	break;

	    }
    }
}
