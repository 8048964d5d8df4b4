/*
 * Looks up classes by name through the one class loader given at construction.
 */
package ObraZo;

/**
 * A source of classes backed by a class loader.
 */
public class ClassLoaderSource
{
	private ClassLoader loader;

	public ClassLoaderSource(ClassLoader loader)
	{
		this.loader = loader;
	}

	/**
	 * The class of that name, or null when the loader has none.
	 */
	public Class findClass(String name)
	{
		try {
			return loader.loadClass(name);
		} catch (ClassNotFoundException e) {
			// Only ClassNotFoundException becomes null; linkage errors still propagate to the
			// caller.
			return null;
		}
	}
}
