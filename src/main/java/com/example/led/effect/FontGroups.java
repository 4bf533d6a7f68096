/*
 * Pairs a list of Bounds entries with an untyped results list, both created empty, and keeps the
 * creating ScreenConfigLoader.
 */
package com.example.led.effect;

import java.util.ArrayList;
import java.util.List;

public final class FontGroups
{
	  public List<Bounds> entries = null;
	  public List results = null;
      final ScreenConfigLoader owner;
      
	  public FontGroups(ScreenConfigLoader loader) 
      {
		this.owner = loader;
        this.entries = new ArrayList<>();
        this.results = new ArrayList();
	  }
}
