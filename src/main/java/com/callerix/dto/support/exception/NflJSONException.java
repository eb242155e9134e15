/*
 * Checked exception that wraps a failed reflective call, either an IllegalAccessException or an
 * InvocationTargetException, and puts a fixed class label before the inherited message.
 */
package com.callerix.dto.support.exception;

import java.lang.reflect.InvocationTargetException;

public class NflJSONException extends Exception {
	private static final long serialVersionUID = 1L;

	public NflJSONException(IllegalAccessException ex) {
		super(ex);
	}

	public NflJSONException(InvocationTargetException ex) {
		super(ex);
	}

	public String getMessage() {
		return new StringBuilder("NflJSONException :").append(super.getMessage()).toString();
	}

}
