package com.callerix.dto.support;

import java.text.MessageFormat;

/**
 * Formats values with java.text.MessageFormat patterns such as "{0,number,#,##0.00}".
 */
public class Formatter {

	public static String format(String pattern, Object... args) {
		// Uses the default locale, so grouping and decimal signs follow it.
		return MessageFormat.format(pattern, args);
	}
}
