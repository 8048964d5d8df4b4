/*
 * Builds JDBC statements as dynamic proxies, each backed by its own handler instance that holds
 * the SQL, the owning connection and a closed flag. invoke answers the identity and lifecycle
 * calls itself and throws SQLFeatureNotSupportedException for all others, so executing any
 * statement fails. Connections are not proxied: createConnection wraps the AdoConnection in an
 * APIConnection.
 */
package ObraZo;

import cdata.jdbc.api.APIConnection;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;

/**
 * Makes the driver's JDBC objects. A statement is bound to its connection and keeps the SQL it
 * was made with (its toString); running SQL is not in this driver, so every other call is not
 * supported.
 */
public class JdbcObjectFactory implements InvocationHandler {

    private final String sql;
    private final Connection connection;
    /**
     * The flag is set by close and reported by isClosed.
     */
    private boolean closed;

    private JdbcObjectFactory(String sql, Connection connection) {
        this.sql = sql;
        this.connection = connection;
    }

    public static APIConnection createConnection(AdoConnection connection) {
        return new APIConnection(connection);
    }

    public static Statement createStatement(Connection connection) {
        // A plain Statement has no SQL, so its toString is the word Statement.
        return (Statement) create(Statement.class, null, connection);
    }

    public static PreparedStatement createPreparedStatement(String sql, Connection connection) {
        return (PreparedStatement) create(PreparedStatement.class, sql, connection);
    }

    public static CallableStatement createCallableStatement(String sql, Connection connection) {
        return (CallableStatement) create(CallableStatement.class, sql, connection);
    }

    private static Object create(Class type, String sql, Connection connection) {
        // Each proxy gets its own handler, so the closed flag belongs to one statement only.
        return Proxy.newProxyInstance(JdbcObjectFactory.class.getClassLoader(), new Class[] { type }, new JdbcObjectFactory(sql, connection));
    }

    public Object invoke(Object statement, Method method, Object[] args) throws Throwable {
        // Dispatch goes by method name alone, so every overload with a given name is handled the
        // same way.
        String name = method.getName();
        if (name.equals("getConnection"))
            return connection;
        if (name.equals("close")) {
            closed = true;
            return null;
        }
        if (name.equals("isClosed"))
            return Boolean.valueOf(closed);
        if (name.equals("toString"))
            return sql == null ? "Statement" : sql;
        // The identity hash agrees with the reference equality below, so proxies work as keys in
        // hash collections.
        if (name.equals("hashCode"))
            return Integer.valueOf(System.identityHashCode(statement));
        // args[0] is compared by reference, so two proxies holding the same SQL are not equal.
        if (name.equals("equals"))
            return Boolean.valueOf(statement == args[0]);
        if (name.equals("isWrapperFor"))
            return Boolean.valueOf(((Class) args[0]).isInstance(statement));
        // unwrap to a type the proxy does not implement falls through to the unsupported error.
        if (name.equals("unwrap") && ((Class) args[0]).isInstance(statement))
            return statement;
        throw new SQLFeatureNotSupportedException(name + " is not supported: this driver runs no SQL.");
    }
}
