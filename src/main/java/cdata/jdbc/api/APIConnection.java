/*
 * Wraps an already-built AdoConnection as a JDBC connection and overrides the members that hand
 * out statements and metadata. Each statement method first checks the key held in the wrapped
 * connection's "rtk" property, then clears the pristine flag on that same shared connection, and
 * only then asks JdbcObjectFactory for the object. prepareStatement and prepareCall also log the
 * SQL text at level 5, and getMetaData builds a new APIDatabaseMetaData on every call.
 */
package cdata.jdbc.api;

import ObraZo.LicenseManager;
import ObraZo.AdoConnection;
import ObraZo.JdbcObjectFactory;
import ObraZo.BaseConnection;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class APIConnection extends BaseConnection implements java.sql.Connection {

    public APIConnection(AdoConnection connection) {
        super(connection);
    }

    public java.sql.Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws java.sql.SQLException {
        // If this throws, the key check is skipped and pristine keeps its value.
        checkStatementOptions(resultSetType, resultSetConcurrency, resultSetHoldability);
        AdoConnection connection = this.internalConnection;
        LicenseManager.checkRuntimeKey(12, getClass(), connection.getProperty("rtk"), new int[1]);
        connection.pristine = false;
        return JdbcObjectFactory.createStatement(this);
    }

    public java.sql.DatabaseMetaData getMetaData() throws java.sql.SQLException {
        return new APIDatabaseMetaData(this);
    }

    public PreparedStatement prepareStatement(String sql) throws java.sql.SQLException {
        AdoConnection connection = this.internalConnection;
        LicenseManager.checkRuntimeKey(12, getClass(), connection.getProperty("rtk"), new int[1]);
        connection.pristine = false;
        this.internalConnection.log("PrepareStatement: [" + sql + "]", 5);
        return JdbcObjectFactory.createPreparedStatement(sql, this);
    }

    public CallableStatement prepareCall(String sql) throws SQLException {
        AdoConnection connection = this.internalConnection;
        LicenseManager.checkRuntimeKey(12, getClass(), connection.getProperty("rtk"), new int[1]);
        connection.pristine = false;
        this.internalConnection.log("PrepareCall: [" + sql + "]", 5);
        return JdbcObjectFactory.createCallableStatement(sql, this);
    }
}
