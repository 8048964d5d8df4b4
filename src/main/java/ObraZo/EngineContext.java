/*
 * Builds the ProcedureContext an operation runs in and adds an AppContext, either one shared with
 * the caller or a fresh one. run prepares the context from the operation's parsed description
 * before it calls execute. Defaults are applied first, then required inputs are checked and
 * namespaces registered, so a default can satisfy a required input. Afterwards run returns the
 * items the operation pushed into the context.
 */
package ObraZo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The context the program creates to run an operation.
 * <pre>
 *   EngineContext ctx = new EngineContext("/data");
 *   ctx.setInput("file", "out.txt");
 *   ctx.setInput("data", "hello");
 *   Vector items = ctx.run(new FileWriteProcedure());
 * </pre>
 */
public class EngineContext extends ProcedureContext
{
	private AppContext appContext;

	public EngineContext(String baseDir)
	{
		// Each context made this way gets its own new AppContext.
		this(baseDir, new AppContext());
	}

	public EngineContext(String baseDir, AppContext appContext)
	{
		super(baseDir);
		this.appContext = appContext;
	}

	public AppContext getAppContext()
	{
		return appContext;
	}

	/**
	 * Fills each input not given with the default the operation's description declares, refuses
	 * to run when an input it marks required (required= or req=) is still missing, keeps the
	 * namespaces its ns tags name, runs the operation, and answers the items it pushed.
	 */
	public Vector run(Procedure operation) throws ProcedureException
	{
		OperationInfo info = new OperationInfo(operation.getClass().getName());
		info.parse(operation.getDescription());
		Hashtable defaults = info.getInputDefaults();
		for (Enumeration e = defaults.keys(); e.hasMoreElements(); ) {
			String name = (String) e.nextElement();
			// Only missing inputs take the default, so an input the caller already set is never
			// overwritten.
			if (getInput(name) == null)
				setInput(name, (String) defaults.get(name));
		}
		for (int i = 0; i < info.getElements().size(); i++) {
			OperationInfo.Element el = (OperationInfo.Element) info.getElements().elementAt(i);
			// When both keys are present, required wins over req.
			String req = el.attributes.containsKey("required") ? el.attributes.get("required") : el.attributes.get("req");
			// This check runs after the defaults loop, so an input that was given a default above
			// is not reported as missing.
			if (el.tag.equals("input") && BoolParser.isTrue(req) && getInput(el.attributes.get("name")) == null)
				throw new ProcedureException("input", "The input '" + el.attributes.get("name") + "' is required.");
			if (el.tag.equals("ns") && el.attributes.get("prefix") != null && el.attributes.get("name") != null)
				namespaces.put(el.attributes.get("prefix"), el.attributes.get("name"));
		}
		// An exception from execute propagates out of run, and no items are returned.
		operation.execute(this);
		return getItems();
	}
}
