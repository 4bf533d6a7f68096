package com.example.led;

import android.graphics.Bitmap;

import com.example.led.effect.FontGroups;
import com.example.led.effect.ScreenConfigLoader;

public final class DisplayConfig {
    final Config owner;
	
    public int width;
    public int height;
   
	public int mode;
	public int x;
	public int y;
	public int spacing;
	public boolean flipped;
	public int brightness; //默认 15
	public Bitmap canvasBitmap;
	
	public Bitmap previewBitmap;

    public FontGroups fontSettings;

	/**
	 * Fields are first set to defaults, and then width, height and mode are set again. The final
	 * mode is 0, not 1.
	 */
	public DisplayConfig(Config config) {
        this.owner = config;
        this.width = 384;
        this.height = 64;
	    this.mode = 1;
	    this.x = 0;
	    this.y = 0;
	    this.spacing = 0;
	    this.flipped = false;
	    this.brightness = 15;
	    this.canvasBitmap = null;
	    this.previewBitmap = null;
	    this.fontSettings = null;
        
	    this.width = 384;
	    this.height = 64;
		this.mode = 0;
		// ARGB_8888 takes 4 bytes per pixel, so 384 x 64 x 4 = 98,304 bytes.
		this.canvasBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
		this.fontSettings = new ScreenConfigLoader().loadConfig(null);
	    }
  
}
