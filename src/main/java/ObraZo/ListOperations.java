/*
 * Lists every operation the engine catalog knows, filtered by name mask and connector, as one
 * output item per operation. execute loads the catalog, skips duplicate class names, and passes
 * each match to writeOperation. writeOperation instantiates the operation to read its description
 * and writes its fields.
 */
package ObraZo;

import java.util.Hashtable;

public class ListOperations implements Procedure { 

	public ListOperations() {}
	
	public String getDescription() { 
		StringBuilder sb = new StringBuilder();
		sb.append("<rsb:info desc='Lists the operations available to the engine or in the specified assembly.' treatas='list'>");
		sb.append("<ns prefix='rsb' name='http://www.vendor.example/ns?RsbOps/v2/'/>");
		sb.append("<input name=mask desc='To select the operations listed based on name.' default='*' />");
		sb.append("<input name=connector desc='To select the operations listed based on connector.' default='*' />");
		sb.append("<input name=assembly desc='The name of the assembly to probe for operations.'/>");
		sb.append("<input name=connector_info desc='The complete info of a connector.' style='multi-line'/>");
		sb.append("<input name=listinfo desc='To optionally list the entire info of the operation.' default='false' value='false, true'/>");
		sb.append("<output name=rsb:name desc='The name of the operation.'/>");
		sb.append("<output name=rsb:description desc='Brief description of what the operation does.'/>");
		sb.append("<output name=rsb:shortName desc='The alias of the operation.'/>");
		sb.append("<output name=rsb:connector desc='The name of the connector.'/>");
		sb.append("<output name=rsb:library desc='The library that contains this operation.'/>");
		sb.append("<output name=rsb:info desc='Info of the operation.'/>");
		sb.append("</rsb:info>");
		return sb.toString();
	} 
	
	/**
	 * The listsource output is turned on whenever a listsource input is present, whatever its
	 * value.
	 */
	public void execute(ProcedureContext context) throws ProcedureException { 
		AppContext ac = ((EngineContext)context).getAppContext();
		String mask = context.getInput("mask");
		String connector = context.getInput("connector");
		context.getInput("assembly");
		context.getInput("connector_info");
		boolean listSource = context.getInput("listsource") != null;
		boolean listInfo = BoolParser.isTrue(context.getInput("listinfo"));
		
		// Walk through every operation and output it if it matches the mask and connector
		Hashtable uniqueOperations = new Hashtable(); 
		
		OperationCatalog os = new OperationCatalog();
		// The catalog is loaded for the current application context before it is read.
		os.load( ac, true );
		OperationEntry[] ops = os.getOperations();
		for (int i = 0; i < ops.length; i++) {
			
			String opConnector = ops[i].getConnector();
			
			// Filter out duplicates
			String opKey = ops[i].getClassName();
			// A class name seen earlier is skipped, so the first catalog entry for each class is
			// the one listed.
			if ( ! uniqueOperations.containsKey(opKey)) { 
				uniqueOperations.put(opKey, "");
				
				// Allow search by short name and normal name, including the connector name and its prefixed forms
				if (	(StringUtils.matchesMask(ops[i].getClassName(), mask) || StringUtils.matchesMask(ops[i].getShortName(), mask)) && 
						(StringUtils.matchesMask(opConnector, connector) || 
						 opConnector.toLowerCase().equals("rssbus." + connector.toLowerCase()) || 
						 opConnector.toLowerCase().equals("rssbus." + connector.toLowerCase() + "ops") )) {
					writeOperation(context, ops[i], listSource, listInfo);
				}
			}
		}
	}
	
	private void writeOperation(ProcedureContext context, OperationEntry op, boolean listSource, boolean listInfo) throws ProcedureException { 

		// The item is begun before instantiation, so a failure below leaves an item already
		// opened.
		context.beginItem("rsb");
		Procedure proc = null;
		try {
			// The operation is created by reflection so its own getDescription text can be parsed;
			// any failure becomes a cannot_instantiate error.
			proc = (Procedure)Instantiator.create( Class.forName(op.getClassName()) );
		} catch(Exception ex) {
			throw new ProcedureException("cannot_instantiate", "Unable to instantiate " + op.getClassName() );	
		}
		OperationInfo opInfo = new OperationInfo( op.getClassName() );
		opInfo.parse( proc.getDescription() );
		
		context.addOutput("rsb:name", op.getClassName());
		context.addOutput("rsb:shortname", op.getShortName());
		context.addOutput("rsb:description", opInfo.getDescription());
		context.addOutput("rsb:connector", op.getConnector());	
		// The library output is filled with the connector name.
		context.addOutput("rsb:library", op.getConnector());	
		if (listInfo) {
			context.addOutput("rsb:info", InfoWriter.toXml( opInfo ));
		}		
		if (listSource) {
			context.addOutput("rsb:source", opInfo.getSource());
		}
		context.log("Operation: "+op.getShortName(), opInfo.getDescription());
	} 
}
