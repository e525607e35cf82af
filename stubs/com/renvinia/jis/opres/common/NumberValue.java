/* Stand-in for the integration server client's NumberValue resource (not available). */
package com.renvinia.jis.opres.common;

import com.renvinia.jis.job.JIResource;
import java.io.InputStream;

public class NumberValue implements java.io.Serializable {
	private long number;

	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	public static NumberValue unmarshal(InputStream in) throws Exception {
		return (NumberValue) JIResource.unmarshal(in);
	}
}
