/*
 * Moves the text area up or down by one step of offsetY per button press, then re-lays out and
 * renders the clock and shows the resulting full frame in the preview image.
 */
package com.example.led;

import android.view.View;

final class AdjustClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	
	AdjustClickListener(MainActivity activity) {
		this.activity = activity;
	}
	

	@Override
	public final void onClick(View v) {
		
	    switch (v.getId()) {
	    	// 向上移动按钮.
		    case R.id.btn_adjustTop:
    			// Up decrements offsetY and down increments it; any other view id leaves the
    			// offset alone but still re-renders below.
    			LedConfig.text.area.offsetY--;							
		    	break;
		    // 向下移动按钮.
		    case R.id.btn_adjustBottom:
    			LedConfig.text.area.offsetY++;
		    	break;
	    } // switch.
	    
	    activity.clockRenderer.updateLayout();
	    activity.clockRenderer.render();
	    activity.previewImage.setImageBitmap(LedConfig.screen.fullFrame);
	}
}
