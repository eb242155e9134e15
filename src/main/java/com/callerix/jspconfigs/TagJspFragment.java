package com.callerix.jspconfigs;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * Fragment that runs a wrapped SimpleTagSupport against this context instead of emitting template
 * text.
 */
public class TagJspFragment extends JspFragment {
	SimpleTagSupport ts;
	TagJspContext jspContext;

	public TagJspFragment(TagJspContext ctx) {
		this.jspContext = ctx;
	}

	public void setJspContext(TagJspContext jspContext) {
		this.jspContext = jspContext;
	}

	public JspContext getJspContext() {
		return jspContext;
	}

	public void invoke(Writer out) throws JspException, IOException {
		// Does nothing while ts is unset; a non-null writer must be a TagJspWriter or the cast
		// throws ClassCastException, and it replaces the shared context's writer for later callers
		// too.
		if (ts != null) {
			if (out != null)
				jspContext.setOut((TagJspWriter) out);
			ts.setJspContext(jspContext);
			ts.doTag();
		}
	}

}
