/*
 * Supplies fixed product and driver identification strings and numbers, leaving the remaining
 * metadata to BaseDatabaseMetaData for the given connection.
 */
package cdata.jdbc.api;

import ObraZo.BaseDatabaseMetaData;
import ObraZo.BaseConnection;

public class APIDatabaseMetaData extends BaseDatabaseMetaData implements java.sql.DatabaseMetaData {

    public APIDatabaseMetaData(BaseConnection connection) {
        super(connection);
    }

	@Override
	public String getDatabaseProductName() throws java.sql.SQLException {
        return "Acme JDBC Driver for APIs 2015";
    }

	@Override
	public String getDatabaseProductVersion() throws java.sql.SQLException {
        return "15.0.5815";
    }

	@Override
	public int getDriverMajorVersion() {
        return 15;
    }

	@Override
	public int getDriverMinorVersion() {
        return 0;
    }

	@Override
	public String getDriverVersion() throws java.sql.SQLException {
        // Matches the two int methods above: major 15 and minor 0 give "15.0".
        return "15.0";
    }
}
