/*
 * Unit tests for the sorting and summing support: small Row beans exercise sort order and property
 * addition, and a bean whose getter throws checks how reflection failures are wrapped.
 */
package com.callerix.dto.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.callerix.dto.SorterFood;
import com.callerix.dto.support.exception.NflJSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SupportTest {

	public static class Row {
		private String team;
		private int goals;
		private double rate;

		public Row(String team, int goals, double rate) {
			this.team = team;
			this.goals = goals;
			this.rate = rate;
		}

		public String getTeam() {
			return team;
		}

		public int getGoals() {
			return goals;
		}

		public double getRate() {
			return rate;
		}
	}

	/**
	 * Its only getter throws, so reading its properties fails at construction.
	 */
	public static class Broken {
		public String getValue() {
			throw new IllegalStateException("broken getter");
		}
	}

	private static SorterFood order(String property, int type) {
		SorterFood sf = new SorterFood();
		sf.setProperty(property);
		sf.setType(type);
		return sf;
	}

	@Test
	public void sortsInPlaceByEachOrderLowestKeyFirst() {
		// Team ascending comes first, so a ("b") goes last; b and c tie on "a", and goals
		// descending puts c (2) before b (1).
		Row a = new Row("b", 1, 0), b = new Row("a", 1, 0), c = new Row("a", 2, 0);
		List<Row> list = new ArrayList<Row>(Arrays.asList(a, b, c));
		Map<Integer, SorterFood> orders = new HashMap<Integer, SorterFood>();
		orders.put(2, order("goals", -1));
		orders.put(1, order("team", 1));

		// sort returns the same list object it reordered.
		assertTrue(Sorter.sort(list, orders) == list);
		assertEquals(Arrays.asList(c, b, a), list);
	}

	@Test
	public void addsNumberPropertiesKeepingWholeNumbersWhole() throws NflJSONException {
		NflJSONObject total = new NflJSONObject(new Row("a", 2, 0.5));
		total = NflJSONObject.ArithmeticAdd(total, new NflJSONObject(new Row("b", 3, 1.25)));
		total = NflJSONObject.ArithmeticAdd(total, new NflJSONObject(new Row("c", 4, 0.25)));

		// Goals stay whole: 2 + 3 + 4 = 9 as a Long; rate sums as double, 0.5 + 1.25 + 0.25 = 2.0;
		// team keeps the first row's "a".
		assertEquals("9", total.getString("goals"));
		assertEquals(2.0, total.get("rate"));
		assertEquals("a", total.get("team"));
	}

	@Test
	public void aThrowingGetterBecomesAnNflJSONException() {
		try {
			new NflJSONObject(new Broken());
			fail();
		} catch (NflJSONException e) {
			assertTrue(e.getMessage().startsWith("NflJSONException :"));
			// The cause chain is NflJSONException, then the InvocationTargetException from invoke,
			// then the getter's own exception.
			assertEquals("broken getter", e.getCause().getCause().getMessage());
		}
	}
}
