/*
 * Runs a query against the Authorize.Net Transaction Details XML API and turns the response into
 * output rows. execute copies parameters and connection settings into the input row, rejects
 * WHERE-clause columns not marked searchable, builds the request XML for the chosen operation and
 * sets the XPaths used to check the result. It then hands the row to XmlServiceClient with this
 * object as the response handler. processResponse receives each parsed row, fails on error text,
 * adds values saved from the request, and emits the row. The context, queryColumns and
 * responseParts fields are set by execute before the client runs, and the builders and
 * processResponse read them.
 */
package ObraZo;

import java.util.Enumeration;
import java.util.Hashtable;

public class AuthorizeDotNetOps implements Procedure, ResponseHandler {
	
	/**
	 * Saved by execute so the request builders and processResponse can read parameters and emit
	 * rows; it stays null until execute runs.
	 */
	private ProcedureContext context;
	/**
	 * Column metadata from getColumns, read by checkSearchableColumns and passed to
	 * XmlServiceClient.
	 */
	ResultRow[] queryColumns ;
	/**
	 * Request values to repeat in every output row as pxml: columns; only the transaction-list
	 * builder adds an entry (BatchId).
	 */
	private Hashtable<String, String> responseParts;

	public AuthorizeDotNetOps() { }
	
	@Override
	public String getDescription() { 

		// Fixed info markup describing inputs and outputs; a catalog such as ListOperations parses
		// this text to show the operation's description.
		StringBuilder sb = new StringBuilder();
		sb.append("<rsb:info                                desc='Performs a SELECT (get) on the desired Authorize.Net object.' >");
		sb.append("<ns prefix=authorizedotnetops name=http://www.vendor.example/ns?AuthorizeDotNetOps/v1/>");
		sb.append("<input name='LoginID'                    desc='The Authorize.Net Transaction Details API Login Id. The Login Id is provided by Authorize.Net and is used to authenticate to the Authorize.Net Transaction Details API.' />");
		sb.append("<input name='TransactionKey'             desc='The Authorize.Net Transaction Details API Transaction Key. The TransactionKey is generated on the Account page of the Authorize.Net website and is used to authenticate to the Authorize.Net Transaction Details API.' />");
		sb.append("<input name='URL'                        desc='The URL of the Authorize.Net Transaction Details web service.' />");
		sb.append("<input name='Operation'                  desc='The Authorize.Net API operation to be called.' />");
		sb.append("<input name='RepeatElement'              desc='The XML path of the repeated element. e.g /getBatchStatisticsResponse/batch' required=true' />");
		sb.append("<input name='SubRepeatElement'           desc='The XML path of the sub repeated element (ie a line item). e.g /getBatchStatisticsResponse/batch/statistics/statistic' />");
		sb.append("<input name='ResponseXML'                desc='The response XML from a previous request, skips the request, and parses this as the response.' />");
		sb.append("<output name='*'                         desc='Entities may be returned with many values.' />");
		sb.append("</rsb:info>");
		return sb.toString();
	} 
	
