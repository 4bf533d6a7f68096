package com.example.led;

import android.graphics.Bitmap;

final class RimSettings {
    final Config owner;
	public RimStyle rimStyle;
    public RimLayout rimLayout;
    public Bitmap background;

    /**
     * Background starts null. Layout and style are created fresh for every settings object.
     */
    public RimSettings(Config config) {
        this.owner = config;
        this.rimLayout = null;
        this.rimStyle = null;
        background = null;
        this.rimLayout = new RimLayout(this);
        this.rimStyle = new RimStyle(this);
    }    
  
}
