<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="dx" uri="/WEB-INF/dispx.tld" %>
<%@ include file="/WEB-INF/sample.jspf" %>
<%!
	public static class Order {
		private String product;
		private int quantity;

		public Order(String product, int quantity) {
			this.product = product;
			this.quantity = quantity;
		}

		public String getProduct() {
			return product;
		}

		public int getQuantity() {
			return quantity;
		}
	}

	public static class Customer {
		private int id;
		private String name;
		private String city;
		private double amount;
		private List<Order> orders;

		public Customer(int id, String name, String city, double amount, Order... orders) {
			this.id = id;
			this.name = name;
			this.city = city;
			this.amount = amount;
			this.orders = Arrays.asList(orders);
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getCity() {
			return city;
		}

		public String getEmail() {
			return name.toLowerCase() + "@example.com";
		}

		public double getAmount() {
			return amount;
		}

		public List<Order> getOrders() {
			return orders;
		}
	}
%>
<%
	List<Customer> customers = new ArrayList<Customer>();
	customers.add(new Customer(1, "Ana", "Lisbon", 1250.5, new Order("Apple", 3), new Order("Rye", 1)));
	customers.add(new Customer(2, "Ben", "Berlin", 310, new Order("Leek", 2)));
	customers.add(new Customer(3, "Carla", "Lisbon", 4020.25, new Order("Pear", 5), new Order("Plum", 4)));
	customers.add(new Customer(4, "Dieter", "Berlin", 89.75, new Order("Baguette", 2)));
	request.setAttribute("customers", customers);
	List<String> categories = new ArrayList<String>(PRODUCTS.keySet());
	request.setAttribute("categories", categories);
	request.setAttribute("products", PRODUCTS.get(categories.get(1)));
%>
<html>
<head>
<title>Dispx tags</title>
<script src="dispx.js"></script>
</head>
<body>
	<dx:table id="customers" list="${customers}">
		<dx:column property="city" title="City" group="1" />
		<dx:column property="id" title="Id" expandable="true" />
		<dx:column property="name" title="Name" />
		<dx:column property="email" title="Email" href="mailto:${row.email}" />
		<dx:column property="amount" title="Amount" format="{0,number,#,##0.00}" sortable="true" />
		<dx:table id="orders" type="inner" property="orders" parentProperty="id">
			<dx:column property="product" title="Product" />
			<dx:column property="quantity" title="Quantity" />
		</dx:table>
		<dx:summaryRow>
			<dx:column>Total</dx:column><dx:column /><dx:column /><dx:column />
			<dx:column property="amount" format="{0,number,#,##0.00}" />
		</dx:summaryRow>
	</dx:table>
	<p><a href="index.jsp?download=xls">Excel</a></p>
	<p>
		Category <dx:select id="category" name="category" list="${categories}" selectedIndex="1" target="product"
			onChangeAction="select.jsp" fields="product" />
		Product <dx:select id="product" name="product" list="${products}" />
	</p>
	<p><dx:simple>Today: </dx:simple></p>
</body>
</html>
