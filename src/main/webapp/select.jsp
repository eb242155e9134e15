<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true"
	import="com.callerix.main.Main, com.callerix.jspconfigs.*, java.io.StringWriter, javax.servlet.jsp.tagext.SimpleTagSupport" %>
<%@ include file="/WEB-INF/sample.jspf" %>
<%
	// The example's onChangeAction: the tag named by the request, filled with the request's values
	// and the products of the chosen category, rendered outside a page as the new product select.
	Map<String, Object> values = new HashMap<String, Object>();
	for (Map.Entry<String, String[]> e : request.getParameterMap().entrySet())
		values.put(e.getKey(), e.getValue()[0]);
	values.put("id", "product");
	values.put("name", "product");
	values.put("list", PRODUCTS.get(request.getParameter("category")));
	SimpleTagSupport tag = (SimpleTagSupport) Main.findObject(request.getParameter("tag"));
	Main.toObject(tag, values);
	StringWriter writer = new StringWriter();
	TagJspContext context = new TagJspContext(request, TagJspWriter.getInstance(writer));
	tag.setJspContext(context);
	tag.setJspBody(new TagJspFragment(context));
	tag.doTag();
	out.write(writer.toString());
%>
