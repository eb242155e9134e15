/*
 * Runs Main with UTC as the default time zone and standard output captured, then compares the two
 * printed lines; both settings are restored in finally, even if main throws, so other tests keep
 * their zone and output.
 */
package com.callerix.main;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.TimeZone;

import org.junit.Test;

public class MainTest {

	@Test
	public void printsTheLongAsATimeThenItsValue() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
			System.setOut(new PrintStream(printed, true));
			Main.main(new String[0]);
		} finally {
			System.setOut(stdout);
			TimeZone.setDefault(zone);
		}
		assertEquals("12:05:17" + System.lineSeparator() + "TIme 317903" + System.lineSeparator(), printed.toString());
	}
}
