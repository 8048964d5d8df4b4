/*
 * Serves a fixed set of read-only node and installation attributes under the "_about" section.
 * Each value is computed on demand from license, settings and cloud instance lookups. Filtering
 * builds a fresh provider over the same context, the name list ignores any filter, and writes are
 * discarded.
 */
package ObraZo;

import java.util.Vector;

class AboutMetadataProvider extends MetadataProvider {

	private AppContext config = null;

	public static final String ABOUT_SECTION = "_about";

	public String filter = "*";
	/**
	 * getAttributeNames returns names in this order, and each one needs a matching branch in
	 * getAttribute.
	 */
	Vector attributeNames = new Vector();

	public AboutMetadataProvider(AppContext config) {
		section = ABOUT_SECTION;
		this.config = config;
		attributeNames.add("nodeid");
		attributeNames.add("ec2nodeid");
		attributeNames.add("ec2instanceid");
		attributeNames.add("sno");
		attributeNames.add("approot");
		attributeNames.add("appbin");
		attributeNames.add("env");
	}

	@Override
	public MetadataView withFilter(String filter, boolean eager) {
		// The copy shares the same context, and eager has no effect.
		AboutMetadataProvider provider = new AboutMetadataProvider(config);
		provider.filter = filter;
		return provider;
	}

	@Override
	public String getAttribute(String name, boolean throwErrors) {
		if (name.equalsIgnoreCase("nodeid")) {
			// A null node id is reported as an empty string, and the settings branches below
			// follow the same rule.
			return (LicenseInfo.LIC_GETNODEID() == null) ? "" : LicenseInfo.LIC_GETNODEID();

		} else if (name.equalsIgnoreCase("sno")) {
			return (config.settings.serialNumber == null) ? "" : config.settings.serialNumber;
		} else if (name.equalsIgnoreCase("approot")) {
			return (config.settings.appRoot == null) ? "" : config.settings.appRoot;
		} else if (name.equalsIgnoreCase("appbin")) {
			return (config.settings.appBin == null) ? "" : config.settings.appBin;
		} else if (name.equalsIgnoreCase("env")) {
			return "jdbc";
		} else if (name.equalsIgnoreCase("ec2nodeid")) {
			// The node id is derived from the cloud instance id, and an empty or missing instance
			// id yields an empty string instead of a lookup.
			String ec2InstanceId = CloudMetadata.getInstanceId();
			if (StringUtils.isEmpty(ec2InstanceId))
				return "";
			else
				return LicenseInfo.LIC_GETNODEID(ec2InstanceId);

		} else if (name.equalsIgnoreCase("ec2instanceid")) {
			// Returned as is, without the empty-string substitution the other branches apply.
			return  CloudMetadata.getInstanceId();

		} else  {
			// Unknown names give null whatever throwErrors says.
			return null;
		}
	}

	@Override
	public Vector getAttributeNames(String filter, boolean throwErrors) {

		if (filter == null) filter = "*";
		// The list is the provider's own field, so callers that change it change what later calls
		// see.
		return attributeNames;
	}

	@Override
	public void setAttribute(String name, String value) {
		// no op
	}

}
