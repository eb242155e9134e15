/*
 * Snapshots each row's properties once, then sorts the list in place; the comparator walks the
 * orders by ascending key and returns the first non-zero comparison, signed by direction.
 */
package com.callerix.dto.support;

import com.callerix.dto.SorterFood;
import com.callerix.dto.support.exception.NflJSONException;

import java.util.Collection;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sorts a list of row beans in place by its orders, lowest key first.
 */
public class Sorter {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List sort(List list, Map<Integer, SorterFood> orders) {
		// Identity keys keep rows that are equal by equals() apart, each with its own snapshot.
		final Map<Object, NflJSONObject> items = new IdentityHashMap<Object, NflJSONObject>();
		try {
			for (Object row : list)
				items.put(row, new NflJSONObject(row));
		} catch (NflJSONException e) {
			throw new IllegalArgumentException(e);
		}
		// A TreeMap orders the entries by key, whatever map type was passed.
		final Collection<SorterFood> foods = new TreeMap<Integer, SorterFood>(orders).values();
		list.sort(new Comparator<Object>() {
			public int compare(Object a, Object b) {
				for (SorterFood sf : foods) {
					int c = compareValues(items.get(a).get(sf.getProperty()), items.get(b).get(sf.getProperty()));
					if (c != 0)
						return c * sf.getType();
				}
				return 0;
			}
		});
		return list;
	}

	// Nulls come first; values of one Comparable class compare naturally, others by their text.
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static int compareValues(Object x, Object y) {
		if (x == null || y == null)
			return x == null ? (y == null ? 0 : -1) : 1;
		if (x instanceof Comparable && x.getClass() == y.getClass())
			return ((Comparable) x).compareTo(y);
		// Different classes compare as text, so Integer 10 sorts before Long 9 because "10" < "9".
		return String.valueOf(x).compareTo(String.valueOf(y));
	}
}
