/*
 * Snapshots a bean's getter values into an ordered map at construction and serves them by property
 * name; ArithmeticAdd merges two snapshots into a new one, so totals can be built up row by row.
 */
package com.callerix.dto.support;

import com.callerix.dto.support.exception.NflJSONException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The property values of one row bean, read through its public getters: getX() and isX() give
 * "x".
 */
public class NflJSONObject {

	private Map<String, Object> values = new LinkedHashMap<String, Object>();

	public NflJSONObject(Object row) throws NflJSONException {
		// getMethods includes inherited public methods; the Object check drops getClass.
		for (Method m : row.getClass().getMethods()) {
			String name = m.getName();
			int start = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
			// The length check rejects a bare "get" or "is", and invoke passes no arguments, hence
			// zero parameters. The return type isn't checked, so isX() of any type is read.
			if (start > 0 && name.length() > start && m.getParameterCount() == 0 && m.getDeclaringClass() != Object.class) {
				try {
					values.put(Character.toLowerCase(name.charAt(start)) + name.substring(start + 1), m.invoke(row));
				} catch (IllegalAccessException e) {
					throw new NflJSONException(e);
				} catch (InvocationTargetException e) {
					throw new NflJSONException(e);
				}
			}
		}
	}

	private NflJSONObject() {
	}

	public Object get(String property) {
		return values.get(property);
	}

	public String getString(String property) {
		// A missing key or a null value gives the text "null".
		return String.valueOf(values.get(property));
	}

	/**
	 * Number properties are a's plus b's, whole numbers staying whole; the others are a's.
	 */
	public static NflJSONObject ArithmeticAdd(NflJSONObject a, NflJSONObject b) {
		NflJSONObject sum = new NflJSONObject();
		// Keys come from a only; where b lacks one or holds a non-number, a's value passes
		// through. Example: goals 2 + 3 gives Long 5, while rate 0.5 + 1.25 gives Double 1.75.
		for (Map.Entry<String, Object> e : a.values.entrySet()) {
			Object x = e.getValue();
			Object y = b.get(e.getKey());
			if (x instanceof Number && y instanceof Number) {
				if (isWhole(x) && isWhole(y))
					x = ((Number) x).longValue() + ((Number) y).longValue();
				else
					x = ((Number) x).doubleValue() + ((Number) y).doubleValue();
			}
			sum.values.put(e.getKey(), x);
		}
		return sum;
	}

	private static boolean isWhole(Object n) {
		return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
	}
}
