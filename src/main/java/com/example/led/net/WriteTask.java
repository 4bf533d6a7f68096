/*
 * Writes one byte array to the connection's output stream on its own thread. It does nothing when
 * no stream is open, and it prints a failed write's stack trace instead of reporting it.
 */
package com.example.led.net;

import java.io.IOException;

final class WriteTask implements Runnable {
	final SerialConnection connection;
	byte[] bytes;
  
	public WriteTask(SerialConnection connection, byte[] b) {
		this.connection=connection;
		this.bytes=null;
		this.bytes=b;
	}
		
	@Override
	public final void run(){
		try {
			if((this.connection.output!=null)){
				this.connection.output.write(this.bytes);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
