/*
 * Scroll settings for a DisplayParams owner; they start disabled, with speed 2 and placement 0.
 */
package com.example.led;

final class ScrollParams {
    final DisplayParams owner;
    public int speed;
    public int placement;
    public boolean enabled;
    
    ScrollParams(DisplayParams displayParams) {
        this.owner = displayParams;
        this.speed = 2;
        this.placement = 0;
        this.enabled = false;
    }
}
