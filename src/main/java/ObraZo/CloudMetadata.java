/*
 * Fetches the instance id with one HTTP GET on a fixed metadata path under the configured base,
 * and turns every failure into the empty result.
 */
package ObraZo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the cloud instance-metadata service about the machine this runs on. The system property
 * api.instanceMetadata gives the service's address (such as http://127.0.0.1:8766/); without it
 * nothing is asked.
 */
public class CloudMetadata
{
	public static final String ADDRESS_PROPERTY = "api.instanceMetadata";

	/**
	 * The id of this instance, or "" when no service is set or it does not answer.
	 */
	public static String getInstanceId()
	{
		String address = System.getProperty(ADDRESS_PROPERTY);
		if (address == null || address.length() == 0)
			return "";
		try {
			// Adds a trailing slash so the relative path is appended cleanly to a bare base
			// address.
			if (!address.endsWith("/"))
				address += "/";
			HttpURLConnection conn = (HttpURLConnection) new URL(address + "latest/meta-data/instance-id").openConnection();
			// Connecting and reading each wait at most two seconds before failing into the empty
			// result.
			conn.setConnectTimeout(2000);
			conn.setReadTimeout(2000);
			if (conn.getResponseCode() != 200)
				return "";
			InputStream in = conn.getInputStream();
			String id = new String(in.readAllBytes(), "UTF-8").trim();
			in.close();
			return id;
		} catch (Exception e) {
			return "";
		}
	}
}
