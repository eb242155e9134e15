/*
 * Starts one embedded Tomcat for the whole class, serving the main webapp with the test pages laid
 * over it, and checks the HTML each page returns by counting substrings and matching them in
 * order. The server must be running before any helper is called, since open reads its bound port;
 * stop tears it down after the last test.
 */
package com.callerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The example webapp, with the test pages of src/test/webapp, served by an embedded Tomcat 9.
 */
public class ExamplePageTest {

	private static Tomcat tomcat;

	@BeforeClass
	public static void start() throws Exception {
		// The default locale fixes number formatting, which asserted amounts such as 1,250.50
		// depend on.
		Locale.setDefault(Locale.US);
		tomcat = new Tomcat();
		tomcat.setBaseDir(new File("target/tomcat").getAbsolutePath());
		// Port 0 lets the operating system pick a free port; open reads the one actually bound.
		tomcat.setPort(0);
		Context context = tomcat.addWebapp("", new File("src/main/webapp").getAbsolutePath());
		WebResourceRoot resources = new StandardRoot(context);
		// Pre-resources are looked up before the webapp's own files, so pages under
		// src/test/webapp are served at the root path.
		resources.addPreResources(new DirResourceSet(resources, "/", new File("src/test/webapp").getAbsolutePath(), "/"));
		context.setResources(resources);
		// In Tomcat 9 getConnector creates the default connector; without this call start would
		// listen on no port.
		tomcat.getConnector();
		tomcat.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}

	private static HttpURLConnection open(String path) throws IOException {
		return (HttpURLConnection) new URL("http://localhost:" + tomcat.getConnector().getLocalPort() + "/" + path).openConnection();
	}

