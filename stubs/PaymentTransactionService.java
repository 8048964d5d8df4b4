/*
 * Stand-in for the payment-transaction service's Transaction Details API (the XML web service
 * AuthorizeDotNetOps posts to). It answers getSettledBatchList, getTransactionList,
 * getTransactionDetails, getBatchStatistics and getUnsettledTransactionList from its own small set
 * of batches and transactions below, with the service's response shapes; batch statistics are
 * summed from the transactions. Requests must sign in as login "stubLogin" with transaction key
 * "stubKey"; any other login gets the service's authentication error.
 *
 * Run: java stubs/PaymentTransactionService.java PORT   (listens on http://127.0.0.1:PORT/)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PaymentTransactionService {
	static final String LOGIN = "stubLogin", KEY = "stubKey";
	/**
	 * Local times always use this one fixed zone, while the real service converts to the time zone
	 * set for the merchant account.
	 */
	static final ZoneId LOCAL = ZoneId.of("America/Los_Angeles");
	static final String NS = "AnetApi/xml/v1/schema/AnetApiSchema.xsd";

	// batchId, settlement time (UTC), settlement state
	static final String[][] BATCHES = {
		{ "1001", "2026-11-02T03:15:00", "settledSuccessfully" },
		{ "1002", "2026-11-09T03:15:00", "settledSuccessfully" },
		{ "1003", "2026-12-01T03:16:00", "settlementError" },
	};
	// transId, batchId ("" when unsettled), submit time (UTC), type, status, invoice, first name,
	// last name, card type, last card digits, amount
	static final String[][] TRANSACTIONS = {
		{ "40001", "1001", "2026-11-01T10:02:11", "authCaptureTransaction", "settledSuccessfully", "INV-1", "Ada", "Lovelace", "Visa", "1111", "25.00" },
		{ "40002", "1001", "2026-11-01T12:40:05", "refundTransaction", "refundSettledSuccessfully", "INV-2", "Alan", "Turing", "MasterCard", "4444", "10.00" },
		{ "40003", "1001", "2026-11-01T15:21:40", "authCaptureTransaction", "settledSuccessfully", "INV-3", "Grace", "Hopper", "Visa", "0002", "7.50" },
		{ "40004", "1002", "2026-11-08T09:00:00", "authCaptureTransaction", "settledSuccessfully", "INV-4", "Edsger", "Dijkstra", "AmericanExpress", "0005", "99.95" },
		{ "40005", "1003", "2026-11-30T18:30:00", "authCaptureTransaction", "settlementError", "INV-5", "Barbara", "Liskov", "Discover", "0012", "42.00" },
		{ "40006", "", "2026-12-14T08:05:00", "authCaptureTransaction", "capturedPendingSettlement", "INV-6", "Donald", "Knuth", "Visa", "1881", "2.56" },
		{ "40007", "", "2026-12-14T11:45:30", "authOnlyTransaction", "authorizedPendingCapture", "INV-7", "John", "Backus", "MasterCard", "5100", "60.00" },
	};

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", PaymentTransactionService::handle);
		server.start();
		System.out.println("payment-transaction stand-in on http://127.0.0.1:" + args[0] + "/");
	}

	static void handle(HttpExchange ex) throws java.io.IOException {
		String body;
		try {
			body = answer(ex.getRequestBody().readAllBytes());
		} catch (Exception e) {
			body = errorResponse("ErrorResponse", "E00001", "An error occurred during processing: " + e.getMessage());
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(out); }
	}

	static String answer(byte[] request) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(request)).getDocumentElement();
		String name = root.getLocalName();
		if (!name.endsWith("Request") || !List.of("getSettledBatchList", "getTransactionList", "getTransactionDetails",
				"getBatchStatistics", "getUnsettledTransactionList").contains(name.substring(0, name.length() - 7)))
			return errorResponse("ErrorResponse", "E00003", "The element '" + name + "' is not a known request.");
		String resp = name.substring(0, name.length() - 7) + "Response";
		// Only this fixed login and key are accepted; the real service checks them against its
		// merchant accounts.
		if (!LOGIN.equals(text(root, "merchantAuthentication/name")) || !KEY.equals(text(root, "merchantAuthentication/transactionKey")))
			return errorResponse(resp, "E00007", "User authentication failed due to invalid authentication values.");
		StringBuilder sb = new StringBuilder();
		switch (resp) {
		case "getSettledBatchListResponse": {
			// With no dates every batch is listed; the real service then returns only the last 24
			// hours and refuses ranges longer than 31 days, which this stub never checks.
			String first = text(root, "firstSettlementDate"), last = text(root, "lastSettlementDate");
			boolean stats = "true".equals(text(root, "includeStatistics"));
			for (String[] b : BATCHES)
				if ((first == null || b[1].compareTo(first) >= 0) && (last == null || b[1].compareTo(last) <= 0))
					batch(sb, b, stats);
			if (sb.length() > 0) sb.insert(0, "<batchList>").append("</batchList>");
			break;
		}
		case "getBatchStatisticsResponse": {
			String[] b = find(BATCHES, text(root, "batchId"));
			if (b == null) return errorResponse(resp, "E00040", "The record cannot be found.");
			batch(sb, b, true);
			break;
		}
		case "getTransactionListResponse":
		case "getUnsettledTransactionListResponse": {
			String batchId = resp.startsWith("getTransactionList") ? text(root, "batchId") : "";
			// Paging and sorting options in the request are ignored here, which the real service
			// applies to transaction lists.
			for (String[] t : TRANSACTIONS)
				if (t[1].equals(batchId))
					sb.append("<transaction>").append(el("transId", t[0])).append(el("submitTimeUTC", t[2] + "Z"))
						.append(el("submitTimeLocal", local(t[2]))).append(el("transactionStatus", t[4]))
						.append(el("invoiceNumber", t[5])).append(el("firstName", t[6])).append(el("lastName", t[7]))
						.append(el("accountType", t[8])).append(el("accountNumber", "XXXX" + t[9]))
						.append(el("settleAmount", t[10])).append("</transaction>");
			if (sb.length() > 0) sb.insert(0, "<transactions>").append("</transactions>");
			break;
		}
		default: {
			String[] t = find(TRANSACTIONS, text(root, "transId"));
			if (t == null) return errorResponse(resp, "E00040", "The record cannot be found.");
			String[] b = find(BATCHES, t[1]);
			sb.append("<transaction>").append(el("transId", t[0])).append(el("submitTimeUTC", t[2] + "Z"))
				.append(el("submitTimeLocal", local(t[2]))).append(el("transactionType", t[3]))
				.append(el("transactionStatus", t[4])).append(el("responseCode", "1"));
			if (b != null)
				sb.append("<batch>").append(el("batchId", b[0])).append(el("settlementTimeUTC", b[1] + "Z"))
					.append(el("settlementTimeLocal", local(b[1]))).append(el("settlementState", b[2])).append("</batch>");
			sb.append("<order>").append(el("invoiceNumber", t[5])).append("</order>")
				.append(el("authAmount", t[10])).append(el("settleAmount", t[10]))
				.append("<payment><creditCard>").append(el("cardNumber", "XXXX" + t[9])).append(el("expirationDate", "XXXX"))
				.append(el("cardType", t[8])).append("</creditCard></payment>")
				.append("<billTo>").append(el("firstName", t[6])).append(el("lastName", t[7])).append("</billTo>")
				.append("</transaction>");
		}
		}
		String code = sb.length() > 0 ? "I00001" : "I00004", msg = sb.length() > 0 ? "Successful." : "No records found.";
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><" + resp + " xmlns=\"" + NS + "\"><messages><resultCode>Ok</resultCode><message>"
			+ el("code", code) + el("text", msg) + "</message></messages>" + sb + "</" + resp + ">";
	}

	/** One batch element, with statistics per card type summed from the batch's transactions. */
	static void batch(StringBuilder sb, String[] b, boolean stats) {
		sb.append("<batch>").append(el("batchId", b[0])).append(el("settlementTimeUTC", b[1] + "Z"))
			.append(el("settlementTimeLocal", local(b[1]))).append(el("settlementState", b[2]))
			.append(el("paymentMethod", "creditCard"));
		if (stats) {
			Map<String, double[]> byType = new LinkedHashMap<>(); // charge amount, count, refund amount, count
			for (String[] t : TRANSACTIONS)
				if (t[1].equals(b[0])) {
					double[] s = byType.computeIfAbsent(t[8], k -> new double[4]);
					int i = t[3].startsWith("refund") ? 2 : 0;
					s[i] += Double.parseDouble(t[10]);
					s[i + 1]++;
				}
			sb.append("<statistics>");
			for (Map.Entry<String, double[]> e : byType.entrySet()) {
				double[] s = e.getValue();
				// Void, decline and error counts are fixed at zero, while the real statistics
				// count such transactions.
				sb.append("<statistic>").append(el("accountType", e.getKey()))
					.append(el("chargeAmount", String.format("%.2f", s[0]))).append(el("chargeCount", "" + (int) s[1]))
					.append(el("refundAmount", String.format("%.2f", s[2]))).append(el("refundCount", "" + (int) s[3]))
					.append(el("voidCount", "0")).append(el("declineCount", "0")).append(el("errorCount", "0"))
					.append("</statistic>");
			}
			sb.append("</statistics>");
		}
		sb.append("</batch>");
	}

	static String errorResponse(String root, String code, String text) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><" + root + " xmlns=\"" + NS + "\"><messages><resultCode>Error</resultCode><message>"
			+ el("code", code) + el("text", text) + "</message></messages></" + root + ">";
	}

	static String[] find(String[][] rows, String id) {
		for (String[] r : rows)
			if (r[0].equals(id)) return r;
		return null;
	}

	/** Text of the element at a slash-separated path of local names below e, or null. */
	static String text(Element e, String path) {
		Node n = e;
		for (String step : path.split("/")) {
			Node found = null;
			for (Node c = n.getFirstChild(); c != null && found == null; c = c.getNextSibling())
				if (c instanceof Element && step.equals(c.getLocalName())) found = c;
			if (found == null) return null;
			n = found;
		}
		return n.getTextContent().trim();
	}

	static String local(String utc) {
		return LocalDateTime.parse(utc).atOffset(ZoneOffset.UTC).atZoneSameInstant(LOCAL).toLocalDateTime().format(java.time.format.DateTimeFormatter.ISO_LOCAL_DATE_TIME);
	}

	static String el(String name, String value) {
		return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
	}
}
