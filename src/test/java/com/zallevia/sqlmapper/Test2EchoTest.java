/*
 * Feeds Test2.main a one-line XML document on standard input and expects it echoed on standard
 * output, indented two spaces per level.
 */
package com.zallevia.sqlmapper;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

public class Test2EchoTest {

	@Test
	public void echoesStdinIndented() throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream("<a><b x=\"1\">t</b><c/></a>".getBytes("UTF-8")));
			System.setOut(new PrintStream(buf, true, "UTF-8"));
			Test2.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		// Dropping carriage returns and any output before <a> makes the check ignore line endings
		// and leading text.
		String text = buf.toString("UTF-8").replace("\r", "");
		assertEquals("<a>\n  <b x=\"1\">t</b>\n  <c/>\n</a>", text.substring(text.indexOf("<a>")).trim());
	}
}
