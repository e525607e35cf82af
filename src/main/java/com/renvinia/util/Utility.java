/*
 * Copies an input stream to an output stream in 8 KB chunks, or collects a whole stream into a
 * byte array through an in-memory stream.
 */
package com.renvinia.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers; neither closes the streams it is given.
 */
public class Utility {

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// Ends when read returns -1 at end of stream; the flush then pushes out buffered bytes.
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		out.flush();
	}

	public static byte[] streamToBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copyStream(in, out);
		return out.toByteArray();
	}
}
