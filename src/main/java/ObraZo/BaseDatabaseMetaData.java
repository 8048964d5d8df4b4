/*
 * Answers JDBC tools' questions about the driver from fixed values and from the wrapped
 * BaseConnection. Each method does one of three things. supports* questions return a constant
 * false, or true only for the single setting the driver has. A few getters read the connection or
 * give fixed strings. Everything else throws the SQLException that BaseConnection.unsupported
 * builds, through no(). Subclasses supply the product name and version, which getDriverName and
 * the version-number getters build on.
 */
package ObraZo;

import java.sql.*;

/**
 * The parts of java.sql.DatabaseMetaData every driver shares, answered from the connection. The
 * driver runs no SQL of its own here, so it supports none of the optional SQL features; names are
 * read as the engine's SQL tokenizer (SqlParser) reads them, quoted with `. Result sets are
 * forward-only and read-only, without transactions. What has no meaning here is not supported.
 */
public abstract class BaseDatabaseMetaData implements DatabaseMetaData {

    /**
     * The JDBC connection this metadata describes; getConnection hands it back, and the URL and
     * user name come from its internalConnection.
     */
    protected BaseConnection connection;

    public BaseDatabaseMetaData(BaseConnection connection) {
        this.connection = connection;
    }

    /**
     * Shared by every unsupported method, so they all throw whatever SQLException
     * BaseConnection.unsupported builds.
     */
    private static SQLException no() {
        return BaseConnection.unsupported();
    }

