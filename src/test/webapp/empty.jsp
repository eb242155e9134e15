<%@ taglib prefix="dx" uri="/WEB-INF/dispx.tld" %>
<% request.setAttribute("none", new java.util.ArrayList<Object>()); %>
<dx:table id="none" list="${none}"><dx:column property="name" title="Name" /></dx:table>
