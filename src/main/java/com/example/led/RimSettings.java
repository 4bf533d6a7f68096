/*
 * Bundles a border's layout, style and tile bitmap for a LedConfig. The constructor builds area
 * before style, and tile starts null.
 */
package com.example.led;

import android.graphics.Bitmap;

final class RimSettings {
    final LedConfig owner;
	public RimStyle style;
    public RimLayout area;
    public Bitmap tile;

    public RimSettings(LedConfig config) {
        this.owner = config;
        this.area = new RimLayout(this);
        this.style = new RimStyle(this);
    }    
  
}
