/*
 * Instantiates a provider class by name through newInstance; a class that is not a Provider fails
 * the cast.
 */
package ObraZo;

import java.security.Provider;

/**
 * The crypto provider over one java.security.Provider, loaded by its class name.
 */
class NamedCryptoProvider extends DefaultCryptoProvider {

	NamedCryptoProvider(String classname) throws Exception {
		provider = (Provider)newInstance(Class.forName(classname));
	}

	public String getName() {
		return provider.getName();
	}
}
