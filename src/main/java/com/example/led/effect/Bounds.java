/*
 * Holds four integer edges, all starting at zero, plus the ScreenConfigLoader that created it.
 */
package com.example.led.effect;

public final class Bounds
{
	  public int left = 0;
	  public int top = 0;
	  public int right = 0;
	  public int bottom = 0;
      final ScreenConfigLoader owner;
      
	  public Bounds(ScreenConfigLoader loader) 
      {
		this.owner = loader;
	  }
}
