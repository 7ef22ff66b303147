/*
 * Wraps one JDBC connection and adapts it to the db.veltavio.SqlConnection interface, covering
 * metadata lookups (table types, catalogs, schemas, tables), statement execution, queries and
 * transaction control. Database metadata is read once in the constructor; if that fails the field
 * stays null, and the type, catalog, schema and table-listing methods return empty results. SQL
 * text comes from SqlExpression.toSqlString with one trailing semicolon removed and runs on a new
 * Statement. Query results stream through ResultSetIterator, and mapRow turns their cells into
 * Rows with the shared ValueMapper. Closing the connection then runs the registered close actions
 * in insertion order.
 */
package t3.veltavio.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeoutException;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.pmw.tinylog.Logger;

import db.veltavio.ResultCursor;
import db.veltavio.SelectStatement;
import db.veltavio.SqlException;
import db.veltavio.SqlExpression;
import db.veltavio.SqlStatement;
import db.veltavio.SqlStatementBuilder;
import t3.veltavio.connman.ConnectionConfig;
import app.veltavio.schema.Column;
import app.veltavio.schema.Row;
import app.veltavio.schema.SqlType;
import app.veltavio.schema.TypedValue;
import app.utils.ThrowingRunnable;

/**
 * Base implementation of SQL-related interface for a JDBC interface.
 */
abstract class SqlConnection implements db.veltavio.SqlConnection {
    
    private final ConnectionConfig connectionInfo;
    /**
     * Actions added through addCloseAction or withConfig, run in insertion order after the JDBC
     * connection is closed.
     */
    private final List closeActions = new ArrayList();
    private final Connection connection;
    final DatabaseMetaData metaData;
    /**
     * Shared by getTypes and mapRow to turn raw JDBC cells into TypedValues of a requested
     * SqlType.
     */
    private final ValueMapper converter;
    /**
     * Returns a statement builder each time getStatementBuilder is called; whether it is a new one
     * depends on the supplier.
     */
    private final Supplier statementBuilderSupplier;
    
    protected SqlConnection(ConnectionConfig info, Connection connection, Supplier supplier, ValueMapper converter) {
        connectionInfo = Objects.requireNonNull(info, "SQL Connection Info");
        this.statementBuilderSupplier = Objects.requireNonNull(supplier, "SQL statement builder supplier");
        this.connection = Objects.requireNonNull(connection, "JDBC Connection");
        this.converter = Objects.requireNonNull(converter, "SQL JDBC converter");
        // Metadata is fetched before the field is assigned, so a failure leaves a null field
        // instead of failing construction.
        DatabaseMetaData dbMetaData;
        try {
            dbMetaData = connection.getMetaData();
            Logger.info("Connected to {0} {1}  (v{2}.{3})", dbMetaData.getDatabaseProductName(), dbMetaData.getDatabaseProductVersion(), dbMetaData.getDatabaseMajorVersion(), dbMetaData.getDatabaseMinorVersion());
        } catch (SQLException ex) {
            Logger.error(ex, "Failed to get database metadata from connection");
            // A null value here is the signal the metadata methods check before returning empty
            // results.
            dbMetaData = null;
        }
        this.metaData = dbMetaData;
    }
    
    @Override
    public ConnectionConfig getConnection() {
        return connectionInfo;
    }
    
    @Override
    public SqlStatementBuilder getStatementBuilder() {
        // The supplier is untyped, so its result is cast, and a supplier of another type fails
        // here with ClassCastException.
        return (SqlStatementBuilder) statementBuilderSupplier.get();
    }
    
    @Override
    public Set getTypes() {
        if (this.metaData == null) {
            return Collections.emptySet();
        }
        try {
            try (Stream<Cell[]> stream = new ResultSetIterator(metaData.getTableTypes()).stream()) {
                // Takes the first column of each getTableTypes row, converts it as TEXT and keeps
                // its string form. Collecting into a set merges duplicate type names.
                return stream.map((row) -> row[0])
                        .map((cell) -> (TypedValue) cell.convertWith(SqlType.TEXT, converter::map))
                        .map(TypedValue::getValue)
                        .map(Object::toString)
                        .collect(Collectors.toSet());
            }
        } catch (SQLException ex) {
            Logger.error(ex, "Unable to get table types");
            throw new SqlException("Unable to get table types: " + ex.getMessage(), ex);
        }
    }
    
