/*
 * Exposes the state a table tag shares with the code it invokes: the current and previous row
 * items, the list, the per-row column count, the row counter, identity, the header flag, and the
 * group and sort maps.
 */
package com.callerix.table.container;

import com.callerix.dto.SorterFood;
import com.callerix.dto.support.NflJSONObject;

import java.util.HashMap;

public interface ColumnContainer {

	public NflJSONObject getItem();

	public void setItem(NflJSONObject item);

	public NflJSONObject getPreItem();

	public void setPreItem(NflJSONObject preItem);

	public Object getList();

	public void setList(Object list);

	public int getColomns();

	public void setColomns(int colomns);

	public int getRowCount();

	public void setRowCount(int rowCount);

	public String getId();

	public void setId(String id);

	public String getName();

	public void setName(String name);

	/**
	 * True while the header is being written rather than data rows.
	 */
	public boolean isHeader();

	public HashMap<Integer, SorterFood> getGroupMap();

	public void setGroupMap(HashMap<Integer, SorterFood> groupMap);

	public HashMap<Integer, SorterFood> getSortMap();

	public void setSortMap(HashMap<Integer, SorterFood> sortMap);
}
