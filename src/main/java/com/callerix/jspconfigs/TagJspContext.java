/*
 * Provides a JSP context for running simple tag handlers outside a compiled page. Page-scope
 * attributes live in an in-memory map, and the other three scopes go to the wrapped
 * HttpServletRequest, its session and its servlet context. findAttribute searches page, request,
 * session and application in that order and returns the first non-null value. The writer given to
 * the constructor is what getOut returns; TagJspFragment swaps it with setOut while a tag body
 * runs and then puts it back. No EL context, expression evaluator or variable resolver is
 * supplied, and each of those getters returns null.
 */
package com.callerix.jspconfigs;

import java.io.Writer;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.el.ELContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.el.ExpressionEvaluator;
import javax.servlet.jsp.el.VariableResolver;

/**
 * Scopes: PAGE_SCOPE = local map, REQUEST_SCOPE = request, SESSION_SCOPE = session,
 * APPLICATION_SCOPE = servlet context.
 */
public class TagJspContext extends JspContext {

	/**
	 * Page scope for this context instance only; a new TagJspContext starts with an empty page
	 * scope.
	 */
	Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Declared as Writer, but the constructor and setOut only accept a TagJspWriter, so the
	 * JspWriter cast in getOut holds for any value stored here.
	 */
	private Writer out;
	private HttpServletRequest request;

	public TagJspContext(HttpServletRequest req, TagJspWriter writer) {
		this.request = req;
		this.out = writer;
	}

	@Override
	public Object findAttribute(String name) {
		Object attr = map.get(name);
		if (attr == null) {
			attr = request.getAttribute(name);
			if (attr == null) {
				// getSession() with no argument creates a session when the request has none, so a
				// lookup that misses the page and request scopes can start one.
				attr = request.getSession().getAttribute(name);
				if (attr == null)
					attr = request.getServletContext().getAttribute(name);
			}
		}
		return attr;
	}

	@Override
	public Object getAttribute(String name) {
		return map.get(name);
	}

	@Override
	public Object getAttribute(String name, int scope) {
		Object attr = null;
		switch (scope) {
		case PageContext.PAGE_SCOPE:
			attr = map.get(name);
			break;
		case PageContext.REQUEST_SCOPE:
			attr = request.getAttribute(name);
			break;
		case PageContext.SESSION_SCOPE:
			attr = request.getSession().getAttribute(name);
			break;
		case PageContext.APPLICATION_SCOPE:
			attr = request.getServletContext().getAttribute(name);
		// APPLICATION_SCOPE has no break but falls into an empty default, so the result is
		// unchanged; any other scope yields null.
		default:

		}
		return attr;
	}

	@Override
	public Enumeration<String> getAttributeNamesInScope(int scope) {
		Enumeration<String> enumerator = null;
		switch (scope) {
		case PageContext.PAGE_SCOPE:
			enumerator = new Vector<String>(map.keySet()).elements();
			break;
		case PageContext.REQUEST_SCOPE:
			enumerator = request.getAttributeNames();
			break;
		case PageContext.SESSION_SCOPE:
			enumerator = request.getSession().getAttributeNames();
			break;
		case PageContext.APPLICATION_SCOPE:
			enumerator = request.getServletContext().getAttributeNames();
		// Any other scope returns null rather than an empty enumeration.
		default:

		}
		return enumerator;
	}

	@Override
	public int getAttributesScope(String name) {
		// The scope in which findAttribute finds the name, in its order; 0 where none holds it.
		for (int scope = PageContext.PAGE_SCOPE; scope <= PageContext.APPLICATION_SCOPE; scope++)
			if (getAttribute(name, scope) != null)
				return scope;
		return 0;
	}

	@Override
	public ELContext getELContext() {
		return null;
	}

	@Override
	public ExpressionEvaluator getExpressionEvaluator() {
		return null;
	}

	@Override
	public JspWriter getOut() {
		return (JspWriter) out;
	}

	public void setOut(TagJspWriter out) {
		this.out = out;
	}

	@Override
	public VariableResolver getVariableResolver() {
		return null;
	}

	@Override
	public void removeAttribute(String name) {
		// Removes from the page map only; the request, session and application scopes need the
		// scoped overload.
		map.remove(name);
	}

	@Override
	public void removeAttribute(String name, int scope) {
		switch (scope) {
		case PageContext.PAGE_SCOPE:
			map.remove(name);
			break;
		case PageContext.REQUEST_SCOPE:
			request.removeAttribute(name);
			break;
		case PageContext.SESSION_SCOPE:
			request.getSession().removeAttribute(name);
			break;
		case PageContext.APPLICATION_SCOPE:
			request.getServletContext().removeAttribute(name);
			break;
		// An unknown scope value is ignored: nothing is removed and no error is raised.
		default:

		}

	}

	@Override
	public void setAttribute(String name, Object value) {
		map.put(name, value);
	}

	@Override
	public void setAttribute(String name, Object value, int scope) {
		switch (scope) {
		case PageContext.PAGE_SCOPE:
			map.put(name, value);
			break;
		case PageContext.REQUEST_SCOPE:
			request.setAttribute(name, value);
			break;
		case PageContext.SESSION_SCOPE:
			request.getSession().setAttribute(name, value);
			break;
		case PageContext.APPLICATION_SCOPE:
			request.getServletContext().setAttribute(name, value);
			break;
		// An unknown scope value is ignored, so the attribute is not stored anywhere.
		default:

		}

	}

	public HttpServletRequest getRequest() {
		return request;
	}

	/**
	 * Swapping the request redirects request, session and application lookups, while the page map
	 * and the writer stay as they were.
	 */
	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

}
