package com.example.led;

public final class Config {
    
	public static DisplayConfig canvas = null;  //显示设置
	public static RimSettings rim = null;  //边框设置
	public static ContentConfig content = null;  //内容设置
    public static DisplayParams settings = null;   
  
	/**
	 * Each construction replaces all four static sections, so references taken from an earlier
	 * instance go stale.
	 */
	public Config() {
        canvas=new DisplayConfig(this);
        rim=new RimSettings(this);
        content=new ContentConfig(this);
        settings=new DisplayParams(this);
	}

}
