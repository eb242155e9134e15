/*
 * Adds a summary row to a DispxTable. On each non-header pass it folds the table's current item
 * into a running total kept on the table; after the last row it opens a new row and renders its
 * body there. It serves as the ColumnContainer for nested column tags, so they read the total
 * through getItem and share the table's sort and group maps.
 */
package com.callerix.table;

import com.callerix.dto.SorterFood;
import com.callerix.dto.support.NflJSONObject;
import com.callerix.dto.support.exception.NflJSONException;
import com.callerix.table.container.ColumnContainer;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class DispxSummaryRow extends SimpleTagSupport  implements ColumnContainer {
	
	private Object list;
	private int colomns;
	private int rowCount;
	private boolean isHeader;
	private NflJSONObject preItem;
    
	
	public NflJSONObject getPreItem() {
		return preItem;
	}

	public void setPreItem(NflJSONObject preItem) {
		this.preItem = preItem;
	}

	private String name;
	private String id;
	/**
	 * Both maps start empty but doTag swaps in the table's own maps, so entries added by nested
	 * columns land in the table's maps.
	 */
	private  HashMap<Integer ,SorterFood> groupMap = new HashMap< Integer,SorterFood>();
	private  HashMap<Integer ,SorterFood> sortMap = new HashMap< Integer,SorterFood>();
	public  HashMap<Integer, SorterFood> getGroupMap() {
		return groupMap;
	}
	
	public  void setGroupMap(	HashMap<Integer, SorterFood> groupMap) {
		this.groupMap = groupMap;
	}
	public  HashMap<Integer, SorterFood> getSortMap() {
		return sortMap;
	}
	
	public  void setSortMap(	HashMap<Integer, SorterFood> sortMap) {
		this.sortMap = sortMap;
	}
	
	 ////////////////////////////////////////summary //////////////////////////////////////////////
    private NflJSONObject item;
	/**
	 * After doTag this holds the running total, which nested columns render as the current item.
	 */
	public NflJSONObject getItem() {
		return item;
	}

	public void setItem(NflJSONObject item) {
		this.item = item;
	}

	@Override
	public void doTag() throws JspException, IOException {
			System.out.println("inside the dispxSummaryRow");	
			JspWriter out = getJspContext().getOut();
			DispxTable t = (DispxTable) getParent();
		
			// Header passes skip the whole tag, so only data rows are summed.
			if(t != null && ! t.isHeader())
			{	 
					 isHeader = t.isHeader();
					 setList(t.getList());	
					 try {
						    // A separate id keeps this row's request parameter keys apart from the
						    // table's.
						    setId(t.getId()+"-sr");
							List<Object> list = (List<Object>) t.getList();							
							if ( sortMap != null ){
								sortMap = t.getSortMap();
							}
							if(groupMap != null){
								groupMap = t.getGroupMap();
							}	
							System.out.println("inside try catch"+t.getList());
							// The first row starts the total with a copy built from that row;
							// indexOf uses equals, so a later row equal to the first one also
							// restarts it.
							if (list.indexOf(t.getRow()) == 0) {
								t.setSummaryItem(new NflJSONObject(t.getRow()));
								
							} else {
								item = t.getSummaryItem();
								NflJSONObject curItem = t.getItem();
								System.out.println("item "+list.indexOf(t.getRow())+":"+item);
								 
								System.out.println("item :"+ curItem);
								// Each later row is added into the total, and the previous item is
								// kept for the grouping check in nested columns.
								item = NflJSONObject.ArithmeticAdd(item, curItem);
								
								t.setSummaryItem(item);
								preItem = t.getPreItem();
								System.out.println("ans :"+item);
							}
								item = t.getSummaryItem();
								// Runs only on the last row: with three rows, at index 2.
								if(list.size() == list.indexOf(t.getRow())+1) {
									 
									    // Makes the total available to the page as summaryRow.
									    getJspContext().setAttribute("summaryRow", item);
										// Counts the summary row on the table and copies the count
										// here for the nested columns' links.
										t.setRowCount(t.getRowCount() + 1);
										setRowCount(t.getRowCount());
										out.write("</tr><tr>");										
										System.out.println("inside each coloum iteration list");
										getJspBody().invoke(out);
								}
					} catch (NflJSONException e) {
						throw new JspException(e);
					}
							
				}
	}
  /////////////////////////////////////////////////////////////////////////////////////
	 
	public Object getList() {
		return list;
	}

	public void setList(Object list) {
		this.list = list;
	}

	public int getColomns() {
		return colomns;
	}
   
	public void setColomns(int colomns) {
		this.colomns = colomns;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public boolean isHeader() {
		return isHeader;
	}

	public void setHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getId(){
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	 
}