	@Override
	public void execute(ProcedureContext context) throws ProcedureException {
		this.context = context; 
		ResultRow inputRow = context.getInputRow();

		// Parameters are copied first and connection settings applied after, so the settings are
		// written to the row last.
		Util.copyParameters(context.getParameters(), inputRow, false);
		ConnectionSettings.apply(context, inputRow);

		// Add Custom Query Data
		inputRow.set("query:table", ((LanguageService)context.getService("language.service")).getVariable("_query").get("table").toLowerCase() );
		// Flags read by XmlServiceClient from the input row it receives.
		inputRow.set("useIRSBXmlBase", "TRUE");
		inputRow.set("getallelements", "TRUE");
		inputRow.set("useArrays", "TRUE");

		// Recreated on every call so values saved by an earlier execute are not repeated in this
		// query's rows.
		responseParts = new Hashtable<String, String>();
		
		// Query columns
		queryColumns = context.getColumns(new ColumnRequest(), inputRow);
		// Must follow the getColumns call, because the check reads queryColumns.
		checkSearchableColumns( inputRow );

		// A missing operation becomes the empty string and is rejected just below.
		String operation = Util.valueOrDefault(context.getInput("operation"),"");
		if(operation.length() == 0){
			throw new ProcedureException("AuthorizeDotNetOps","An Operation must be specified within the rsd file.");
		}
		
		// Names are compared case-insensitively, so GetBatchStatistics and getbatchstatistics both
		// take this branch. Each branch sets the request body and the XPaths for the result code
		// and error text, and "Ok" is the success code. A name that matches no branch sets none of
		// these and still goes on to the request.
		if(operation.toLowerCase().equals("getbatchstatistics")){
			inputRow.set("data", buildBatchStatisticsRequest(inputRow));
			inputRow.set("resultcodexpath", "/getBatchStatisticsResponse/messages/resultCode");
			inputRow.set("resultsuccesscode", "Ok");
			inputRow.set("errormsgxpath", "/getBatchStatisticsResponse/messages/message/text");
		}else if(operation.toLowerCase().equals("getsettledbatchlist")){
			inputRow.set("data", buildSettledBatchListRequest(inputRow));
			inputRow.set("resultcodexpath", "/getSettledBatchListResponse/messages/resultCode");
			inputRow.set("resultsuccesscode", "Ok");
			inputRow.set("errormsgxpath", "/getSettledBatchListResponse/messages/message/text");
		}else if(operation.toLowerCase().equals("gettransactiondetails")){
			inputRow.set("data", buildTransactionDetailsRequest(inputRow));
			inputRow.set("resultcodexpath", "/getTransactionDetailsResponse/messages/resultCode");
			inputRow.set("resultsuccesscode", "Ok");
			inputRow.set("errormsgxpath", "/getTransactionDetailsResponse/messages/message/text");
		}else if(operation.toLowerCase().equals("gettransactionlist")){
			inputRow.set("data", buildTransactionListRequest(inputRow));
			inputRow.set("resultcodexpath", "/getTransactionListResponse/messages/resultCode");
			inputRow.set("resultsuccesscode", "Ok");
			inputRow.set("errormsgxpath", "/getTransactionListResponse/messages/message/text");
		}else if(operation.toLowerCase().equals("getunsettledtransactionlist")){
			inputRow.set("data", buildUnsettledTransactionListRequest(inputRow));
			inputRow.set("resultcodexpath", "/getUnsettledTransactionListResponse/messages/resultCode");
			inputRow.set("resultsuccesscode", "Ok");
			inputRow.set("errormsgxpath", "/getUnsettledTransactionListResponse/messages/message/text");
		}
		
		// Maps an ErrorResponse message into the CommonErrorMsg column, which processResponse
		// checks before emitting anything.
		inputRow.set("attr#1", "/ErrorResponse/messages/message/text");
		inputRow.set("attrname#1", "CommonErrorMsg");
		// The request body is sent as a text/xml POST.
		inputRow.set("method", "POST");
		inputRow.set("contenttype", "text/xml");
		
		// Passes this object as the response handler, so processResponse receives the rows the
		// client produces.
		XmlServiceClient.execute(context, queryColumns, inputRow, this);
	}
	
	/**
	 * Any non-empty CommonErrorMsg ends the query with that text as the error, and the row is not
	 * emitted.
	 */
	public void processResponse(ResultRow outputRow) throws ProcedureException {
		if (Util.valueOrDefault(outputRow.get("CommonErrorMsg"),"").length() > 0) {
			throw new ProcedureException("AuthorizeDotNetOps", Util.valueOrDefault(outputRow.get("CommonErrorMsg"),""));
		}

		// Copy the values kept from the request (such as the batch id) into the row.
		Enumeration e = responseParts.keys();
		// Each saved part becomes a column; for example, BatchId 123 gives pxml:BatchId = 123 on
		// the row. Hashtable enumeration order is unspecified.
		while (e.hasMoreElements()) {	
			String name = Util.asString(e.nextElement());
			outputRow.set("pxml:"+name, responseParts.get(name));
		}
		
		// The row is emitted only after the saved parts are added, so they appear in its output.
		context.emitRow();
	}
	
