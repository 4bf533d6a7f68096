/*
 * Holds a panel's size, drive settings, brightness, frame bitmaps and font data for a LedConfig.
 * The constructor sets defaults and then reassigns some of them. It ends with a 384x64 panel in
 * mode 0 and brightness 15. It also holds a blank static frame bitmap and font groups loaded
 * through ScreenConfigLoader.
 */
package com.example.led;

import android.graphics.Bitmap;

import com.example.led.effect.FontGroups;
import com.example.led.effect.ScreenConfigLoader;

import java.util.ArrayList;

public final class DisplayConfig {
    final LedConfig owner;
	
    public int width;
    public int height;
   
	public int mode;
	public int oeLevel;
	public int polarity;
	public int screenColor;
	public boolean ready;
	public int brightness; //默认 15
	public Bitmap staticFrame;
	
	public Bitmap fullFrame;

    public FontGroups fontGroups;

    /**
     * Starts empty on each new instance.
     */
    public ArrayList<Byte> fontData = new ArrayList<>();

	public DisplayConfig(LedConfig config) {
        this.owner = config;
        this.width = 384;
        this.height = 64;
	    this.mode = 1;
	    this.oeLevel = 0;
	    this.polarity = 0;
	    this.screenColor = 0;
	    this.ready = false;
	    this.brightness = 15;
	    this.staticFrame = null;
	    this.fullFrame = null;
	    this.fontGroups = null;
        
	    // These assignments override the block above: width and height stay the same, but mode
	    // ends as 0, not 1.
	    this.width = 384;
	    this.height = 64;
		this.mode = 0;
		// Must follow the width and height assignments. ARGB_8888 uses 4 bytes per pixel, so
		// 384x64 takes 98,304 bytes.
		this.staticFrame = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
		this.fontGroups = new ScreenConfigLoader().loadConfig(null);
	    }
  
}
