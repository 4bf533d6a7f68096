/*
 * Holds the display, border, content and clock settings in static fields; each construction
 * replaces all four with new objects given this instance.
 */
package com.example.led;

public final class LedConfig {
    
	public static DisplayConfig screen = null;  //显示设置
	public static RimSettings border = null;  //边框设置
	public static ContentConfig text = null;  //内容设置
    public static DisplayParams clock = null;   
  
	public LedConfig() {
        screen=new DisplayConfig(this);
        border=new RimSettings(this);
        text=new ContentConfig(this);
        clock=new DisplayParams(this);
	}

}
