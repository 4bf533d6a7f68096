/*
 * Holds a name and a count, starting as null and zero, tied to its ScreenConfigLoader.
 */
package com.example.led.effect;

public final class FontTask
{
	  public String name = null;
	  public int count = 0;
      final ScreenConfigLoader owner;
      
	  public FontTask(ScreenConfigLoader loader) 
      {
		    this.owner = loader;
      }
}
