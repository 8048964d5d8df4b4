/*
 * Runs AuthorizeDotNetOps against a local StubServer with a table schema written to a temporary
 * directory. context sets the connection inputs, the operation and the repeat element path, and a
 * _query variable naming the table, and each test then adds WHERE parameters. The tests check the
 * rows that come back, the errors for missing or unsearchable filters, bad credentials and bad
 * dates, and parsing of response XML that is passed in directly.
 */
package ObraZo;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AuthorizeDotNetOpsTest {
	static StubServer server;
	static File dir;

	@BeforeClass
	public static void start() throws Exception {
		server = new StubServer("PaymentTransactionService");
		dir = Files.createTempDirectory("anet").toFile();
		// The schema makes only batchId and transId searchable, and maps the Charge column to the
		// chargeAmount element through other:xPath.
		Files.writeString(new File(dir, "Anet.rsd").toPath(), "<rsb:info title=Anet><attr name=batchId other:searchable=true />"
			+ "<attr name=settlementState /><attr name=transId other:searchable=true /><attr name=settleAmount />"
			+ "<attr name=accountType /><attr name=Charge other:xPath=chargeAmount /></rsb:info>");
	}

	@AfterClass
	public static void stop() {
		server.close();
	}

	/**
	 * Builds a fresh context for each call, so parameters set by one test never reach another.
	 */
	static EngineContext context(String operation, String repeat, String login) {
		EngineContext ctx = new EngineContext(dir.getPath());
		ctx.setInput("connectionstring", "Location=" + dir + ";Timeout=10");
		ctx.setInput("LoginID", login);
		ctx.setInput("TransactionKey", "stubKey");
		ctx.setInput("URL", server.url);
		ctx.setInput("Operation", operation);
		ctx.setInput("RepeatElement", repeat);
		ResultRow query = new ResultRow();
		query.set("table", "ANET");
		((LanguageService) ctx.getService("language.service")).setVariable("_query", query);
		return ctx;
	}

	/**
	 * Returns null on success and the ProcedureException message on failure, so that failures can
	 * be compared as strings.
	 */
	static String failure(EngineContext ctx) {
		try {
			ctx.run(new AuthorizeDotNetOps());
			return null;
		} catch (ProcedureException ex) {
			return ex.getMessage();
		}
	}

	@Test
	public void settledBatchListFromFirstDate() throws Exception {
		EngineContext ctx = context("getSettledBatchList", "/getSettledBatchListResponse/batchList/batch", "stubLogin");
		ctx.getParameters().set("FirstSettlementDate", "2026-11-05");
		Vector rows = ctx.run(new AuthorizeDotNetOps());
		assertEquals(2, rows.size());
		assertEquals("1002", ((ResultRow) rows.get(0)).get("batchId"));
		assertEquals("settlementError", ((ResultRow) rows.get(1)).get("settlementState"));
	}

	@Test
	public void transactionListCarriesBatchId() throws Exception {
		EngineContext ctx = context("getTransactionList", "/getTransactionListResponse/transactions/transaction", "stubLogin");
		ctx.getParameters().set("BatchId", "1001");
		Vector rows = ctx.run(new AuthorizeDotNetOps());
		assertEquals(3, rows.size());
		ResultRow second = (ResultRow) rows.get(1);
		assertEquals("40002", second.get("transId"));
		assertEquals("10.00", second.get("settleAmount"));
		// Transaction rows also carry the BatchId parameter, stored under the key pxml:BatchId.
		assertEquals("1001", second.get("pxml:BatchId"));
	}

	@Test
	public void batchStatisticsOneRowPerStatistic() throws Exception {
		EngineContext ctx = context("getBatchStatistics", "/getBatchStatisticsResponse/batch", "stubLogin");
		// SubRepeatElement makes each statistic element its own row, so one batch with two
		// statistics gives two rows.
		ctx.setInput("SubRepeatElement", "/getBatchStatisticsResponse/batch/statistics/statistic");
		ctx.getParameters().set("BatchId", "1001");
		Vector rows = ctx.run(new AuthorizeDotNetOps());
		assertEquals(2, rows.size());
		ResultRow visa = (ResultRow) rows.get(0);
		assertEquals("Visa", visa.get("accountType"));
		// Charge is filled from chargeAmount through the schema's xPath, and each statistic row
		// keeps the batchId of its enclosing batch.
		assertEquals("32.50", visa.get("Charge"));
		assertEquals("1001", visa.get("batchId"));
	}

	@Test
	public void failures() {
		assertEquals("BatchId must be specified to retrieve the statistics for a batch.",
			failure(context("getBatchStatistics", "/x", "stubLogin")));
		assertEquals("TransId must be specified to retrieve the details for a transaction.",
			failure(context("getTransactionDetails", "/x", "stubLogin")));
		EngineContext ctx = context("getSettledBatchList", "/x", "stubLogin");
		ctx.getParameters().set("SettlementState", "settledSuccessfully");
		// Filtering on a column that the schema does not mark searchable is rejected before any
		// result is returned.
		assertEquals("settlementState is not a searchable column and thus cannot be specified in a Where clause.", failure(ctx));
		ctx = context("getTransactionDetails", "/getTransactionDetailsResponse/transaction", "intruder");
		ctx.getParameters().set("TransId", "40001");
		// The test expects the login intruder to be refused with this authentication message.
		assertEquals("User authentication failed due to invalid authentication values.", failure(ctx));
		ctx = context("getSettledBatchList", "/x", "stubLogin");
		ctx.getParameters().set("LastSettlementDate", "yesterday");
		// A settlement date that cannot be parsed is reported with the value that was given, in
		// parentheses.
		assertEquals("Invalid Datetime format specified in WHERE clause (yesterday)", failure(ctx));
	}

	@Test
	public void responseXmlParsedWithoutRequest() throws Exception {
		EngineContext ctx = context("getUnsettledTransactionList", "/getUnsettledTransactionListResponse/transactions/transaction", "stubLogin");
		// The URL points to a local port where nothing is expected to answer, so the rows can only
		// come from ResponseXML.
		ctx.setInput("URL", "http://127.0.0.1:1/");
		ctx.setInput("ResponseXML", "<getUnsettledTransactionListResponse><messages><resultCode>Ok</resultCode></messages>"
			+ "<transactions><transaction><transId>7</transId></transaction></transactions></getUnsettledTransactionListResponse>");
		Vector rows = ctx.run(new AuthorizeDotNetOps());
		assertEquals(1, rows.size());
		assertEquals("7", ((ResultRow) rows.get(0)).get("transId"));
		// A response with a different root and an Error result code fails with the message text
		// taken from messages/message/text.
		ctx.setInput("ResponseXML", "<ErrorResponse><messages><resultCode>Error</resultCode><message><text>Bad root.</text></message></messages></ErrorResponse>");
		assertEquals("Bad root.", failure(ctx));
	}
}
