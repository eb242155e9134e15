/*
 * A simple tag handler that renders an HTML select element from its attributes, an optional body
 * and a list of option labels, and writes it to the context's writer. doTag builds the opening tag
 * and adds an onChange call only when both target and onChangeAction are non-blank. It then
 * appends the rendered body and emits one option per list item, with ids formed from the tag id
 * and the item index. An option is marked selected when its index appears in selectedIndices or
 * equals selectedIndex. Attribute text goes through escapeHtml, and values placed inside the
 * JavaScript call go through escapeJs first and then escapeHtml.
 */
package com.callerix.select;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class DispSelectTagSupport extends SimpleTagSupport {

	private String name;
	private String value;
	private String target;
	private String onChangeAction;
	private String fields;
	private Object list;
	private String multiple;
	private String id;
	private String styleClass;

	/**
	 * The indices of the options to mark; doTag sorts this array in place, so the caller's array
	 * is reordered.
	 */
	private int[] selectedIndices;
	/**
	 * An index held as text, which doTag trims and compares with the decimal form of each option
	 * index.
	 */
	private String selectedIndex;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStyleClass() {
		return styleClass;
	}

	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	public Object getList() {
		return list;
	}

	public void setList(Object list) {
		this.list = list;
	}

	public int[] getSelectedIndices() {
		return selectedIndices;
	}

	public void setSelectedIndices(int[] selectedIndices) {
		this.selectedIndices = selectedIndices;
	}

	public String getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(String selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/**
	 * Allows the tag handler for a custom action to produce some content.
	 */
	@Override
	public void doTag() throws JspException, IOException {
		JspWriter out = this.getJspContext().getOut();
		StringBuilder tag = new StringBuilder();
		// With a null id, escapeHtml returns null, which StringBuilder appends as the text null.
		tag.append("<select id='").append(escapeHtml(id)).append("'");
		if (styleClass != null && !styleClass.trim().equals(""))
			tag.append(" class='").append(escapeHtml(styleClass)).append("'");

		if (name != null && !name.trim().equals(""))
			tag.append(" name='").append(escapeHtml(name)).append("'");
		if (target != null && !target.trim().equals("")) {
			// This assigns the field itself, so a null fields value stays empty for later calls on
			// this handler.
			fields = fields == null ? "" : fields;
			// Each value is JavaScript-escaped for its single-quoted argument and then
			// HTML-escaped, because the call sits inside a double-quoted attribute.
			if (onChangeAction != null && !onChangeAction.trim().equals(""))
				tag.append(" onChange=\"selectOnChange('select','").append(escapeHtml(escapeJs(id))).append("','")
						.append(escapeHtml(escapeJs(target))).append("','")
						.append(escapeHtml(escapeJs(onChangeAction))).append("','")
						.append(escapeHtml(escapeJs(fields))).append("')\" ");

		}
		if (multiple != null && !multiple.trim().equals(""))
			tag.append(" multiple='").append(escapeHtml(multiple)).append("' ");
		tag.append(" >");

		// The body renders into its own StringWriter, and its text goes after the opening tag and
		// before the generated options.
		StringWriter sout = new StringWriter();
		// The body is optional: getJspBody() is null when the tag has none.
		if (getJspBody() != null)
			getJspBody().invoke(sout);

		tag.append(sout.toString());

		// Sorting lets the loop walk selectedIndices with a single cursor j that moves forward
		// each time the current option index matches.
		if (selectedIndices != null)
			Arrays.sort(selectedIndices);

		int i = 0;
		int j = 0;
		
		// A value that is not a java.util.List, null included, gives a select with no generated
		// options; elements are cast to String, so a non-String element throws ClassCastException
		// in the loop.
		if (list instanceof List) {
			List<String> l = (List<String>) list;
			for (String item : l) {
				String selectedString = "";
				if (selectedIndices != null && selectedIndices.length > 0)
					try {
						// Worked case: {3,1} sorts to {1,3}. Option 1 matches and j becomes 1,
						// option 3 matches and j becomes 2, and later options read
						// selectedIndices[2], which throws and is swallowed, so they stay
						// unselected. A negative or repeated index is never matched, and j stays
						// on it, so the indices after it are not applied.
						if (selectedIndices[j] == i) {
							selectedString = " selected='selected' ";
							j++;
						}
					} catch (ArrayIndexOutOfBoundsException e) {
					}
				// selectedIndex marks only the option at that index.
				if (selectedIndex != null && selectedIndex.trim().equals(String.valueOf(i)))
					selectedString = " selected='selected' ";

				// The option id is the tag id, a hyphen and the zero-based index; id c gives c-0,
				// c-1 and so on.
				tag.append(" <Option id='").append(escapeHtml(id)).append("-").append(i).append("' ").append(selectedString)
						.append(" >");
				tag.append(escapeHtml(item));
				tag.append("</Option> ");
				i++;
			}
		}
		tag.append("</Select>");
		// The full markup is also printed to standard output before it is written to the page.
		System.out.println(tag.toString());
		out.write(tag.toString());

	}

	private static String escapeHtml(String s) {
		// Null passes through unchanged, so callers appending the result get the text null.
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String escapeJs(String s) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			// A backslash or either quote gets a backslash in front; control characters, angle
			// brackets and the two Unicode line and paragraph separators become four-hex-digit
			// Unicode escapes, so < becomes backslash u003c.
			if (c == '\\' || c == '\'' || c == '"')
				sb.append('\\').append(c);
			else if (c < 0x20 || c == '<' || c == '>' || c == '\u2028' || c == '\u2029')
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getOnChangeAction() {
		return onChangeAction;
	}

	public void setOnChangeAction(String onChangeAction) {
		this.onChangeAction = onChangeAction;
	}

	public String getFields() {
		return fields;
	}

	public void setFields(String fields) {
		this.fields = fields;
	}

	public String getMultiple() {
		return multiple;
	}

	public void setMultiple(String multiple) {
		this.multiple = multiple;
	}

}
