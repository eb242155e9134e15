package com.callerix.dto;

/**
 * One sort order: the property to compare and its direction, 1 ascending and -1 descending.
 */
public class SorterFood {

	private String property;
	/**
	 * Defaults to ascending. Sorter multiplies each comparison by this value, so 0 would make this
	 * order a tie.
	 */
	private int type = 1;

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
