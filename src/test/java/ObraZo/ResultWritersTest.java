package ObraZo;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class ResultWritersTest {
	private EngineContext ctx = new EngineContext(".");
	private AppContext app = ctx.getAppContext();
	private ByteArrayOutputStream out = new ByteArrayOutputStream();

	private void push(String... values) {
		for (int i = 0; i < values.length; i += 2)
			ctx.setOutput(values[i], values[i + 1]);
		ctx.pushOutputItem();
	}

	@Test
	public void responseWriterWritesItemsAsXml() throws Exception {
		app.output = out;
		app.getMetadata().setAttribute("rss:title", "T");
		ResponseWriter writer = new ResponseWriter(new ResultSerializer(ctx));
		writer.begin(app, app.getMetadata());
		push("name", "a<b", "size", "1");
		writer.item(app);
		int length = out.size();
		writer.item(app);
		assertEquals(length, out.size());
		writer.end(app);
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<items><item><name>a&lt;b</name><size>1</size></item>"
			+ "<info xmlns:rss=\"urn:rss\"><rss:title>T</rss:title></info></items>", out.toString("UTF-8"));
	}

	@Test
	public void responseWriterDeclaresThePrefixesOfTheOperation() throws Exception {
		app.output = out;
		ResponseWriter writer = new ResponseWriter(new ResultSerializer(ctx));
		writer.begin(app, app.getMetadata());
		ctx.setInput("mask", "file:write");
		ctx.run(new ListOperations());
		writer.item(app);
		writer.end(app);
		javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		org.w3c.dom.Document doc = factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(out.toByteArray()));
		assertEquals("ObraZo.FileWriteProcedure",
			doc.getElementsByTagNameNS("http://www.vendor.example/ns?RsbOps/v2/", "name").item(0).getTextContent());
	}

	@Test
	public void responseWriterRaisesAFailingStream() throws Exception {
		app.output = new OutputStream() {
			public void write(int b) throws IOException {
				throw new IOException("disk full");
			}
		};
		try {
			new ResponseWriter(new ResultSerializer(ctx)).begin(app, app.getMetadata());
			fail("no error");
		} catch (ProcedureException e) {
			assertTrue(e.getMessage().endsWith("disk full"));
		}
	}

	private String csv(String format, String query) throws Exception {
		app.output = out;
		app.request.format = format;
		app.request.queryString = query;
		CsvWriter writer = new CsvWriter();
		writer.configure(app);
		for (int i = 0; i < ctx.getItems().size(); i++)
			writer.writeData(app, (ResultRow) ctx.getItems().get(i));
		writer.finish(app);
		return out.toString("UTF-8");
	}

	@Test
	public void csvQuotesValuesAndNamesTheFile() throws Exception {
		HttpHeaders headers = new HttpHeaders();
		app.objects.put("_httpheaders", headers);
		push("rss:title", "x", "name", "a,b", "note", "say \"hi\"");
		push("rss:title", "y", "name", "c", "note", "");
		assertEquals("title,name,note\r\nx,\"a,b\",\"say \"\"hi\"\"\"\r\ny,c,", csv("csv", "format=csv&filename=r.csv&x=1"));
		assertEquals("attachment; filename=r.csv", headers.get("Content-Disposition"));
	}

	@Test
	public void csvLeavesOutRssColumnsAndTakesProviderColumns() throws Exception {
		push("rss:title", "x", "name", "n", "size", "1");
		assertEquals("name\tsize\r\nn\t1", csv("tsv", "ex_non_rss"));
		out.reset();
		app.getProviderInfo().setAttribute("prov:columnnames", "size, name");
		assertEquals("size,name\r\n1,n", csv("csv", ""));
	}

	@Test
	public void csvWritesTheErrorRow() throws Exception {
		app.output = out;
		app.request.format = "csv";
		CsvWriter writer = new CsvWriter();
		writer.configure(app);
		writer.writeError(app, new ProcedureException("e:1", "bad, worse"));
		assertEquals("rsb:ecode:: e:1,\"rsb:emessage:: bad, worse\"", out.toString("UTF-8"));
	}

	@Test
	public void aboutAnswersSettingsAndInstanceThroughTheMetadataService() throws Exception {
		app.settings.serialNumber = "S1";
		app.settings.appRoot = "/r";
		AboutMetadataProvider about = new AboutMetadataProvider(app);
		assertEquals("S1", about.getAttribute("sno", false));
		assertEquals("/r", about.getAttribute("approot", false));
		assertEquals("", about.getAttribute("appbin", false));
		assertEquals("jdbc", about.getAttribute("env", false));
		assertEquals(LicenseInfo.LIC_GETNODEID(), about.getAttribute("nodeid", false));
		assertNull(about.getAttribute("other", false));
		assertEquals("", about.getAttribute("ec2instanceid", false));
		assertEquals("", about.getAttribute("ec2nodeid", false));

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/latest/meta-data/instance-id", exchange -> {
			byte[] body = "i-42".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty(CloudMetadata.ADDRESS_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			assertEquals("i-42", about.getAttribute("ec2instanceid", false));
			assertEquals(LicenseInfo.LIC_GETNODEID("i-42"), about.getAttribute("ec2nodeid", false));
		} finally {
			System.clearProperty(CloudMetadata.ADDRESS_PROPERTY);
			server.stop(0);
		}
	}
}
