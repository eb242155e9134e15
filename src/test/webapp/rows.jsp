<%@ page import="java.util.AbstractMap.SimpleEntry, java.util.Arrays" %>
<%@ taglib prefix="dx" uri="/WEB-INF/dispx.tld" %>
<%
	request.setAttribute("one", Arrays.asList(new SimpleEntry<String, Integer>("Fish & Chips", 2)));
	request.setAttribute("blank", Arrays.asList(new SimpleEntry<String, Integer>(null, 1), new SimpleEntry<String, Integer>(null, 2)));
%>
<dx:table id="one" list="${one}">
	<dx:column property="key" title="Name" /><dx:column property="value" title="Count" />
	<dx:summaryRow><dx:column /><dx:column property="value" /></dx:summaryRow>
</dx:table>
<dx:table id="blank" list="${blank}"><dx:column property="key" title="Name" group="1" /></dx:table>
<dx:simple />
