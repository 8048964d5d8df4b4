package ObraZo;

/**
 * Switches that change how the engine behaves.
 */
public class ConfigFlags
{
  /** When true, every certificate store format is read as certificates held in memory. */
  public static boolean LEGACY_MODE = false;
}
