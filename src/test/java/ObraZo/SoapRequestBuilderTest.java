package ObraZo;

import static org.junit.Assert.*;

import java.util.Vector;
import org.junit.Test;

public class SoapRequestBuilderTest {

	@Test
	public void requestReachesServiceAndAnswerComesBackAsItems() throws Exception {
		try (StubServer server = new StubServer("SoapQuoteService")) {
			EngineContext ctx = new EngineContext(".");
			ctx.setInput("URL", server.url);
			ctx.setInput("envelopeNamespace:q", "urn:quotes");
			ctx.setInput("envelopeNamespaceAttribute#1", "xmlns:c");
			ctx.setInput("envelopeNamespaceValue#1", "urn:c");
			ctx.setInput("headerXPath#1", "/Currency");
			ctx.setInput("headerValue#1", "EUR");
			ctx.setInput("bodyXPath#1", "/q:GetQuote/Symbol");
			ctx.setInput("bodyValue#1", "ACME");
			ctx.setInput("bodyXPath#2", "/q:GetQuote/Symbol");
			ctx.setInput("bodyValue#2", "INITECH");
			ctx.setInput("bodyXPath#3", "/q:GetQuote@lang");
			ctx.setInput("bodyValue#3", "fr");
			ctx.setInput("repeatedxPath", "/Envelope/Body/GetQuoteResponse/Quote");
			ctx.setInput("xPath:Cost", "/Envelope/Body/GetQuoteResponse/Quote/Price");
			ctx.setInput("ShowRequest", "true");
			ctx.setInput("ShowResponse", "true");
			Vector items = ctx.run(new SoapRequestBuilder());
			assertEquals(2, items.size());
			ResultRow first = (ResultRow) items.get(0), second = (ResultRow) items.get(1);
			assertTrue(first.get("Soap_Request"), first.get("Soap_Request").contains("<soap:Header><Currency>EUR</Currency></soap:Header>"));
			assertTrue(first.get("Soap_Request").contains(" xmlns:c=\"urn:c\""));
			assertTrue(first.get("Soap_Request").contains("<q:GetQuote lang=\"fr\"><Symbol>ACME</Symbol><Symbol>INITECH</Symbol></q:GetQuote>"));
			assertTrue(first.get("Soap_Response").contains("<Name>Société Acme</Name>"));
			assertEquals("11.50", first.get("Cost"));
			assertEquals("Logiciels Initech", second.get("Name"));
			assertEquals("2.81", second.get("Price"));
		}
	}

	@Test
	public void unequalCountsFail() {
		EngineContext ctx = new EngineContext(".");
		ctx.setInput("URL", "http://127.0.0.1:1/");
		ctx.setInput("bodyXPath#1", "/GetQuote/Symbol");
		try {
			ctx.run(new SoapRequestBuilder());
			fail();
		} catch (ProcedureException ex) {
			assertEquals("You must specify an equal number of 'bodyXPath' and 'bodyValue'.", ex.getMessage());
		}
	}

	@Test
	public void givenResponseParsedWithoutRequest() throws Exception {
		EngineContext ctx = new EngineContext(".");
		ctx.setInput("URL", "http://127.0.0.1:1/");
		ctx.setInput("SoapResponse", "<s:Envelope xmlns:s='urn:s'><s:Body><R><Item id='a'><V>1</V></Item><Item id='b'><V>2</V></Item></R></s:Body></s:Envelope>");
		ctx.setInput("repeatedxPath", "/Envelope/Body/R/Item");
		ctx.setInput("getAllRepeatedElements", "false");
		ctx.setInput("xPath:Id", "@id");
		Vector items = ctx.run(new SoapRequestBuilder());
		assertEquals(2, items.size());
		assertEquals("b", ((ResultRow) items.get(1)).get("Id"));
		assertNull(((ResultRow) items.get(1)).get("V"));
	}
}
