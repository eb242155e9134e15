package com.callerix.jspconfigs;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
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

	public void setTs(SimpleTagSupport ts) {
		this.ts = ts;
	}

	public void invoke(Writer out) throws JspException, IOException {
		// Does nothing while ts is unset. A non-null writer, a TagJspWriter or a StringWriter that
		// gets wrapped in one, takes the wrapped tag's output; the context's own writer is put back
		// afterwards.
		if (ts != null) {
			JspWriter previous = jspContext.getOut();
			if (out != null)
				jspContext.setOut(out instanceof TagJspWriter ? (TagJspWriter) out : TagJspWriter.getInstance((StringWriter) out));
			ts.setJspContext(jspContext);
			try {
				ts.doTag();
			} finally {
				jspContext.setOut((TagJspWriter) previous);
			}
		}
	}

}
