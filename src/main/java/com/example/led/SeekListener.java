/*
 * Maps a seek bar to the text size. Each progress change updates the size and its label, while the
 * re-layout and render run once, when the user releases the bar.
 */
package com.example.led;

import android.widget.SeekBar;

final class SeekListener implements SeekBar.OnSeekBarChangeListener {
	final MainActivity activity;
	
	
	SeekListener(MainActivity activity) {
		this.activity = activity;
	}
	

	/**
	 * Progress is offset by 8, so progress 0 gives size 8 and progress 24 gives 32.
	 */
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
    	// 将滑块位置转换为实际的字号.
    	LedConfig.text.style.textSize = progress + 8;
    	// 更新字号显示.
    	activity.fontSizeText.setText(Integer.toString(LedConfig.text.style.textSize));
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	            
	}

	/**
	 * Layout runs before rendering so the new size is reflected in the frame put into the preview.
	 */
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		System.out.println("这个执行了");
	        	// 重新布局.
	        	activity.clockRenderer.updateLayout();
	        	// 立即触发渲染进程.
	        	activity.clockRenderer.render();
	        	activity.previewImage.setImageBitmap(LedConfig.screen.fullFrame);
	}
}
