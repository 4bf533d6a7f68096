/*
 * Reads an input stream to its end in 1 KB chunks and returns all bytes read. The stream itself is
 * not closed here, and an empty stream yields an empty array.
 */
package com.example.led;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class IoUtils {
	public static byte[] readAllBytes(InputStream in) throws IOException {
		
	    ByteArrayOutputStream output = new ByteArrayOutputStream();
	    byte[] buffer = new byte[1024];
	    int readCount = 0;
	    while ( (readCount = in.read(buffer)) != -1) {
	        output.write(buffer, 0, readCount);
	    }
	    output.flush();
	    output.close();
	    return output.toByteArray();
	}
}
