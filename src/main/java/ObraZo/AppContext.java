package ObraZo;

/**
 * The application an operation runs in, as the engine's context hands it on.
 */
public class AppContext
{
}