	/**
	 * Builds lookups keyed by lower-cased column name, then fails on any parameter that names a
	 * column not marked searchable. For example, a parameter settlementstate against column
	 * SettlementState with searchable false is rejected, and the message uses the column's
	 * original spelling. Parameters that match no column pass through.
	 */
	private void checkSearchableColumns(ResultRow inputRow) throws ProcedureException{
		Hashtable<String, Boolean> searchableColumns = new Hashtable<String, Boolean>();
		Hashtable<String, String> columnNames = new Hashtable<String, String>();
		
		for (int i = 0; i < queryColumns.length; i++) {
			// A column with no other:searchable value counts as not searchable, because the
			// default is false.
			searchableColumns.put(queryColumns[i].get("columnname").toLowerCase(), Boolean.valueOf(Util.toBoolean(queryColumns[i].get("other:searchable"), false)));
			columnNames.put(queryColumns[i].get("columnname").toLowerCase(), queryColumns[i].get("columnname"));
		}
	
		for (String columnName : this.context.getParameters().getNames() ) {
			if (searchableColumns.containsKey(columnName.toLowerCase()) && !searchableColumns.get(columnName.toLowerCase()) ) {
				throw new ProcedureException("AuthorizeDotNetADO", columnNames.get(columnName.toLowerCase()) + " is not a searchable column and thus cannot be specified in a Where clause.");
			}
		}
	}
	
	/**
	 * Every request body starts with this credentials element, built from the loginid and
	 * transactionkey row values and escaped for XML.
	 */
	private String buildAuthentication(ResultRow inputRow) throws ProcedureException{
		StringBuilder sb = new StringBuilder();
		sb.append("<merchantAuthentication>");
		sb.append("<name>"+escapeXml(inputRow.get("loginid"))+"</name>");
		sb.append("<transactionKey>"+escapeXml(inputRow.get("transactionkey"))+"</transactionKey>");
		sb.append("</merchantAuthentication>");
		return sb.toString();
	}
	
	private String buildBatchStatisticsRequest(ResultRow inputRow) throws ProcedureException{
		// An absent or empty BatchId stops the request before any XML is built.
		if(Util.valueOrDefault(this.context.getParameters().getValue("BatchId"),"").length() == 0){
			throw new ProcedureException("AuthorizeDotNetOps","BatchId must be specified to retrieve the statistics for a batch.");
		}
		StringBuilder sb = new StringBuilder();
		
		sb.append("<getBatchStatisticsRequest xmlns=\"AnetApi/xml/v1/schema/AnetApiSchema.xsd\">");
			sb.append(buildAuthentication(inputRow));
			// The id is escaped so a character such as & or < cannot break the request XML.
			sb.append("<batchId>"+escapeXml(this.context.getParameters().getValue("BatchId"))+"</batchId>");
		sb.append("</getBatchStatisticsRequest>");

		return sb.toString();
	}
	
