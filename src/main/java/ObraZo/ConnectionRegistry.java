/*
 * Keeps one shared table of open connections keyed by id, reached through getInstance, and refuses
 * new registrations once maxConnections entries are held.
 */
package ObraZo;

import java.util.Hashtable;

public class ConnectionRegistry
{
	private static final Hashtable registry = new Hashtable();
	private static final Object lock = new Object();
	private static int maxConnections = 255;

	private static final ConnectionRegistry INSTANCE = new ConnectionRegistry();

	private ConnectionRegistry()
	{
	}

	public AdoConnection get(String id)
	{
		return (AdoConnection) registry.get(id);
	}

	public void remove(String id)
	{
		synchronized (lock)
		{
			registry.remove(id);
		}
	}

	public void register(String id, AdoConnection connection) throws Exception
	{
		synchronized (lock)
		{
			// Check and put share the lock, so concurrent registers cannot overshoot the cap; an
			// id already present still throws when the table is full, though put would only
			// replace it.
			if (registry.size() >= maxConnections)
				throw ProcedureErrors.create("ConnectionException",
						"Too many open connections. You have configured the provider to have no more than {0} connections open at a time. Ensure that connections are closed after use.",
						new Object[]
						{ Integer.valueOf(maxConnections) });
			registry.put(id, connection);
		}
	}

	public static ConnectionRegistry getInstance()
	{
		return ConnectionRegistry.INSTANCE;
	}

	public static void setMaxConnections(int maxConnections)
	{
		// Lowering the cap leaves existing entries in place; only later registers fail.
		synchronized (lock)
		{
			ConnectionRegistry.maxConnections = maxConnections;
		}
	}

}
