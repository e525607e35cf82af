/* Stand-in for the integration server client's NumberTextChoice resource (not available). */
package com.renvinia.jis.opres.common;

public class NumberTextChoice implements java.io.Serializable {
	private long number;
	private String text;

	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
