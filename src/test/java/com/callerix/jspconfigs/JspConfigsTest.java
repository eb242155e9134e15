/*
 * Drives DispSelectTagSupport outside a container through TagJspContext, TagJspWriter and
 * TagJspFragment, checking the markup written, how a fragment body writes into the page's writer,
 * and how attribute scopes are resolved.
 */
package com.callerix.jspconfigs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.callerix.select.DispSelectTagSupport;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.junit.Test;

public class JspConfigsTest {

	private static DispSelectTagSupport select(String id) {
		DispSelectTagSupport select = new DispSelectTagSupport();
		select.setId(id);
		return select;
	}

	private static String render(DispSelectTagSupport select) throws JspException, IOException {
		StringWriter writer = new StringWriter();
		// A null request is enough here; output reaches the StringWriter through the wrapping
		// writer.
		select.setJspContext(new TagJspContext(null, TagJspWriter.getInstance(writer)));
		select.doTag();
		return writer.toString();
	}

	@Test
	public void selectMarkup() throws JspException, IOException {
		DispSelectTagSupport select = select("s");
		select.setStyleClass("pick");
		select.setList(Arrays.asList("a", "b", "c"));
		// Index "1" marks only the second option selected; with no list, as for "e", only the
		// opening and closing tags are written.
		select.setSelectedIndex("1");
		assertEquals("<select id='s' class='pick' > <Option id='s-0'  >a</Option>  <Option id='s-1'  selected='selected'  >b</Option>"
				+ "  <Option id='s-2'  >c</Option> </Select>", render(select));
		assertEquals("<select id='e' ></Select>", render(select("e")));
	}

	@Test
	public void fragmentRunsTheWrappedTagIntoTheWriterItIsGiven() throws JspException, IOException {
		StringWriter writer = new StringWriter();
		TagJspWriter pageOut = TagJspWriter.getInstance(writer);
		TagJspContext context = new TagJspContext(null, pageOut);
		TagJspFragment body = new TagJspFragment(context);
		body.setTs(select("inner"));
		DispSelectTagSupport outer = select("outer");
		outer.setJspContext(context);
		outer.setJspBody(body);
		outer.doTag();
		// The inner select is written inside the outer one, into the same writer, and afterwards
		// the context still returns the original page writer.
		assertEquals("<select id='outer' ><select id='inner' ></Select></Select>", writer.toString());
		assertSame(pageOut, context.getOut());
	}

	@Test
	public void clearEmptiesTheCallersWriter() throws IOException {
		StringWriter writer = new StringWriter();
		TagJspWriter out = TagJspWriter.getInstance(writer);
		out.print("old");
		// clear must reach the caller's StringWriter, so text printed before it disappears there.
		out.clear();
		out.print("new");
		assertEquals("new", writer.toString());
	}

	@Test
	public void attributesScopeOfARequestAttribute() {
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class },
				(proxy, method, args) -> method.getName().equals("getAttribute") && args[0].equals("user") ? "ana" : null);
		TagJspContext context = new TagJspContext(request, null);
		// 2 is the request scope constant of PageContext; once the context sets its own value,
		// page scope, 1, is found first.
		assertEquals(2, context.getAttributesScope("user"));
		context.setAttribute("user", "ben");
		assertEquals(1, context.getAttributesScope("user"));
	}
}
