/*
 * Border style defaults for a RimSettings: disabled, offset 0, scale 1, alpha 0 and index 0. The
 * image path points at the rim image 0.bmp under /assets.
 */
package com.example.led;

final class RimStyle {
    final RimSettings owner;
	public int offsetX; //边框滚动位移，默认0
	public int scale;   //边框图片放大倍数，默认1倍
	public int alpha;  //边框透明度，默认0
	public String image; //边框图片路径。
	public int index;
	public boolean enabled; //是否启用边框    
    
	RimStyle(RimSettings managers) {
        this.owner = managers;
		this.offsetX =0;
		this.scale=1;
		this.alpha=0;
		this.image="/assets/rim/0.bmp";
        this.index=0;
        this.enabled=false;
    }
}
