package com.zallevia.debug;

/**
 * Trace output for the tool, written to standard error.
 */
public class Debug {

	public static void trace(String msg) {
		System.err.println(msg);
	}

	// A Throwable is printed with its stack trace, anything else by its toString().
	public static void trace(String msg, Object obj) {
		if (obj instanceof Throwable) {
			System.err.println(msg);
			((Throwable) obj).printStackTrace();
		} else {
			System.err.println(msg + obj);
		}
	}

	// Logs a failed assertion with where it happened; the caller goes on.
	public static void assert_(boolean cond) {
		if (!cond)
			trace("assertion failed ", new Throwable());
	}
}
