/*
 * Renders one table column as a JSP tag nested in a ColumnContainer, working through state that
 * container holds. Each run bumps the container's column counter to learn its own position, then
 * writes either a data cell for the container's current item or a header cell. Header runs also
 * put grouping and sorting entries into the container's group and sort maps. Expand, ungroup and
 * sort links are rebuilt from the current request's parameters after the servlet path, with this
 * table's own control parameters replaced. Request parameters named after the container id and
 * column position carry the ungroup, sort and direction state from one request to the next.
 */
package com.callerix.table;

import com.callerix.dto.SorterFood;
import com.callerix.dto.support.Formatter;
import com.callerix.dto.support.NflJSONObject;
import com.callerix.table.container.ColumnContainer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class DispxColumn extends SimpleTagSupport {

	private String property;
	private String title;	
	private String format;
	private String group;
	private String headerStyle;
	private String style;
	private String styleClass;
	private String headerClass;
	/**
	 * Grouping value in effect for this run: the group attribute, or empty when the request asks
	 * to ungroup this column.
	 */
	private String curGroup;
	private String href;
	private boolean sortable;
	private boolean visible = true;
	/**
	 * Parent container, fetched again in each doTag; it supplies the id, column counter, current
	 * and previous items and the shared maps.
	 */
	private ColumnContainer t;
	/**
	 * Compared with "true" to turn the cell into a link; doTag treats null as empty.
	 */
	private String expandable;

		public String getExpandable() {
		return expandable;
	}

	public void setExpandable(String expandable) {
		this.expandable = expandable;
	}

	@Override
	public void doTag() throws JspException, IOException {
		if(visible){
		JspWriter out = getJspContext().getOut();
			t = (ColumnContainer) getParent();
			// Columns are counted in page order, so this column's 1-based position is the counter
			// after the increment; invisible columns skip the whole body and are not counted.
			t.setColomns(t.getColomns() + 1);
			int rowCount = t.getRowCount();  
			PageContext ctx = (PageContext) getJspContext();
			HttpServletRequest request = (HttpServletRequest) ctx.getRequest();
			if (t != null) {		 
				
				// For table id "t" and the third column the key is "t-3ungroup"; the value "true"
				// turns grouping off for this column.
				String groupDupe = request
						.getParameter(t.getId() + "-" + t.getColomns()
								+ "ungroup");
				curGroup = group;
				if (group != null && !group.trim().equals("") && groupDupe != null	&& groupDupe.equals("true")) {
					curGroup = "";
				}
				if (!t.isHeader()) {
					NflJSONObject obj = t.getItem();
					String styleString = "";
					if (style != null && !style.trim().equals("")) {
						styleString = String
								.format(" style=\"%s\" ", getStyle());
					}
					String classString = "";
					if (styleClass != null && !styleClass.trim().equals("")) {
						classString = String.format(" class=\"%s\" ",
								getStyleClass());
					}
					
					out.write(String.format("<td%s%s>", styleString, classString));
					
					// Turns null into an empty string so the equals check below cannot throw.
					expandable = expandable == null?"":expandable;
					if(expandable.equals("true")){
						// A tag with no body has no fragment, and the resulting
						// NullPointerException is swallowed so the cell still renders.
						try{
							getJspBody().invoke(out);
						} catch (NullPointerException e) {
						}
						// The link repeats every current parameter, with this table's expandable
						// property and row count set to this column's property and the current
						// row; HashSet order means the parameter order in the link is not fixed.
						Set<String> paramContainer = new HashSet<String>();
						getParameters(paramContainer,  request,rowCount);
                        getQueryStringParameters(paramContainer,request,rowCount);
						StringBuilder atag  = new StringBuilder();
						atag.append("<a href='");
						
				        StringBuilder sb = new StringBuilder();
				        // Drops the leading slash so the link is relative to the current
				        // directory.
				        sb.append(request.getServletPath().substring(1));
				        int i = 0;
				        for(String s : paramContainer){
				        	if(i == 0){
				        		sb.append("?");
				        	}else{
				        		sb.append("&");
				        	}
				        	i++;
				        	sb.append(s);
				        }
				        
				        atag.append(escapeHtml(sb.toString())).append("' >");					
						out.write(atag.toString());
						if(property!=null){
							String value = "";
							if (format != null && !format.trim().equals("")) {
								value = Formatter.format(format, obj.get(property));
							}else{
								value = String.valueOf(obj.get(property));
							}
							value = escapeHtml(value);
							// While grouped, a value equal to the previous row's value is left
							// blank, so rows A, A, B show A, empty, B; the check compares
							// getString results, not the formatted text.
							if (curGroup != null && !curGroup.equals("")) {
								if ( t.getPreItem() == null || !t.getPreItem().getString(property).equals(obj.getString(property))) {
								   out.write( value);
								}
							}
							else{
								out.write( value);
							}
						   
						}
						out.write("</a>");			
						 
					}else{
						try{
							getJspBody().invoke(out);
						} catch (NullPointerException e) {
						}
						if(property!=null){
							String value = "";
							if (format != null && !format.trim().equals("")) {
								value = Formatter.format(format, obj.get(property));
							}else{
								value = String.valueOf(obj.get(property));
							}
							value = escapeHtml(value);
							// The href link wraps only the value, not the body output written
							// above.
							if(href != null && !href.trim().equals("")){
								out.write(  "<a href=\"" + escapeHtml(href) + "\" >");
							}
							if (curGroup != null && !curGroup.equals("")) {
								if (t.getPreItem() == null || !t.getPreItem().getString(property).equals(obj.getString(property))) {
								   out.write( value);
								}
							}
							else{								
								out.write( value);
							}
							if(href != null && !href.trim().equals("")){
								out.write("</a>");
							}
						}
					}
					out.write("</td>");
				}else if( t!=null){
						
						String groupHref = "";
						String groupSymbol= "";
						if(group != null && !group.trim().equals(""))
						{
							// A minus offers to ungroup. A plus shows the column is already
							// ungrouped, and its link leaves out the ungroup key, which groups it
							// again.
							groupSymbol = "-";
							if (groupDupe != null	&& groupDupe.equals("true")) {
								curGroup = "";
								groupSymbol = "+";
							}
							StringBuilder gsb = new StringBuilder();
							Set< String> paramContainer = new HashSet<String>();
							// These keys are dropped from the copied parameters so the link can
							// set them again; the ungroup key comes back only when the link offers
							// to ungroup.
							String[] exceptions = {	t.getId() + "-" + t.getColomns()+ "ungroup",t.getId() + "-expandableProperty",t.getId() + "-rowCount" };
							getParameters(paramContainer,  request,rowCount,exceptions);

							if(groupSymbol.equals("-")){
								paramContainer.add(exceptions[0] + "=true" );
							}
							
							groupHref = "";
					        gsb.append(request.getServletPath().substring(1));
					        int i = 0;
					        for(String s : paramContainer){
					        	if(i == 0){
					        		gsb.append("?");
					        	}else{
					        		gsb.append("&");
					        	}
					        	i++;
					        	gsb.append(s);
					        }
					        groupHref = String.format("href=\"%s\"", escapeHtml(gsb.toString()));
						}
						/////////////////////////////////////////// make the grouping ready
						 
							if(curGroup != null && !curGroup.trim().equals("")){
								// A numeric group value becomes a key in the container's group
								// map, holding this property with type 1; a non-numeric value adds
								// nothing.
								try{
									int i= Integer.parseInt(curGroup);
									
									SorterFood sf = new SorterFood();
									sf.setProperty(property);
									sf.setType(1);
									t.getGroupMap().put(i, sf);
								}catch(NumberFormatException e){}							
							}
						
						 
					    ///////////////////////////////////////////////////                   Sorting begins                                                  
						
						String sortHref = "";
						String sortClass = "";
						if(sortable){
							sortClass = "sortable";
							StringBuilder gsb = new StringBuilder();
							Set< String> paramContainer = new HashSet<String>();
							String[] exceptions = {t.getId() + "-sort",t.getId() + "-sortdirection",t.getId() + "-expandableProperty",t.getId() + "-rowCount"};
							// The direction toggles. If the request already sorts by this column
							// with direction 1, both the stored entry and the link use -1; in
							// every other case they use 1.
							int sortDirection = 1;
							if ( request.getParameter(exceptions[0]) != null &&
									request.getParameter(exceptions[0]).equals("" + t.getColomns())) {
								if(request.getParameter(exceptions[1]) != null && request.getParameter(exceptions[1]).equals("1")){
									sortDirection = -1;
								}else{
									sortDirection = 1;
								}
								// The sort entry's key is placed after the group entries: with
								// keys visited as 1 then 2 the count ends at 2, and with only key
								// 5 it ends at 1.
								int no = 0;
								Map<Integer ,SorterFood> gmap = t.getGroupMap();
								if(gmap != null && gmap.size() >0){
								   Set<Integer> s = gmap.keySet();
				 				   for(int i : s){
									no = no <= i ? no+1 : no;
								    }
								}
								SorterFood sf = new SorterFood();
								sf.setProperty(property);
								// Multiplies the default type of a new SorterFood by the
								// direction.
								sf.setType(sf.getType() * sortDirection);
								t.getSortMap().put(no, sf);				
							}
							getParameters(paramContainer,  request,rowCount,exceptions);
							// The link always names this column and the computed direction, so
							// clicking it sorts by this column.
							paramContainer.add(exceptions[0] + "=" + t.getColomns());							
							paramContainer.add(exceptions[1] + "=" + sortDirection);
							
                            gsb.append(request.getServletPath().substring(1));
					        int i = 0;
					        for(String s : paramContainer){
					        	if(i == 0){
					        		gsb.append("?");
					        	}else{
					        		gsb.append("&");
					        	}
					        	i++;
					        	gsb.append(s);
					        }
					        sortHref = String.format("href=\"%s\"", escapeHtml(gsb.toString()));
					         
						}
						// The %% gives a literal percent sign; without a group the anchor has no
						// href and empty text.
						String groupLabel = String.format("<div style='width:10%%;display:inline;float:left'><a %s >%s</a></div> ", 
								         groupHref,groupSymbol);
						String styleString = "";
						if (headerStyle != null && !headerStyle.trim().equals("")) {
							styleString = String.format(" style=\"%s\" ", getHeaderStyle());
						}
						String classString = "";
						if (headerClass != null && !headerClass.trim().equals("")) {
							// sortClass is "sortable" or empty, so a column that cannot be sorted
							// gets an empty or single-name class.
							classString = String.format(" class=\"%s %s\" ", getHeaderClass(), sortClass) ;
						}
						else{
							classString = String.format(" class=\"%s\" ", sortClass) ;							
						}
						
						out.write(String.format("<th%s %s>",styleString, classString));
						out.write(groupLabel);
						out.write(String.format("<div  class='sortImg'><a %s >%s</a></div></th>", sortHref, title));
					}
				}
		}
	}

	/**
	 * Reads every element and discards it; the first nextElement call throws
	 * NoSuchElementException on an empty enumeration.
	 */
	private void printEnumeratioon(Enumeration<String> en,String type) {
        String name = en.nextElement();
        while(en.hasMoreElements()){
			 name = en.nextElement();
		}		
	}

	 

	/**
	 * Adds raw, not re-encoded, name=value pairs from the query string whose name is not this
	 * table's row count or expandable property key and not a parameter-map key; a pair with no
	 * name, such as "=x", is skipped.
	 */
	private void getQueryStringParameters(Set paramContainer,
			HttpServletRequest servletRequest, int rowCount) {
		String[] queryStringParamsValues = null;
		if (servletRequest.getQueryString() != null && !servletRequest.getQueryString().trim().equals("")) {
		   queryStringParamsValues = servletRequest.getQueryString().split("&");
		}  
		if(queryStringParamsValues!= null){
			for(int qcount = 0;qcount<queryStringParamsValues.length;qcount++){
               String[] name = queryStringParamsValues[qcount].split("=");
               if (name.length > 0 && name[0] != null && !name[0].trim().equals("")) {
				    if(!name[0].equals(t.getId() + "-rowCount") &&
						!name[0].equals(t.getId() + "-expandableProperty") && !servletRequest.getParameterMap().containsKey(name[0])){   			
						paramContainer.add(queryStringParamsValues[qcount]);
					}					
			   }
			}
		}
		
	}

	/**
	 * Adds one encoded name=value token for each value of each request parameter except this
	 * table's row count and expandable property. It then appends those two keys with this column's
	 * property and the given row, so id "t", property "name" and row 4 give
	 * "t-expandableProperty=name" and "t-rowCount=4"; the property is not encoded.
	 */
	private void getParameters(Set<String> paramContainer, 
			                             ServletRequest servletRequest, int rowCount) {
		 
		Map<String,String[]> params = servletRequest.getParameterMap();
        Set<String> pset = params.keySet(); 
		if(pset != null && pset.size() > 0 ){
		   for( String name : pset ){
				if(!name.equals(t.getId() + "-rowCount") &&
					!name.equals(t.getId() + "-expandableProperty")){	  
					for( String value : params.get(name)){
						 StringBuilder tocken  = new StringBuilder();
						 tocken.append(encodeUrl(name)).append("=").append(encodeUrl(value));
						 paramContainer.add(tocken.toString());
					}
				}
		   }	 
	    }
		
			 
		String expandableProperty = t.getId() + "-expandableProperty=";
		StringBuilder tocken = new StringBuilder();
		tocken.append(expandableProperty).append(property);
		paramContainer.add(tocken.toString());
		String rowCount1 = t.getId() + "-rowCount=";
		StringBuilder tocken1 = new StringBuilder();
		tocken1.append(rowCount1).append(rowCount);
		paramContainer.add(tocken1.toString());
	}
	
	
	/**
	 * Null becomes an empty string; UTF-8 is a charset every Java platform must support, so
	 * returning the input unencoded is not expected to happen.
	 */
	private static String encodeUrl(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * Replaces the five HTML-special characters, so "a<b" becomes "a&lt;b"; a null argument throws
	 * NullPointerException.
	 */
	private static String escapeHtml(String s) {
		StringBuilder b = new StringBuilder(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			case '\'': b.append("&#39;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	/**
	 * Exact, case-sensitive linear search.
	 */
	private boolean isIn(String name, String[] exception) {
		boolean retVal = false;
		for (String e : exception) {
			if (e.equals(name)) {
				retVal = true;
				break;
			}
		}
		return retVal;
	}

	/**
	 * Builds tokens the same way as the three-argument version, but skips every name in exceptions
	 * and appends nothing, so callers add the keys they need themselves.
	 */
	private void getParameters(Set< String> paramContainer, 
                                 ServletRequest servletRequest,int rowCount,String[] exceptions) {

		Map<String, String[]> params = servletRequest.getParameterMap();
		Set<String> pset = params.keySet();
		if (pset != null && pset.size() > 0) {
			for (String name : pset) {
				if (!isIn(name, exceptions)) {
					for (String value : params.get(name)) {
						StringBuilder tocken = new StringBuilder();
						tocken.append(encodeUrl(name)).append("=").append(encodeUrl(value));
						paramContainer.add(tocken.toString());
					}
				}
			}
		}		 
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getStyleClass() {
		return styleClass;
	}

	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	public String getHeaderClass() {
		return headerClass;
	}

	public void setHeaderClass(String headerClass) {
		this.headerClass = headerClass;
	}

	public boolean isSortable() {
		return sortable;
	}

	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	public String getHeaderStyle() {
		return headerStyle;
	}

	public void setHeaderStyle(String headerStyle) {
		this.headerStyle = headerStyle;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}
}
