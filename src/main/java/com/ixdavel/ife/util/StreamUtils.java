/*
 * Reads a whole byte stream as UTF-8 text into a single String, line by line.
 */
package com.ixdavel.ife.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class StreamUtils {
    
	@SuppressWarnings("unused")
	private static final String TAG = "j";

	private StreamUtils() {
	    // private constructor, it's an utility class
	}

	public static String readStreamToString(InputStream inputStream) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
	    StringBuilder builder = new StringBuilder();
	    String line;
	    try {
	    	// readLine strips each line terminator, so '\n' is added back after every line, the
	    	// last included: "a\r\nb" comes back as "a\nb\n".
	    	while ((line = reader.readLine()) != null) {
	        	builder.append(line).append('\n');
	    	}
	    } catch (IOException e) {
	    	// An IOException, whether raised while reading or while closing, gives null instead of
	    	// partial text, so callers must handle null.
	    	return null;
	    }
	    try {
	    	reader.close();
	    } catch (IOException e) {
	        return null;
	    }
	    
	    return builder.toString();
	}
}
