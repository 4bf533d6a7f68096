package com.example.led.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Connects to the device, then forwards each received chunk to the listener until the thread is
 * interrupted, a read fails or the device hangs up.
 */
final class ReadTask implements Runnable {
	   final SerialConnection connection;
       byte[] buffer;
       int count;
       byte[] chunk;
       ConnectionListener listener;
       
       public ReadTask(SerialConnection connection, ConnectionListener listener) {
          this.connection=connection;
          this.buffer=new byte[2048];
          this.count=0;
          this.chunk=null;
          this.listener=listener;
       }
       	
   	@Override
 	public final void run() {
   		// Assigned before connect, so close() on another thread can reach the socket while connect
   		// is still waiting.
   		connection.socket = new Socket();
        InetSocketAddress socketAddress = new InetSocketAddress(System.getProperty("led.card.host", "192.168.4.1"), Integer.getInteger("led.card.port", 4612));
        try {
        	// A failed or timed-out connect throws, so the listener gets no onConnectionChanged
        	// call. Input then stays null and the loop below idles in 50 ms sleeps until
        	// interrupted.
        	connection.socket.connect(socketAddress, connection.timeoutMs);     	
        	if(connection.socket==null) {
        		listener.onConnectionChanged(false);
        		connection.connected=false;
        		}else if (connection.socket.isConnected() && !connection.socket.isClosed()) {
        			// A read that waits more than 5000 ms throws SocketTimeoutException, which
        			// ends the loop, so 5 seconds of silence from the device stops reading.
        			connection.socket.setSoTimeout(5 * 1000);//接收信息的超时时间，超过5秒就超时。    
        			connection.input = new DataInputStream(connection.socket.getInputStream());
        			connection.output = new DataOutputStream(connection.socket.getOutputStream());
        			listener.onConnectionChanged(true);
            		connection.connected=true;
        		} else {
        			listener.onConnectionChanged(false);
            		connection.connected=false;
            		} 			
		} catch (IOException e) {
			e.printStackTrace();
		}
    
 		// Thread.interrupted() also clears the flag. Leaving through this check, as after close(),
 		// skips listener.stop().
 		while(!Thread.interrupted()) {
 		try{
 			// close() may null these on another thread, so each pass reads them once.
 			Socket socket=connection.socket;
 			DataInputStream input=connection.input;
 			if(socket!=null && (!socket.isInputShutdown()) && input!=null) {
 	       this.count=input.read(this.buffer);
 	       // End of stream without our own close() means the device hung up.
 	       if(count<0 && !Thread.currentThread().isInterrupted()) throw new EOFException();
	       if(count>0) {
           // Copies exactly the bytes read; a 10-byte read yields a 10-byte array. The listener
           // may keep the array while the buffer is refilled.
           this.chunk=new byte[count];
           System.arraycopy(this.buffer,0,this.chunk,0,count);
           listener.onFrameReceived(this.chunk);
           this.chunk=null;
	       }
	       }else{
	    	// An interrupt during this sleep throws InterruptedException, which calls stop and
	    	// leaves the loop.
	    	Thread.sleep(50,0);
	    	}
	   		}catch(SocketTimeoutException e) {
	   			// Comes from the 5-second read timeout. It is caught before IOException because it
	   			// is a subclass, and it acts the same way.
	   			listener.stop();
               e.printStackTrace();
               break;
           }catch (IOException e) {
        	   listener.stop();
        	   e.printStackTrace();
        	   break;
        	} catch (InterruptedException e) {
        	  listener.stop();
        	  e.printStackTrace();
        		break;
        	}
         }
 		// Reached on every exit from the loop, whether by break or by interruption, so
 		// isConnected() turns false.
 		connection.connected=false;
 		}	
}
