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
	 * Fills each input not given with the default the operation's description declares, runs
	 * the operation, and answers the items it pushed.
	 */
	public Vector run(Procedure operation) throws ProcedureException
	{
		OperationInfo info = new OperationInfo(operation.getClass().getName());
		info.parse(operation.getDescription());
		Hashtable defaults = info.getInputDefaults();
		for (Enumeration e = defaults.keys(); e.hasMoreElements(); ) {
			String name = (String) e.nextElement();
			if (getInput(name) == null)
				setInput(name, (String) defaults.get(name));
		}
		operation.execute(this);
		return getItems();
	}
}
