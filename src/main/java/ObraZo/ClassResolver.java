package ObraZo;

/**
 * A class resolver that checks an optional class source before the default resolver.
 */
class ClassResolver implements ResolverInterface {
  private BaseResolver baseResolver;
  private ClassLoaderSource classLoader;

  /**
   * Initializes an new instance of the class.
   *
   * @param resolver the default resolver.
   */
  public ClassResolver(BaseResolver resolver) {
    // Without a class source, every lookup goes straight to the default resolver.
    this.baseResolver = resolver;
  }

  /**
   * Initializes an new instance of the class.
   *
   * @param resolver the default resolver.
   * @param loader the class source checked first.
   */
  public ClassResolver(BaseResolver resolver, ClassLoaderSource loader) {
    this.baseResolver = resolver;
    this.classLoader = loader;
  }

  /**
   * Registration hook; this resolver does nothing here.
   */
  public void onRegister(String appname, String schemaName, String xml) throws ProcedureException {}

  /**
   * Resolves a class in the current context
   *
   * @param name
   * @return A resolved class descriptor
   */
  public ResolvedClass resolveClass(String name, int wsType) throws ProcedureException {
    ResolvedClass resolvedClass = null;

    // The class source is tried with the upper-cased name. A miss falls through to the default
    // resolver, which gets the name unchanged.
    if (this.classLoader != null) {
      Class cls = null;

      // Attempt to load the class by its upper-case name.
      cls = this.classLoader.findClass(name.toUpperCase());
      if (cls != null) {
        resolvedClass = new ResolvedClass();
        resolvedClass.cls = cls;
      }

      if (resolvedClass != null)
        return resolvedClass;
    }

    // Use the default resolver.
    return this.baseResolver.resolveClass(name, wsType);
  }
}
