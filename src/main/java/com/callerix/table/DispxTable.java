/*
 * Renders a list as an HTML table from a JSP simple tag: the body is invoked once with the first
 * row while isHeader is true to write the header cells, then once per row after sorting by the
 * merged group and sort maps. Each body call sees the attributes "row" and "rowCount", while item
 * and preItem hold the current and previous row as NflJSONObject. With type "inner" the tag nests
 * in a parent DispxTable row and expands only for the row and property named in request
 * parameters. A "download=xls" parameter switches the response to a spreadsheet with no-cache
 * headers.
 */
package com.callerix.table;

import com.callerix.dto.SorterFood;
import com.callerix.dto.support.NflJSONObject;
import com.callerix.dto.support.Sorter;
import com.callerix.dto.support.exception.NflJSONException;
import com.callerix.table.container.ColumnContainer;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class DispxTable extends SimpleTagSupport implements ColumnContainer {

	private String type;
	private String property;
	/**
	 * Property name that must equal the parent's "-expandableProperty" request parameter before an
	 * inner table renders; null is treated as empty, which never renders.
	 */
	private String parentProperty;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	private String styleClass;
	private int colomns;
	private String style;

	private String id;
	/**
	 * Current row object, also the value bound to the body's "row" attribute.
	 */
	private Object row;
	private NflJSONObject summaryItem;
	/**
	 * Nesting depth: zero for a top table, parent level plus one for an inner table.
	 */
	private int level = 0;
	private Object innerList;
	private Object list;
	private NflJSONObject item;
	/**
	 * Previous row's item, null for the first row, so the body can compare consecutive rows.
	 */
	private NflJSONObject preItem;

	public NflJSONObject getPreItem() {
		return preItem;
	}

	public void setPreItem(NflJSONObject preItem) {
		this.preItem = preItem;
	}

	private String name = "sddfd";
	/**
	 * True only while the body is invoked for the header pass.
	 */
	private boolean isHeader;
	/**
	 * Index of the row being rendered; an inner child compares its parent's value with the
	 * "-rowCount" request parameter.
	 */
	private int rowCount;

	private HashMap<Integer, SorterFood> groupMap = new HashMap<Integer, SorterFood>();
	private HashMap<Integer, SorterFood> sortMap = new HashMap<Integer, SorterFood>();

	// Merges group and sort orders: a sort entry on a grouped property replaces
	// that group entry, other sort entries go to keys after the group keys.
	private HashMap<Integer, SorterFood> putAll(HashMap<Integer, SorterFood> pgMap, HashMap<Integer, SorterFood> psMap) {

		HashMap<Integer, SorterFood> allMap = new HashMap<Integer, SorterFood>();

		Set<Integer> keys = null;
		// Ends as the highest group key, so unmatched sort entries land after it.
		int i = 0;
		if (pgMap != null && pgMap.size() > 0) {
			keys = pgMap.keySet();
			for (int key : keys) {
				allMap.put(key, pgMap.get(key));
				if (key > i)
					i = key;
			}
		}

		if (psMap != null && psMap.size() > 0) {
			keys = psMap.keySet();
			for (int key : keys) {

				// The group map is read for every sort entry, so it must not be null when the sort
				// map has entries.
				Set<Integer> gkeys = pgMap.keySet();

				boolean contains = false;
				for (int gkey : gkeys) {
					SorterFood gSf = pgMap.get(gkey);
					SorterFood sSf = psMap.get(key);
					if (gSf.getProperty().equals(sSf.getProperty())) {
						contains = true;
						allMap.put(gkey, sSf);
						break;
					}
				}
				if (!contains) {
					allMap.put(i + 1, psMap.get(key));
				}
				// The counter rises even when a sort entry replaced a group entry; with group
				// {1:A, 2:B} and sort entries B then C, B overwrites key 2, i becomes 3, and C
				// goes to key 4.
				i++;
			}
		} else {
			return allMap;
		}
		return allMap;
	}

	public NflJSONObject getItem() {
		return item;
	}

	public void setItem(NflJSONObject item) {
		this.item = item;
	}

	public HashMap<Integer, SorterFood> getGroupMap() {
		return groupMap;
	}

	public void setGroupMap(HashMap<Integer, SorterFood> groupMap) {
		this.groupMap = groupMap;
	}

	public HashMap<Integer, SorterFood> getSortMap() {
		return sortMap;
	}

	public void setSortMap(HashMap<Integer, SorterFood> sortMap) {
		this.sortMap = sortMap;
	}

	public Object getList() {
		return list;
	}

	public void setList(Object list) {
		this.list = list;
	}

	/**
	 * Blank or null styleClass falls back to class "displaytag".
	 */
	private String returnClass() {
		String styleString = "";
		if ((styleClass == null) || styleClass.trim().equals("")) {
			styleString = "class=\"displaytag\"";
		} else {
			styleString = "class=\"" + styleClass + "\"";
		}
		return styleString;
	}

	/**
	 * Blank or null style yields an empty string so no empty style attribute is written.
	 */
	private String returnStyle() {

		String styleString = "";

		if ((style != null) && (!style.trim().equals(""))) {
			styleString = " style=\"" + style + "\" ";
		}

		return styleString;
	}

	@SuppressWarnings("rawtypes")
	public void doTag() throws JspException, IOException {

		PageContext ctx = (PageContext) this.getJspContext();
		HttpServletRequest request = (HttpServletRequest) ctx.getRequest();
		HttpServletResponse response = (HttpServletResponse) ctx.getResponse();

		String download = request.getParameter("download");
		if (download != null && download.equals("xls")) {
			String mimeType = "application/vnd.ms-excel";
			response.setContentType(mimeType);
			// The file name embeds the current Date's toString text.
			String fname = new Date().toString();
			response.setHeader("Content-Disposition", "inline; filename = APL" + fname + ".xls");
			response.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");
			response.addHeader("Cache-Control", "post-check=0, pre-check=0");
			response.setHeader("Pragma", "no-cache");
			response.addHeader("Pragma", "public");
			response.setHeader("Expires", "Mon, 1 Jan 1995 05:00:00 GMT");
		}

		JspWriter out = this.getJspContext().getOut();
		List list = (List) this.getList();

		// Cleared so the first row never sees a row from an earlier call.
		this.preItem = null;

		if (this.type != null && this.type.equals("inner")) {

			// The inner mode requires the enclosing tag to be a DispxTable; any other parent fails
			// the cast.
			DispxTable t = (DispxTable) this.getParent();

			int myRowCount = t.getRowCount();

			// Skips the parent's header pass, so the nested table is written only inside a body
			// row.
			if (!t.isHeader() && t != null) {

				String paramRowCount = request.getParameter(t.getId() + "-rowCount");

				String exandablePropery = request.getParameter(t.getId() + "-expandableProperty");

				this.parentProperty = this.parentProperty == null ? "" : this.parentProperty;

				exandablePropery = exandablePropery == null ? "" : exandablePropery;

				// Renders only when both properties are non-empty and equal and the parent's
				// current row index matches the "-rowCount" parameter, e.g. parent rowCount 3 with
				// "3" in the request.
				if (parentProperty.equals("") == false
						&& (exandablePropery.equals("") == false && parentProperty.equals(exandablePropery))
						&& String.valueOf(myRowCount).equals(paramRowCount)) {

					NflJSONObject obj;
					String tableStart = "";

					try {
						obj = t.getItem();
						level = t.getLevel() + 1;
						// The nested list is read from the parent's current row under this tag's
						// property.
						list = (List) obj.get(this.property);
						if (list != null && list.size() > 0) {
							this.setList(list);

							// Closes the parent's open row so the nested table sits in its own
							// full-width row.
							out.write(" </tr> ");

							out.write("<tr><td colspan='" + t.getColomns() + "' >");

							tableStart = String.format(
									"<a onClick=\"closeMyParent('%s')\" >Close</a><br/><table %s %s %s> <thead> <tr>",
									this.id, this.returnStyle(), this.returnClass(), "id=\"" + this.id + "\"");
							isHeader = true;
							out.write(tableStart);

							// The header pass uses the first unsorted element; sorting happens
							// only afterwards.
							this.row = list.get(0);

							this.getJspBody().getJspContext().setAttribute("row", this.row);
							this.getJspBody().invoke(out);

							out.write(" </tr> </thead> <tbody>");
							isHeader = false;

							// Group entries lead and sort entries follow or override them; an
							// empty merge leaves the list order unchanged.
							Map<Integer, SorterFood> allMap = putAll(getGroupMap(), getSortMap());

							if (allMap != null && allMap.size() > 0) {

								list = Sorter.sort(list, allMap);
							}

							// Reset before the body rows so each pass counts from zero.
							rowCount = 0;
							for (Object object2 : list) {
								// Column count restarts at zero for every row; an inner table
								// reads the parent's count for its colspan.
								this.setColomns(0);
								this.row = object2;
								out.write("<tr>");
								item = new NflJSONObject(row);
								this.getJspBody().getJspContext().setAttribute("row", this.row);
								// indexOf returns the first equal element in the sorted list, so
								// duplicate rows share one index.
								this.getJspBody().getJspContext().setAttribute("rowCount", list.indexOf(this.row));
								this.getJspBody().invoke(null);
								this.preItem = this.item;
								out.write("</tr>");

								rowCount++;
							}
							out.write(" </tbody> </table>");

							out.write(" </td></tr> ");
							// Reopens a hidden row so the parent's own closing row tag still has a
							// row to close.
							out.write("<tr style='display:none;'> <td colspan='" + t.getColomns() + "'> </td> ");
						}

					} catch (NflJSONException e) {
						// Parse failures are reported as IOException carrying only the exception's
						// text.
						throw new IOException("" + e);
					}

				}
			}
		} else if (list != null && list.size() > 0) {

			String tableStart = String.format("<table %s %s %s > <thead> <tr>", this.returnStyle(), this.returnClass(),
					"id=\"" + this.id + "\"");
			isHeader = true;
			out.write(tableStart);

			this.row = list.get(0);

			this.getJspBody().getJspContext().setAttribute("row", this.row);
			this.getJspBody().invoke(null);

			out.write("</tr> </thead> <tbody>");
			isHeader = false;

			Map<Integer, SorterFood> allMap = putAll(getGroupMap(), getSortMap());

			if (allMap != null && allMap.size() > 0) {
				list = Sorter.sort(list, allMap);
			}
			rowCount = 0;
			for (Object object2 : list) {
				this.setColomns(0);
				this.row = object2;
				out.write(" <tr> ");
				try {
					// A row that cannot be read stops the table.
					this.item = new NflJSONObject(object2);
				} catch (NflJSONException e) {
					throw new JspException(e);
				}
				this.getJspBody().getJspContext().setAttribute("row", this.row);
				this.getJspBody().getJspContext().setAttribute("rowCount", list.indexOf(this.row));
				this.getJspBody().invoke(out);
				this.preItem = this.item;
				out.write(" </tr> ");
				rowCount++;
			}
			out.write("</tbody> </table>");
		} else {
			// A top-level table with a null or empty list writes this placeholder instead of a
			// table; an inner table with nothing to show writes nothing.
			out.write("<div> No display </div>");
		}
	}

	public boolean isHeader() {
		return isHeader;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getInnerList() {
		return innerList;
	}

	public String getParentProperty() {
		return parentProperty;
	}

	public void setParentProperty(String parentProperty) {
		this.parentProperty = parentProperty;
	}

	@Override
	public int getRowCount() {
		return rowCount;
	}

	@Override
	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	@Override
	public int getColomns() {
		return colomns;
	}

	@Override
	public void setColomns(int colomns) {
		this.colomns = colomns;
	}

	public String getStyleClass() {
		return styleClass;
	}

	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	public NflJSONObject getSummaryItem() {
		return summaryItem;
	}

	public void setSummaryItem(NflJSONObject summaryItem) {
		this.summaryItem = summaryItem;
	}

	public Object getRow() {
		return row;
	}

	public void setRow(Object row) {
		this.row = row;
	}

	public int getLevel() {
		return level;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

}