	private static String get(String path) throws IOException {
		HttpURLConnection connection = open(path);
		// Any status other than 200 fails the test before the body is read.
		assertEquals(200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static int count(String text, String part) {
		// The -1 limit keeps trailing empty strings, so a match at the very end still counts:
		// "a-b-" split on "-" gives three pieces, so two matches. Pattern.quote makes the part
		// literal.
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	private static void assertInOrder(String text, String... parts) {
		int at = -1;
		for (String part : parts) {
			// Searching from one past the previous match's start forces strictly increasing
			// positions; indexOf returns -1 for a missing part, which fails the check.
			int next = text.indexOf(part, at + 1);
			assertTrue(part + " after position " + at, next > at);
			at = next;
		}
	}

	@Test
	public void drawsHeaderCellsARowAnItemAndFormattedCells() throws IOException {
		String page = get("index.jsp");
		assertInOrder(page, "<table", ">City</a></div></th>", ">Id</a></div></th>", ">Name</a></div></th>", ">Email</a></div></th>",
				">Amount</a></div></th>", "</thead>");
		// Four expand links for the id property are expected.
		assertEquals(4, count(page, "customers-expandableProperty=id"));
		assertTrue(page.contains("<td>1,250.50</td>"));
		assertTrue(page.contains("<td><a href=\"mailto:ana@example.com\" >ana@example.com</a></td>"));
	}

	@Test
	public void sortsOnTheClickedColumnAndLinksTheOtherDirection() throws IOException {
		String page = get("index.jsp?customers-1ungroup=true&customers-sort=5&customers-sortdirection=1");
		// With direction 1 the amounts appear largest first and the page links to direction -1,
		// which reverses the order.
		assertInOrder(page, "<td>4,020.25</td>", "<td>1,250.50</td>", "<td>310.00</td>", "<td>89.75</td>");
		assertTrue(page.contains("customers-sortdirection=-1"));
		page = get("index.jsp?customers-1ungroup=true&customers-sort=5&customers-sortdirection=-1");
		assertInOrder(page, "<td>89.75</td>", "<td>310.00</td>", "<td>1,250.50</td>", "<td>4,020.25</td>");
	}

	@Test
	public void groupsRepeatedValuesUntilUngrouped() throws IOException {
		String page = get("index.jsp");
		assertEquals(1, count(page, "<td>Berlin</td>"));
		// While grouped, Berlin is written once above both of its rows; the "-" link turns
		// grouping off, after which it repeats per row.
		assertInOrder(page, "<td>Berlin</td>", ">Ben<", ">Dieter<", "<td>Lisbon</td>", ">Ana<", ">Carla<");
		assertTrue(page.contains("href=\"index.jsp?customers-1ungroup=true\" >-</a>"));
		assertEquals(2, count(get("index.jsp?customers-1ungroup=true"), "<td>Berlin</td>"));
	}

	@Test
	public void expandsTheInnerTableUnderTheRequestedRowOnly() throws IOException {
		// Expanding by id at row count 2 must show the inner orders table once, between Ana's row
		// and Carla's; expanding by name, or at row count 1, shows none of its content.
		String page = get("index.jsp?customers-rowCount=2&customers-expandableProperty=id");
		assertEquals(1, count(page, "id=\"orders\""));
		assertInOrder(page, "<td>Ana</td>", "closeMyParent('orders')", ">Product</a></div></th>", "<td>Apple</td>", "<td>Rye</td>",
				"</table>", "<td>Carla</td>");
		assertFalse(get("index.jsp?customers-rowCount=2&customers-expandableProperty=name").contains("id=\"orders\""));
		assertFalse(get("index.jsp?customers-rowCount=1&customers-expandableProperty=id").contains("<td>Apple</td>"));
	}

	@Test
	public void summaryRowShowsTheTotal() throws IOException {
		// The total is the four amounts summed: 1,250.50 + 4,020.25 + 310.00 + 89.75 = 5,670.50,
		// written in the row after the last customer.
		assertInOrder(get("index.jsp"), "<td>Carla</td>", "</tr><tr>", "<td>Total</td>", "<td>5,670.50</td>", "</tbody>");
	}

	@Test
	public void aOneRowTableEscapesItsValueAndSumsItsRow() throws IOException {
		assertInOrder(get("rows.jsp"), "<td>Fish &amp; Chips</td>", "</tr><tr><td></td><td>2</td>", "</table>");
	}

	@Test
	public void aGroupedColumnWithoutValuesWritesTheFirstOnly() throws IOException {
		// In the blank table the first cell holds the text null and a later one is empty.
		assertInOrder(get("rows.jsp"), "id=\"blank\"", "<td>null</td>", "<td></td>", "</table>");
	}

	@Test
	public void downloadsAsExcel() throws IOException {
		HttpURLConnection connection = open("index.jsp?download=xls");
		assertTrue(connection.getContentType().startsWith("application/vnd.ms-excel"));
		assertTrue(connection.getHeaderField("Content-Disposition").endsWith(".xls"));
	}

	@Test
	public void anEmptyListShowsNoDisplay() throws IOException {
		String page = get("empty.jsp");
		assertTrue(page.contains("<div> No display </div>"));
		assertFalse(page.contains("<table"));
	}

	@Test
	public void drawsTheSelects() throws IOException {
		String page = get("index.jsp");
		assertTrue(page.contains("<select id='category' name='category' onChange=\"selectOnChange('select','category','product','select.jsp','product')\"  >"));
		assertEquals(1, count(page, "selected='selected'"));
		assertTrue(page.contains("<Option id='category-1'  selected='selected'  >Vegetables</Option>"));
		assertTrue(page.contains("<Option id='product-1'  >Leek</Option> </Select>"));
	}

	@Test
	public void showsTodaysDateAfterTheLabel() throws IOException {
		Calendar today = Calendar.getInstance();
		// Calendar months count from zero, hence the + 1; day, month and year are joined without
		// zero padding.
		String date = today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR);
		assertTrue(get("index.jsp").contains("<b>Today: " + date + "</b>"));
		assertTrue(get("rows.jsp").contains("<b>" + date + "</b>"));
	}

	@Test
	public void selectActionRendersTheProductsOfTheChosenCategory() throws IOException {
		// Category Bread yields its two products, and the product parameter Leek marks none of
		// them selected.
		assertEquals("<select id='product' name='product' > <Option id='product-0'  >Rye</Option>  <Option id='product-1'  >Baguette</Option> </Select>",
				get("select.jsp?tag=select&category=Bread&product=Leek").trim());
	}
}
