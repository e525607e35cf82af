/* Stand-in for a named resource of an operation of the integration server client (not available). */
package com.renvinia.jis.job;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class JIResource {
	private final byte[] data;

	JIResource(byte[] data) {
		this.data = data;
	}

	public InputStream getResourceStream() {
		return new ByteArrayInputStream(data);
	}

	/** Reads back an object stored by JIOperation.setResource. */
	public static Object unmarshal(InputStream in) throws Exception {
		return new ObjectInputStream(in).readObject();
	}
}
