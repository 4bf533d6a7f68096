/*
 * Download callbacks: running byte count with total length and row position, and completion by
 * position.
 */
package com.example.led.fontLib;

public abstract interface FontProgressListener
{
  public abstract void onComplete(int paramInt);

  public abstract void onProgress(int paramInt1, long paramLong, int paramInt2);
}
