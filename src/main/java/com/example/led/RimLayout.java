package com.example.led;

/**
 * The border's window and frame thickness. ClockRenderer.updateLayout sets width and height to
 * the screen size and forces size to 0 while the border is off.
 */
final class RimLayout {
    final RimSettings owner;
    public int size;   //边框粗细
    public int width;
    public int height;
    public int mode;
    public int speed;
    public int index;
    public int x;
    public int y;
    public int effect;
    public int stay;
    public int repeat;
    public int color;

    RimLayout(RimSettings rim) {
        this.owner = rim;
    }
}
