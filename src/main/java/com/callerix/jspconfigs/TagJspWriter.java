/*
 * A JspWriter that collects all output in an in-memory StringWriter instead of a response stream,
 * so a tag's rendered text can be read back with toString. Line breaks are written as the HTML
 * text "<br/>" rather than a line separator, both by newLine and by every println overload.
 * getInstance wraps a StringWriter the caller already holds, so output lands in the caller's
 * buffer. The buffer size and autoFlush passed to the superclass are recorded there, but the shown
 * write methods append straight to the StringWriter without consulting them.
 */
package com.callerix.jspconfigs;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspWriter;

public class TagJspWriter extends JspWriter {

	StringWriter sw = new StringWriter();

	public String toString() {
		return sw.toString();
	}

	public static TagJspWriter getInstance(StringWriter writer) {
		// The capacity of the caller's buffer becomes the nominal buffer size; the StringWriter
		// made by the constructor is then replaced by the caller's, so both share one buffer.
		TagJspWriter s = new TagJspWriter(writer.getBuffer().capacity(), true);
		s.sw = writer;
		return s;
	}

	protected TagJspWriter(int bufferSize, boolean autoFlush) {
		super(bufferSize, autoFlush);
		sw = new StringWriter(bufferSize);
	}

	public void clear() throws IOException {
		// Empties the same StringWriter, so a writer passed to getInstance keeps receiving output.
		sw.getBuffer().setLength(0);
	}

	public void clearBuffer() throws IOException {
		sw.getBuffer().setLength(0);
	}

	public void close() throws IOException {
		// Closing a StringWriter has no effect, so this writer keeps accepting output after close.
		sw.close();
	}

	public void flush() throws IOException {
		sw.flush();

	}

	public int getRemaining() {
		// A fixed value that does not depend on the buffer or on how much has been written.
		return 1000;
	}

	public void newLine() throws IOException {
		sw.append("<br/>");
	}

	public void print(boolean b) throws IOException {
		sw.append(String.valueOf(b));

	}

	public void print(char c) throws IOException {
		sw.append(String.valueOf(c));

	}

	public void print(int i) throws IOException {
		sw.append(String.valueOf(i));
	}

	public void print(long l) throws IOException {
		sw.append(String.valueOf(l));
	}

	public void print(float f) throws IOException {
		sw.append(String.valueOf(f));
	}

	public void print(double d) throws IOException {
		sw.append(String.valueOf(d));
	}

	public void print(char[] chars) throws IOException {
		// A null array is rejected with an IOException instead of being printed.
		if (chars == null)
			throw new IOException("Null value");
		for (int i = 0; chars.length > i; i++) {
			sw.append(String.valueOf(chars[i]));
		}
	}

	public void print(String s) throws IOException {
		// StringWriter.append writes a null String as the four characters null.
		sw.append(s);
	}

	public void print(Object o) throws IOException {
		sw.append(String.valueOf(o));
	}

	public void println() throws IOException {
		sw.append("<br/>");
	}

	public void println(boolean b) throws IOException {
		sw.append(String.valueOf(b)).append("<br/>");
	}

	public void println(char c) throws IOException {
		sw.append(String.valueOf(c)).append("<br/>");
	}

	public void println(int i) throws IOException {
		sw.append(String.valueOf(i)).append("<br/>");
	}

	public void println(long l) throws IOException {
		sw.append(String.valueOf(l)).append("<br/>");
	}

	public void println(float f) throws IOException {
		sw.append(String.valueOf(f)).append("<br/>");
	}

	public void println(double d) throws IOException {
		sw.append(String.valueOf(d)).append("<br/>");
	}

	public void println(char[] chars) throws IOException {
		sw.append(String.valueOf(chars)).append("<br/>");
	}

	public void println(String s) throws IOException {
		sw.append(s).append("<br/>");
	}

	public void println(Object o) throws IOException {
		sw.append(String.valueOf(o)).append("<br/>");
	}

	public void write(char[] cbuf, int off, int len) throws IOException {
		// Walks from off to the end of cbuf and appends only indices below off + len, so a range
		// that runs past the array is cut at its end instead of throwing; for example, off 2 and
		// len 3 on a 10-char array append indices 2, 3 and 4.
		for (int i = off; i < cbuf.length; i++) {
			if (i < off + len)
				sw.append(cbuf[i]);
		}
	}

}
