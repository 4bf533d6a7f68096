/*
 * Callbacks that ReadTask uses to deliver received chunks, report the connect outcome and signal
 * that reading stopped.
 */
package com.example.led.net;

public abstract interface ConnectionListener {
	void onFrameReceived(byte[] in);
	void stop();
	void onConnectionChanged(boolean result);
}