    @Override
    public List<db.veltavio.Named> getTables() {
        if (this.metaData == null) {
            return Collections.emptyList();
        }
        // Builds one Catalog per row of getCatalogs, named by the row's first column, and closes
        // the ResultSet afterwards.
        try (ResultSet catalogs = metaData.getCatalogs()) {
            return readRows(catalogs).stream()
                    .map((row) -> {                        
                        return new Catalog(this, row.get(0));
                    })
                    .collect(Collectors.toList());
        } catch (SQLException ex) {
            Logger.error(ex, "Unable to get catalogs");
            throw new SqlException("Unable to get catalogs: " + ex.getMessage(), ex);
        }
    }
    
    @Override
    public List<db.veltavio.Labeled> getSchemas() {
        if (this.metaData == null) {
            return Collections.emptyList();
        }
        // Builds one SchemaInfo per row of getSchemas, using the first column only, and closes the
        // ResultSet afterwards.
        try (ResultSet schemas = metaData.getSchemas()) {
            return readRows(schemas).stream()
                    .map((row) -> {
                        return new SchemaInfo(this, row.get(0));
                    })
                    .collect(Collectors.toList());
        } catch (SQLException ex) {
            Logger.error(ex, "Unable to get schemas");
            throw new SqlException("Unable to get schemas: " + ex.getMessage(), ex);
        }        
    }
    
        
    /**
     * Reads every remaining row eagerly and stores each column as a string. JDBC columns are
     * 1-based, so the loop runs from 1 to columnCount inclusive. An empty result set gives an
     * empty list.
     */
    private static List<List<String>> readRows(ResultSet resultSet) throws SQLException {
        int columnCount = resultSet.getMetaData().getColumnCount();
        List<List<String>> rows = new ArrayList<>();
        while(resultSet.next()) {
            List<String> row = new ArrayList<>();
            for (int i = 1; i <= columnCount; i++) {
                row.add(resultSet.getString(i));
            }
            rows.add(row);
        }
        return rows;
    }

    @Override
    public List listAllTables() {
        if (this.metaData == null) {
            return Collections.emptyList();
        }
        // The inherited default is used only while metadata is available.
        return db.veltavio.SqlConnection.super.listAllTables();
    }

    @Override
    public DatabaseMetaData getMetaData() {
        return metaData;
    }
    
    @Override
    public List listTablesRaw(String catalog, String schemaPattern, String tablePattern, String[] types, long timeout) throws TimeoutException {
        try {
            try (Stream stream = new ResultSetIterator(metaData.getTables(catalog, schemaPattern, tablePattern, types)).stream()) {
                Iterator iterator = stream.iterator();
                List tables = new ArrayList();
                // The clock starts after getTables has returned, so the time spent running the
                // metadata query itself is not counted.
                long start = System.currentTimeMillis();
                while (iterator.hasNext()) {
                    // A negative timeout turns the check off. The check runs before each row: with
                    // a timeout of 500, a row reached 600 ms after the start throws, and the rows
                    // gathered so far are dropped.
                    if (timeout >= 0 && System.currentTimeMillis() - start > timeout) {
                        throw new TimeoutException();
                    }
                    Cell[] cells = (Cell[]) iterator.next();
                    tables.add(new TableInfo(this, cells));
                }
                return tables;
            }
        } catch (SQLException ex) {
            Logger.error(ex, "Unable to get tables");
            throw new SqlException("Unable to get tables: " + ex.getMessage(), ex);
        }
    }
        
    @Override
    public void setAutoCommit(boolean autoCommit) {
        try {
            connection.setAutoCommit(autoCommit);
        } catch (SQLException ex) {
            throw new SqlException("Set autocommit", String.valueOf(autoCommit), ex);
        }
    }
    
    @Override
    public void rollback() {
        try {
            connection.rollback();
        } catch (SQLException ex) {
            throw new SqlException("Rollback", "", ex);
        }
    }
    
    @Override
    public void commit() {
        try {
            connection.commit();
        } catch (SQLException ex) {
            throw new SqlException("Commit", "", ex);
        }
    }
    
    /**
     * Move current context to another database.
     * @param database Database name 
     */
    @Override
    public void setCatalog(String database) {
        try {
            connection.setCatalog(database);
        } catch (SQLException ex) {
            throw new SqlException("SetDatabase", "", ex);
        }
    }
    
    @Override
    public void execute(SqlStatement statement, List params) {
        // Prepares the statement with the given parameters and runs it as a plain update. The byte
        // count that executeUpdate returns is dropped.
        executeUpdate(statement.prepare(params));
    }
    