    /**
     * unwrap succeeds exactly when isWrapperFor returns true, handing back this object itself; any
     * other interface throws.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException { if (iface.isInstance(this)) return iface.cast(this); throw no(); }
    /**
     * Any interface this class implements, DatabaseMetaData and Wrapper included, gives true.
     */
    public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
    public boolean allProceduresAreCallable() throws SQLException { throw no(); }
    public boolean allTablesAreSelectable() throws SQLException { throw no(); }
    /**
     * Read from the internal connection on each call rather than kept here.
     */
    public String getURL() { return connection.internalConnection.url; }
    /**
     * Read on each call, so a User set later on the internal connection shows up here.
     */
    public String getUserName() { return connection.internalConnection.getProperty("User"); }
    /**
     * Whatever the connection answers, including any SQLException it throws.
     */
    public boolean isReadOnly() throws SQLException { return connection.isReadOnly(); }
    /**
     * The sort order of nulls is not stated, so all four questions throw instead of answering.
     */
    public boolean nullsAreSortedHigh() throws SQLException { throw no(); }
    public boolean nullsAreSortedLow() throws SQLException { throw no(); }
    public boolean nullsAreSortedAtStart() throws SQLException { throw no(); }
    public boolean nullsAreSortedAtEnd() throws SQLException { throw no(); }
    /**
     * Driver name and product name are the same string, both from the subclass's
     * getDatabaseProductName.
     */
    public String getDriverName() throws SQLException { return getDatabaseProductName(); }
    public boolean usesLocalFiles() throws SQLException { throw no(); }
    public boolean usesLocalFilePerTable() throws SQLException { throw no(); }
    /**
     * false tells callers that unquoted mixed-case names are not treated as case sensitive, while
     * the stores* questions below throw, leaving storage case unanswered.
     */
    public boolean supportsMixedCaseIdentifiers() { return false; }
    public boolean storesUpperCaseIdentifiers() throws SQLException { throw no(); }
    public boolean storesLowerCaseIdentifiers() throws SQLException { throw no(); }
    public boolean storesMixedCaseIdentifiers() throws SQLException { throw no(); }
    /**
     * The same answer holds for names quoted with the backquote from getIdentifierQuoteString.
     */
    public boolean supportsMixedCaseQuotedIdentifiers() { return false; }
    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { throw no(); }
    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { throw no(); }
    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { throw no(); }
    /**
     * Tools wrap names that need quoting in this character, e.g. a name with a space goes between
     * two backquotes.
     */
    public String getIdentifierQuoteString() { return "`"; }
    /**
     * Keyword and function lists throw rather than return an empty list, so callers must catch the
     * exception.
     */
    public String getSQLKeywords() throws SQLException { throw no(); }
    public String getNumericFunctions() throws SQLException { throw no(); }
    public String getStringFunctions() throws SQLException { throw no(); }
    public String getSystemFunctions() throws SQLException { throw no(); }
    public String getTimeDateFunctions() throws SQLException { throw no(); }
    public String getSearchStringEscape() throws SQLException { throw no(); }
    /**
     * Characters beyond letters, digits and underscore that unquoted names may contain.
     */
    public String getExtraNameCharacters() { return "$%@"; }
    /**
     * From here the supports* answers are a constant false and never throw, unlike the questions
     * that ask for a value.
     */
    public boolean supportsAlterTableWithAddColumn() { return false; }
    public boolean supportsAlterTableWithDropColumn() { return false; }
    public boolean supportsColumnAliasing() { return false; }
    /**
     * Answered by an exception, not false, like the other questions that ask for a fact rather
     * than a feature.
     */
    public boolean nullPlusNonNullIsNull() throws SQLException { throw no(); }
    public boolean supportsConvert() { return false; }
    /**
     * Every type pair gives false, matching the no-argument form.
     */
    public boolean supportsConvert(int fromType, int toType) { return false; }
    public boolean supportsTableCorrelationNames() { return false; }
    public boolean supportsDifferentTableCorrelationNames() { return false; }
    public boolean supportsExpressionsInOrderBy() { return false; }
    public boolean supportsOrderByUnrelated() { return false; }
    public boolean supportsGroupBy() { return false; }
    public boolean supportsGroupByUnrelated() { return false; }
    public boolean supportsGroupByBeyondSelect() { return false; }
    public boolean supportsLikeEscapeClause() { return false; }
    /**
     * Multiple result sets and transactions are reported absent, in line with supportsTransactions
     * below.
     */
    public boolean supportsMultipleResultSets() { return false; }
    public boolean supportsMultipleTransactions() { return false; }
    public boolean supportsNonNullableColumns() { return false; }
    public boolean supportsMinimumSQLGrammar() { return false; }
    public boolean supportsCoreSQLGrammar() { return false; }
    public boolean supportsExtendedSQLGrammar() { return false; }
    public boolean supportsANSI92EntryLevelSQL() { return false; }
    public boolean supportsANSI92IntermediateSQL() { return false; }
    public boolean supportsANSI92FullSQL() { return false; }
    public boolean supportsIntegrityEnhancementFacility() { return false; }
    /**
     * Joins of every kind are reported unsupported.
     */
    public boolean supportsOuterJoins() { return false; }
    public boolean supportsFullOuterJoins() { return false; }
    public boolean supportsLimitedOuterJoins() { return false; }
    /**
     * Terms for schema, procedure and catalog have no value here and throw.
     */
    public String getSchemaTerm() throws SQLException { throw no(); }
    public String getProcedureTerm() throws SQLException { throw no(); }
    public String getCatalogTerm() throws SQLException { throw no(); }
    public boolean isCatalogAtStart() throws SQLException { throw no(); }
    public String getCatalogSeparator() throws SQLException { throw no(); }
    /**
     * Names cannot be qualified by schema or catalog in any kind of statement.
     */
    public boolean supportsSchemasInDataManipulation() { return false; }
    public boolean supportsSchemasInProcedureCalls() { return false; }
    public boolean supportsSchemasInTableDefinitions() { return false; }
    public boolean supportsSchemasInIndexDefinitions() { return false; }
    public boolean supportsSchemasInPrivilegeDefinitions() { return false; }
    public boolean supportsCatalogsInDataManipulation() { return false; }
    public boolean supportsCatalogsInProcedureCalls() { return false; }
    public boolean supportsCatalogsInTableDefinitions() { return false; }
    public boolean supportsCatalogsInIndexDefinitions() { return false; }
    public boolean supportsCatalogsInPrivilegeDefinitions() { return false; }
    /**
     * No cursors, updates or subqueries are advertised; the cursor answers across commit and
     * rollback follow from having no transactions.
     */
    public boolean supportsPositionedDelete() { return false; }
    public boolean supportsPositionedUpdate() { return false; }
    public boolean supportsSelectForUpdate() { return false; }
    public boolean supportsStoredProcedures() { return false; }
    public boolean supportsSubqueriesInComparisons() { return false; }
    public boolean supportsSubqueriesInExists() { return false; }
    public boolean supportsSubqueriesInIns() { return false; }
    public boolean supportsSubqueriesInQuantifieds() { return false; }
    public boolean supportsCorrelatedSubqueries() { return false; }
    public boolean supportsUnion() { return false; }
    public boolean supportsUnionAll() { return false; }
    public boolean supportsOpenCursorsAcrossCommit() { return false; }
    public boolean supportsOpenCursorsAcrossRollback() { return false; }
    public boolean supportsOpenStatementsAcrossCommit() { return false; }
    public boolean supportsOpenStatementsAcrossRollback() { return false; }
    /**
     * No size limit is reported: each throws rather than returning 0, which JDBC reads as no limit
     * or unknown.
     */
    public int getMaxBinaryLiteralLength() throws SQLException { throw no(); }
    public int getMaxCharLiteralLength() throws SQLException { throw no(); }
    public int getMaxColumnNameLength() throws SQLException { throw no(); }
    public int getMaxColumnsInGroupBy() throws SQLException { throw no(); }
    public int getMaxColumnsInIndex() throws SQLException { throw no(); }
    public int getMaxColumnsInOrderBy() throws SQLException { throw no(); }
    public int getMaxColumnsInSelect() throws SQLException { throw no(); }
    public int getMaxColumnsInTable() throws SQLException { throw no(); }
    public int getMaxConnections() throws SQLException { throw no(); }
    public int getMaxCursorNameLength() throws SQLException { throw no(); }
    public int getMaxIndexLength() throws SQLException { throw no(); }
    public int getMaxSchemaNameLength() throws SQLException { throw no(); }
    public int getMaxProcedureNameLength() throws SQLException { throw no(); }
    public int getMaxCatalogNameLength() throws SQLException { throw no(); }
    public int getMaxRowSize() throws SQLException { throw no(); }
    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { throw no(); }
    public int getMaxStatementLength() throws SQLException { throw no(); }
    public int getMaxStatements() throws SQLException { throw no(); }
    public int getMaxTableNameLength() throws SQLException { throw no(); }
    public int getMaxTablesInSelect() throws SQLException { throw no(); }
    public int getMaxUserNameLength() throws SQLException { throw no(); }
    /**
     * TRANSACTION_NONE is both the default and the only level supported, so e.g.
     * TRANSACTION_READ_COMMITTED (2) gives false.
     */
    public int getDefaultTransactionIsolation() { return Connection.TRANSACTION_NONE; }
    /**
     * Consistent with getDefaultTransactionIsolation above.
     */
    public boolean supportsTransactions() { return false; }
    public boolean supportsTransactionIsolationLevel(int level) { return level == Connection.TRANSACTION_NONE; }
    public boolean supportsDataDefinitionAndDataManipulationTransactions() { return false; }
    public boolean supportsDataManipulationTransactionsOnly() { return false; }
    /**
     * With no transactions these two facts have no answer and throw.
     */
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException { throw no(); }
    public boolean dataDefinitionIgnoredInTransactions() throws SQLException { throw no(); }
    /**
     * Every method that would return a ResultSet throws, getTables and getColumns included, so a
     * tool cannot browse tables through this class.
     */
    public ResultSet getProcedures(String s1, String s2, String s3) throws SQLException { throw no(); }
    public ResultSet getProcedureColumns(String s1, String s2, String s3, String s4) throws SQLException { throw no(); }
    public ResultSet getTables(String s1, String s2, String s3, String[] sa1) throws SQLException { throw no(); }
    public ResultSet getSchemas() throws SQLException { throw no(); }
    public ResultSet getCatalogs() throws SQLException { throw no(); }
    public ResultSet getTableTypes() throws SQLException { throw no(); }
    public ResultSet getColumns(String s1, String s2, String s3, String s4) throws SQLException { throw no(); }
    public ResultSet getColumnPrivileges(String s1, String s2, String s3, String s4) throws SQLException { throw no(); }
    public ResultSet getTablePrivileges(String s1, String s2, String s3) throws SQLException { throw no(); }
    public ResultSet getBestRowIdentifier(String s1, String s2, String s3, int i1, boolean b1) throws SQLException { throw no(); }
    public ResultSet getVersionColumns(String s1, String s2, String s3) throws SQLException { throw no(); }
    public ResultSet getPrimaryKeys(String s1, String s2, String s3) throws SQLException { throw no(); }
    public ResultSet getImportedKeys(String s1, String s2, String s3) throws SQLException { throw no(); }
    public ResultSet getExportedKeys(String s1, String s2, String s3) throws SQLException { throw no(); }
    public ResultSet getCrossReference(String s1, String s2, String s3, String s4, String s5, String s6) throws SQLException { throw no(); }
    /**
     * getTypeInfo throws too, so a tool cannot learn the column types from metadata.
     */
    public ResultSet getTypeInfo() throws SQLException { throw no(); }
    public ResultSet getIndexInfo(String s1, String s2, String s3, boolean b1, boolean b2) throws SQLException { throw no(); }
    /**
     * Only forward-only result sets; a scrollable type gives false.
     */
    public boolean supportsResultSetType(int type) { return type == ResultSet.TYPE_FORWARD_ONLY; }
    /**
     * Both parts must match: TYPE_FORWARD_ONLY with CONCUR_UPDATABLE still gives false.
     */
    public boolean supportsResultSetConcurrency(int type, int concurrency) { return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY; }
    /**
     * Visibility and detection of changes are unanswered for any result set type and throw.
     */
    public boolean ownUpdatesAreVisible(int i1) throws SQLException { throw no(); }
    public boolean ownDeletesAreVisible(int i1) throws SQLException { throw no(); }
    public boolean ownInsertsAreVisible(int i1) throws SQLException { throw no(); }
    public boolean othersUpdatesAreVisible(int i1) throws SQLException { throw no(); }
    public boolean othersDeletesAreVisible(int i1) throws SQLException { throw no(); }
    public boolean othersInsertsAreVisible(int i1) throws SQLException { throw no(); }
    public boolean updatesAreDetected(int i1) throws SQLException { throw no(); }
    public boolean deletesAreDetected(int i1) throws SQLException { throw no(); }
    public boolean insertsAreDetected(int i1) throws SQLException { throw no(); }
    /**
     * Batches are not offered.
     */
    public boolean supportsBatchUpdates() { return false; }
    public ResultSet getUDTs(String s1, String s2, String s3, int[] ia1) throws SQLException { throw no(); }
    /**
     * Returns the connection given to the constructor, unchanged.
     */
    public Connection getConnection() { return connection; }
    /**
     * Savepoints, named parameters, several open results and generated keys are all reported
     * absent.
     */
    public boolean supportsSavepoints() { return false; }
    public boolean supportsNamedParameters() { return false; }
    public boolean supportsMultipleOpenResults() { return false; }
    public boolean supportsGetGeneratedKeys() { return false; }
    public ResultSet getSuperTypes(String s1, String s2, String s3) throws SQLException { throw no(); }
    public ResultSet getSuperTables(String s1, String s2, String s3) throws SQLException { throw no(); }
    public ResultSet getAttributes(String s1, String s2, String s3, String s4) throws SQLException { throw no(); }
    /**
     * Agrees with getResultSetHoldability: only the one value BaseConnection.HOLDABILITY is
     * supported.
     */
    public boolean supportsResultSetHoldability(int holdability) { return holdability == BaseConnection.HOLDABILITY; }
    public int getResultSetHoldability() { return BaseConnection.HOLDABILITY; }
    /**
     * Takes the text before the first dot of the product version: "3.1.2" gives 3; a text that is
     * not a number throws NumberFormatException.
     */
    public int getDatabaseMajorVersion() throws SQLException { return Integer.parseInt(getDatabaseProductVersion().split("\\.")[0]); }
    /**
     * The text after the first dot: "3.1.2" gives 1; a version without a dot throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getDatabaseMinorVersion() throws SQLException { return Integer.parseInt(getDatabaseProductVersion().split("\\.")[1]); }
    /**
     * JDBC version and SQLSTATE type are not stated and throw.
     */
    public int getJDBCMajorVersion() throws SQLException { throw no(); }
    public int getJDBCMinorVersion() throws SQLException { throw no(); }
    public int getSQLStateType() throws SQLException { throw no(); }
    /**
     * Locator behaviour has no answer and throws.
     */
    public boolean locatorsUpdateCopy() throws SQLException { throw no(); }
    /**
     * Statement pooling and call-syntax functions are reported absent.
     */
    public boolean supportsStatementPooling() { return false; }
    public RowIdLifetime getRowIdLifetime() throws SQLException { throw no(); }
    /**
     * Also throws, like the no-argument getSchemas.
     */
    public ResultSet getSchemas(String s1, String s2) throws SQLException { throw no(); }
    public boolean supportsStoredFunctionsUsingCallSyntax() { return false; }
    /**
     * Auto-commit failure behaviour is unanswered and throws.
     */
    public boolean autoCommitFailureClosesAllResultSets() throws SQLException { throw no(); }
    public ResultSet getClientInfoProperties() throws SQLException { throw no(); }
    /**
     * Function and pseudo-column listings throw like the other ResultSet methods.
     */
    public ResultSet getFunctions(String s1, String s2, String s3) throws SQLException { throw no(); }
    public ResultSet getFunctionColumns(String s1, String s2, String s3, String s4) throws SQLException { throw no(); }
    public ResultSet getPseudoColumns(String s1, String s2, String s3, String s4) throws SQLException { throw no(); }
    /**
     * false: no generated keys are returned, consistent with supportsGetGeneratedKeys.
     */
    public boolean generatedKeyAlwaysReturned() { return false; }
}
