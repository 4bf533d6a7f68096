/*
 * Holds the clock section: its ClockArea and ScrollParams, two preview bitmaps, and eight ints.
 * setTime and setRegions both route their eight arguments through setFields in argument order, so
 * the same eight fields carry either the time or the two regions, whichever was set last.
 */
package com.example.led;

import android.graphics.Bitmap;

/**
 * The clock section. Its eight ints are the data bytes of command 0x03, which carry either the
 * time (setTime) or the text and clock regions (setRegions).
 */
public final class DisplayParams {
    final LedConfig owner;
    public ClockArea area;
    public ScrollParams style;
    public Bitmap fullBitmap;
    public Bitmap staticBitmap;
    public int mode;
    public int x;
    public int y;
    public int spacing;
    public int flipped;
    public int brightness;
    public int width;
    public int height;

    /**
     * The area and style are created here with this section as their owner, so neither is ever
     * null after construction.
     */
    public DisplayParams(LedConfig config) {
        this.owner = config;
        this.area = new ClockArea(this);
        this.style = new ScrollParams(this);
    }

    // 校时：年(高两位)、年(低两位)、月、日、时、分、秒、星期
    public final void setTime(int yearHigh, int yearLow, int month, int day, int hour, int minute, int second, int weekday) {
        // Fields fill positionally: yearHigh goes to mode, yearLow to x, and so on, with weekday
        // ending in height.
        setFields(yearHigh, yearLow, month, day, hour, minute, second, weekday);
    }

    // 分区：文字区和时间区的 x、y、宽、高
    public final void setRegions(int textX, int textY, int textWidth, int textHeight, int timeX, int timeY, int timeWidth, int timeHeight) {
        // Example: setRegions(0, 0, 64, 32, 64, 0, 64, 32) leaves mode 0, x 0, y 64, spacing 32,
        // flipped 64, brightness 0, width 64, height 32.
        setFields(textX, textY, textWidth, textHeight, timeX, timeY, timeWidth, timeHeight);
    }

    private void setFields(int mode, int x, int y, int spacing, int flipped, int brightness, int width, int height) {
        this.mode = mode;
        this.x = x;
        this.y = y;
        this.spacing = spacing;
        this.flipped = flipped;
        this.brightness = brightness;
        this.width = width;
        this.height = height;
    }
}