    @Override
    public ResultCursor query(SelectStatement select, List params) throws SqlException {
        ResultSetIterator iterator = executeQuery(select.prepare(params));
        List columns = new ArrayList();
        List columnNames;
        try {
            // Column names are read from the result before any row is consumed, so every returned
            // record uses the same column list.
            columnNames = iterator.getColumnNames();
        } catch (SQLException ex) {
            throw new SqlException("Failed to get column names", ex);
        }
        for (String name : (List<String>) columnNames) {
            // Each result column's type is taken from the select's table by matching the column
            // name, not from the JDBC result metadata.
            columns.add(new ColumnInfo(name, ((Column) select.getTable().findColumn(name).get()).getType()));
        }
        // The RecordIterator receives select::getColumn, so mapRow resolves cell i through the
        // select's i-th column.
        return new RecordIterator(this, iterator, columns, (Function<Integer,Column>) select::getColumn);
    }
    
    @Override
    public final int executeUpdate(SqlExpression expression) {
        int count = 0;
        try (Statement statement = connection.createStatement()) {
            String sql = trimSemicolon(expression.toSqlString());
            statement.execute(sql);
            // The returned count is the length of the trimmed SQL text in bytes under the platform
            // default charset, not a count of affected rows. For example, "DELETE FROM t;" is
            // trimmed to "DELETE FROM t", which gives 13.
            count += sql.getBytes().length;
        } catch (SQLException ex) {
            throw new SqlException("SQL statement", expression.toSqlString(), ex);
        }     
        return count;
    }

    @Override
    public final int executeBatch(List expressions) {
        // All expressions go into one Statement batch and are sent in a single executeBatch call.
        int count = 0;
        try (Statement statement = connection.createStatement()) {
            int bytes = 0;
            for (SqlExpression expression : (List<SqlExpression>) expressions) {
                String sql = trimSemicolon(expression.toSqlString());
                statement.addBatch(sql);
                bytes += sql.getBytes().length;
            }
            statement.executeBatch();
            // The byte total is added only after the batch has run, so a failing batch returns
            // nothing and throws. An empty list gives 0.
            count += bytes;
        } catch (SQLException ex) {
            // The error message gives only the number of statements, not their SQL text.
            throw new SqlException("SQL statement batch", "(" + expressions.size() + " statements)", ex);
        }
        return count;
    }
    
    /**
     * Strips surrounding whitespace and then at most one trailing semicolon: "SELECT 1; " becomes
     * "SELECT 1", and "a;;" becomes "a;".
     */
    private String trimSemicolon(String sql) {
        String trimmed = sql.trim();
        if (trimmed.endsWith(";")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed;
    }
    
    /**
     * On success the Statement is handed to the ResultSetIterator along with its result set. On
     * any failure it is closed here, and the error is wrapped in a SqlException.
     */
    private final ResultSetIterator executeQuery(SqlExpression expression) throws SqlException {
        Statement statement = null;
        try {            
            statement = connection.createStatement();
            return new ResultSetIterator(statement, statement.executeQuery(trimSemicolon(expression.toSqlString())));
        } catch (Exception e) {
            if (statement != null) {
                try {
                    // A failure while closing is only logged, so the original query error is still
                    // the one reported.
                    statement.close();
                } catch (SQLException ex) {
                    Logger.warn(ex);
                }
            }
            throw new SqlException("SQL query", expression.toSqlString(), e);
        }
    }
        
    /**
     * Returns this so that several close actions can be added in a chain.
     */
    public SqlConnection addCloseAction(ThrowingRunnable action) {
        closeActions.add(action);
        return this;
    }
    
    @Override
    public final void close() throws Exception {
        // The JDBC connection is closed first and the close actions run afterwards. If an action
        // throws, the actions after it do not run and the exception propagates.
        connection.close();
        for (ThrowingRunnable action : (List<ThrowingRunnable>) closeActions) {
            action.run();
        }
    }
    
    @Override
    public boolean isClosed() {
        try {
            // If the status check itself fails, the connection is reported as closed.
            return connection.isClosed();
        } catch (SQLException ex) {
            Logger.warn(ex);
            return true;
        }
    }
    
    /**
     * Builds a Row over the given columns and fills one value per cell. Cell i is converted with
     * the type of the column that the function returns for index i, and stored under that column's
     * name.
     */
    final Row mapRow(List columns, Cell[] cells, Function<Integer, Column> function) {
        Row row = new Row(columns);
        for (int i = 0; i < cells.length; i++) {
            Column column = function.apply(i);
            row.setValue(column.getName(), (TypedValue) cells[i].convertWith(column.getType(), converter::map));
        }
        return row;
    }
    
    @Override
    public String toString() {
        // Formats as "SqlConnection <config id>/<JDBC connection>".
        return String.format("SqlConnection %s/%s", connectionInfo.getId(), connection);
    }

    @Override
    public db.veltavio.SqlConnection withConfig(ThrowingRunnable configurator) {
        // The configurator is not run now: it is queued as a close action and runs only when close
        // is called.
        return addCloseAction(configurator);
    }

}
