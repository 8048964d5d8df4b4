/*
 * Stand-in for the SOAP service SoapRequestBuilder calls: a SOAP 1.1 stock-quote service. The body
 * <GetQuote lang="en|fr"><Symbol>ACME</Symbol>...</GetQuote> is answered with one <Quote> per
 * Symbol, from the service's own small list of symbols below; a <Currency> element in the SOAP
 * header (USD, EUR or GBP) converts the prices. An unknown symbol or operation gets a SOAP fault
 * (HTTP 500).
 *
 * Run: java stubs/SoapQuoteService.java PORT   (listens on http://127.0.0.1:PORT/)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapQuoteService {
	static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	// symbol -> English name, French name, price in USD
	static final Map<String, String[]> QUOTES = Map.of(
		"ACME", new String[] { "Acme Corporation", "Société Acme", "12.50" },
		"GLOBEX", new String[] { "Globex Industries", "Industries Globex", "87.20" },
		"INITECH", new String[] { "Initech Software", "Logiciels Initech", "3.05" });
	// currency -> units for one USD
	static final Map<String, String> RATES = Map.of("USD", "1", "EUR", "0.92", "GBP", "0.79");

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", SoapQuoteService::handle);
		server.start();
		System.out.println("SOAP quote stand-in on http://127.0.0.1:" + args[0] + "/");
	}

	static void handle(HttpExchange ex) throws java.io.IOException {
		int status = 200;
		String body;
		try {
			body = envelope(answer(ex.getRequestBody().readAllBytes()));
		} catch (Exception e) {
			status = 500;
			body = envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(e.getMessage()) + "</faultstring></soap:Fault>");
		}
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(out); }
	}

	static String answer(byte[] request) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(request)).getDocumentElement();
		if (!"Envelope".equals(env.getLocalName()) || !SOAP.equals(env.getNamespaceURI()))
			throw new Exception("The request is not a SOAP 1.1 envelope.");
		Element op = child(child(env, "Body"), null);
		if (op == null || !"GetQuote".equals(op.getLocalName()))
			throw new Exception("Unknown operation: " + (op == null ? "(none)" : op.getLocalName()));
		Element cur = child(child(env, "Header"), "Currency");
		String currency = cur == null ? "USD" : cur.getTextContent().trim();
		if (!RATES.containsKey(currency))
			throw new Exception("Unknown currency: " + currency);
		boolean fr = "fr".equals(op.getAttribute("lang"));
		StringBuilder sb = new StringBuilder("<GetQuoteResponse xmlns=\"urn:stub:quotes\">");
		for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element) || !"Symbol".equals(n.getLocalName()))
				continue;
			String symbol = n.getTextContent().trim();
			String[] q = QUOTES.get(symbol);
			if (q == null)
				throw new Exception("Unknown symbol: " + symbol);
			BigDecimal price = new BigDecimal(q[2]).multiply(new BigDecimal(RATES.get(currency))).setScale(2, RoundingMode.HALF_UP);
			sb.append("<Quote><Symbol>").append(esc(symbol)).append("</Symbol><Name>").append(esc(q[fr ? 1 : 0]))
				.append("</Name><Price>").append(price).append("</Price><Currency>").append(currency).append("</Currency></Quote>");
		}
		return sb.append("</GetQuoteResponse>").toString();
	}

	/** The first child element of e with the given local name (any name when null), or null. */
	static Element child(Element e, String name) {
		if (e != null)
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element && (name == null || name.equals(n.getLocalName())))
					return (Element) n;
		return null;
	}

	static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	static String esc(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;");
	}
}
