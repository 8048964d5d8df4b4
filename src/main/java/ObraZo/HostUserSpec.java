/*
 * Splits a spec of the form user@host/path into its parts and rebuilds two strings from them.
 * address is user@host, or just whichever of the two is non-empty, and fullAddress adds /path when
 * a path exists. Every constructor delegates to parse, which resets all fields first, so an object
 * can be parsed again. Equality and hashing use only address, ignoring case and path.
 */
package ObraZo;

/*
*  Class that encapsulates host names and path information, in the form "user@host/path".
*/
class HostUserSpec
{
    String  address = "";
    String  fullAddress = "";
    String  user = "";
    String  host = "";
    String  path = "";

    //---------------------------------------------------------------------------------------

    HostUserSpec(String hostUserSpec)
    {
        parse(hostUserSpec, "", "");
    }

    HostUserSpec(String hostUserSpec, String defaultHost)
    {
        parse(hostUserSpec, defaultHost, "");
    }

    HostUserSpec(String hostUserSpec, String defaultHost, String defaultPath)
    {
        parse(hostUserSpec, defaultHost, defaultPath);
    }

    //---------------------------------------------------------------------------------------

	public void reset() 
	{
		address = "";
		fullAddress = "";
		user = "";
		host = "";
		path = "";
	}

    public void parse(String hostUserSpec, String defaultHost, String defaultPath)
    {
    	reset();
    	
        // isolate path
        int pathMark = hostUserSpec.indexOf('/');
        // The first '/' starts the path, so "bob@srv/a/b" gives path "a/b" and leaves "bob@srv"
        // for the next step. Without a slash the default path is used. A null spec throws from
        // indexOf.
        if (pathMark >= 0)
        {
            path = hostUserSpec.substring(pathMark + 1);
            user = hostUserSpec.substring(0, pathMark);
        }
        else
        {
            path = defaultPath;
            user = hostUserSpec;
        }

        // isolate host
        int hostMark = user.indexOf('@');
        // Only the text before the path is searched, at its first '@'. "bob@srv" gives user "bob"
        // and host "srv". A lone "srv" becomes the user name, with the default host.
        if (hostMark >= 0)
        {
            host = user.substring(hostMark + 1);
            user = user.substring(0, hostMark);
        }
        else
        {
            host = defaultHost;
        }

        // format address
        if (user.length() == 0)
        {
            address = host;
        }
        else if (host.length() == 0)
        {
            address = user;
        }
        else
        {
            address = user + '@' + host;
        }

        // format full address
        if (path.length() == 0)
        {
            fullAddress = address;
        }
        else
        {
            fullAddress = address + '/' + path;
        }
    }

    //---------------------------------------------------------------------------------------

    // case-insensitive equivalence test for standard comparisons
    @Override
	public boolean equals(Object otherObject)
    {
        // check object type
        if (otherObject instanceof HostUserSpec)
        {
            return address.equalsIgnoreCase(((HostUserSpec)otherObject).address);
        }
        else if (otherObject instanceof String)
        {
            return address.equalsIgnoreCase((String)otherObject);
        }
        // default case
        else
        {
            return false;
        }
    }

    @Override
	public int hashCode()
    {
        // Lower-casing matches the case-insensitive address comparison in equals, so equal specs
        // get equal hashes.
        return address.toLowerCase().hashCode();
    }

    //---------------------------------------------------------------------------------------
}
