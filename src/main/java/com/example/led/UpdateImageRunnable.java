/*
 * Posted by RefreshRunnable to the image view and run on that view's thread; it shows the current
 * full frame in the view.
 */
package com.example.led;

final class UpdateImageRunnable implements Runnable {
	final RefreshRunnable parent;
	
	
	UpdateImageRunnable(RefreshRunnable renderer) {
		this.parent = renderer;
	}
	

	public final void run() {
		
		parent.renderer.imageView.setImageBitmap(LedConfig.screen.fullFrame);
	}
}
