/*
 * Owns one TCP link to the device. The constructor starts a ReadTask thread that opens the socket
 * and reads, then holds the caller for one second. send() writes each byte array on its own
 * WriteTask thread. close() interrupts the reader, shuts down and closes the socket and streams,
 * then nulls them. ReadTask writes the socket and stream fields, which WriteTask and close() read
 * from other threads; of all the fields, only connected is volatile.
 */
package com.example.led.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public final class SerialConnection {
      Socket socket=null;
      /**
       * Connect timeout in milliseconds, used by ReadTask.
       */
      int timeoutMs=3*1000;
      DataInputStream input;
      DataOutputStream output;
      private Thread readThread=null;
      /**
       * Volatile so isConnected() sees the value that the reader thread writes.
       */
      volatile boolean connected=false;
      
      ConnectionListener listener;
      
      public SerialConnection(ConnectionListener listener) {		
	 this.listener=listener;
	 readThread=new Thread(new ReadTask(this,this.listener));
	 readThread.start();
	 
      // The wait does not join the reader. A connect that takes longer, up to timeoutMs (3
      // seconds), leaves connected still false when the constructor returns.
      try {
        	//给接收线程建立连接的时间
        	Thread.sleep(1000);
	} catch (InterruptedException e) {
		e.printStackTrace();
	}
      }
      
      public final void close(){
  		try {
  			if(this.socket!=null) {
  			if(this.readThread!=null) {
  			// Interrupting before shutdownInput matters. When the reader's read then returns -1,
  			// it sees the interrupt, throws no EOFException, and exits without calling
  			// listener.stop().
  			this.readThread.interrupt();
  			}
  			if(!this.socket.isInputShutdown())      this.socket.shutdownInput();
  			if(!this.socket.isOutputShutdown())  this.socket.shutdownOutput();
  			if(this.output!=null) this.output.close(); //输出也停
  			if(this.input!=null) this.input.close();   
  			this.socket.close();
  			}
  		} catch (Exception e) {
  			e.printStackTrace();
  		} finally{
  			// A shutdown that throws, as on a socket that never connected, skips the close above.
  			try {
  				if(this.socket!=null) this.socket.close();
  			} catch (IOException e) {
  				e.printStackTrace();
  			}
  			this.connected=false;
  			// Once these are null, WriteTask skips writing and the reader's loop only sleeps.
  			this.socket=null;
  			this.output=null;
  			this.input=null;
  		}
      }
      
      public final void send(byte[] bt){
      // Each call gets its own thread, so two quick sends are not guaranteed to reach the socket
      // in call order.
      Thread i=new Thread(new WriteTask(this,bt));
	  i.start();
	  i=null;

      }
    
	public final boolean isConnected(){
        return this.connected;
      }
}
