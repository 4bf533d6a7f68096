/*
 * Renders one frame. When both the frame bitmap and the image view exist, it posts an
 * UpdateImageRunnable so the view receives the bitmap on its UI thread.
 */
package com.example.led;

final class RefreshRunnable implements Runnable {
	final ClockRenderer renderer;
	
	
	RefreshRunnable(ClockRenderer renderer) {
		this.renderer = renderer;
	}
	

	public final void run() {
		
		renderer.render();
		
		// 更新图像.
		if (LedConfig.screen.fullFrame != null && renderer.imageView != null)
			renderer.imageView.post(new UpdateImageRunnable(this));
	}
}
