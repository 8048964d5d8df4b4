/*
 * Creates an instance reflectively; any reflection failure reaches the caller as an Exception.
 */
package ObraZo;

/**
 * Creates objects of a class through its no-argument constructor.
 */
public class Instantiator
{
	public static Object create(Class cls) throws Exception
	{
		return cls.getDeclaredConstructor().newInstance();
	}
}
