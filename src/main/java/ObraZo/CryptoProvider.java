/*
 * Keeps one process-wide default provider in a static field and declares the factory methods for
 * ciphers, hashes, MACs and signatures. setProvider accepts either a provider instance or a class
 * name. installDefault always ends with a DefaultCryptoProvider because createProvider ignores its
 * fips argument.
 */
package ObraZo;

abstract class CryptoProvider {

	private static CryptoProvider defaultProvider = new DefaultCryptoProvider();

	public static Object newInstance(Class cls) throws Exception {
		// Class.newInstance needs an accessible no-argument constructor.
		return cls.newInstance();
	}

	public static void installDefault(boolean fips) {
		setProvider(createProvider(fips));
	}

	public static void setProvider(Object provider) {

		// Arguments of any other type, null included, leave the current provider unchanged.
		if (provider instanceof CryptoProvider) {
			defaultProvider = (CryptoProvider)provider;
		} else

		if (provider instanceof String) {
			String classname = (String)provider;

			// An empty name or the reserved default name selects the built-in provider instead of
			// loading a class.
			if ((classname != null) && (classname.length() != 0)
				 && !BytesUtil.textEquals(classname, "Acme Default Crypto Provider"))
			{
				try {
					defaultProvider = new NamedCryptoProvider(classname);
				}
				catch (Exception ex) {
					// On failure the exception carries code 202 and the previous provider stays in
					// place.
					throw new ProcessingException(ex, 202, "Could not set default crypto provider: " + ProcessingException.messageOf(ex));
				}
			} else {
				defaultProvider = new DefaultCryptoProvider();
			}
		}
	}

	public static CryptoProvider getProvider() {
		return defaultProvider;
	}

	public static CryptoProvider createProvider(boolean fips) {
		return new DefaultCryptoProvider();
	}

	public abstract String getName();

	public abstract CipherEngine newCipher(String name) throws CryptoProviderException;

	public abstract HashEngine newHash(String name) throws CryptoProviderException;

	public abstract MacEngine newMac(String name) throws CryptoProviderException;

	public abstract SignatureEngine newSignature(String name) throws CryptoProviderException;

}
