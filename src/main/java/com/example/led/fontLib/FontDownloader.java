/*
 * Owns a single-thread executor, so font downloads submitted through FontManager run one at a
 * time, in submission order.
 */
package com.example.led.fontLib;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FontDownloader
{
  Context context;
  ExecutorService executor;
	  
  public FontDownloader(Context paramContext)
  {
    context = paramContext;
    executor = Executors.newSingleThreadExecutor();
  }
	  
  
}