	private String buildSettledBatchListRequest(ResultRow inputRow) throws ProcedureException{
		StringBuilder sb = new StringBuilder();
		sb.append("<getSettledBatchListRequest xmlns=\"AnetApi/xml/v1/schema/AnetApiSchema.xsd\">");
			sb.append(buildAuthentication(inputRow));
			// The element is added only when IncludeStatistics parses as true; an absent value
			// defaults to false and the element is left out.
			if(Util.toBoolean(this.context.getParameters().getValue("IncludeStatistics"), false)){
				sb.append("<includeStatistics>true</includeStatistics>");
			}

			// Both settlement-date bounds are optional, and each one present is reformatted by
			// formatDateTime.
			if(!Util.isEmpty(this.context.getParameters().getValue("FirstSettlementDate"))){
				sb.append("<firstSettlementDate>"+formatDateTime(this.context.getParameters().getValue("FirstSettlementDate"))+"</firstSettlementDate>");
			}

			if(!Util.isEmpty(this.context.getParameters().getValue("LastSettlementDate"))){
				sb.append("<lastSettlementDate>"+formatDateTime(this.context.getParameters().getValue("LastSettlementDate"))+"</lastSettlementDate>");
			}
		sb.append("</getSettledBatchListRequest>");
		return sb.toString();
	}
	
	private String buildTransactionDetailsRequest(ResultRow inputRow) throws ProcedureException{
		// An absent or empty TransId is rejected before the request is built.
		if(Util.valueOrDefault(this.context.getParameters().getValue("TransId"),"").length() == 0){
			throw new ProcedureException("AuthorizeDotNetOps","TransId must be specified to retrieve the details for a transaction.");
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<getTransactionDetailsRequest xmlns=\"AnetApi/xml/v1/schema/AnetApiSchema.xsd\">");
			sb.append(buildAuthentication(inputRow));
			sb.append("<transId>"+escapeXml(this.context.getParameters().getValue("TransId"))+"</transId>");
		sb.append("</getTransactionDetailsRequest>");
		return sb.toString();
	}
	
	private String buildTransactionListRequest(ResultRow inputRow) throws ProcedureException{
		if(Util.valueOrDefault( this.context.getParameters().getValue("BatchId"),"").length() == 0){
			throw new ProcedureException("AuthorizeDotNetOps","BatchId must be specified to retrieve a transaction list for a batch.");
		}

		// The batch id is saved so processResponse adds it as pxml:BatchId to every transaction
		// row.
		this.responseParts.put("BatchId", this.context.getParameters().getValue("BatchId"));

		
		StringBuilder sb = new StringBuilder();
		sb.append("<getTransactionListRequest xmlns=\"AnetApi/xml/v1/schema/AnetApiSchema.xsd\">");
			sb.append(buildAuthentication(inputRow));
			sb.append("<batchId>"+escapeXml(this.context.getParameters().getValue("BatchId"))+"</batchId>");
		sb.append("</getTransactionListRequest>");
		return sb.toString();
	}
	
	/**
	 * This request carries only the credentials and no filters.
	 */
	private String buildUnsettledTransactionListRequest(ResultRow inputRow) throws ProcedureException{
		StringBuilder sb = new StringBuilder();
		sb.append("<getUnsettledTransactionListRequest xmlns=\"AnetApi/xml/v1/schema/AnetApiSchema.xsd\">");
			sb.append(buildAuthentication(inputRow));
		sb.append("</getUnsettledTransactionListRequest>");
		return sb.toString();
	}
	
	/**
	 * Parses the WHERE-clause value with DateTimeValue and writes it as yyyy-MM-ddTHH:mm:ss, with
	 * no zone or fractional seconds. A parse failure is rethrown with the offending text in the
	 * message.
	 */
	private static String formatDateTime(String sDateTime) throws ProcedureException{
		DateTimeValue dt = null;
		try{
			dt = DateTimeValue.parse(sDateTime);
		}catch(ProcedureException ex){
			throw new ProcedureException("AuthorizeDotNetOps", "Invalid Datetime format specified in WHERE clause ("+sDateTime+")");
		}
		return dt.format("yyyy-MM-dd'T'HH:mm:ss");
	}

	// Escapes a value for use as XML element text.
	private static String escapeXml(String value) {
		// Null passes through as null. Each of the five markup characters is replaced, e.g. a<b&c
		// becomes a&lt;b&amp;c.
		if (value == null) {
			return null;
		}
		// The buffer starts at the input length and grows as entities are added.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			switch (ch) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}
}
