package t3.utils.dataset.source;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.commons.lang3.Validate;

import db.veltavio.ExportSettings;
import db.veltavio.SelectStatement;
import db.veltavio.SqlConnection;

import db.veltavio.SqlStatementBuilder;
import db.veltavio.TableMetadataUtils;
import t3.veltavio.connman.ConnectionConfig;
import app.veltavio.schema.SqlSchema;
import app.veltavio.schema.TableDefinition;
import app.veltavio.schema.TypedFieldDescriptor;
import app.utils.connman.ConnectionException;
import app.utils.connman.ConnectionHandle;
import app.utils.document.DottedPathConverter;
import app.utils.document.InvalidFieldNamesException;
import t3.utils.jobs.JobException;

/**
 * A document source filled by executing a query.
 * This generic query is wrapped into a standard SELECT clause.
 *
 */
public class SqlQueryDocumentSource implements DataSource {
   private final ConnectionHandle connectionProvider;
   private SqlConnection m_sqlConnection;
   private final String database;
   private final String table;
   private final String query;
   private final List fields;
   private final ExportSettings documentConfig;
   private final int limit;
   db.veltavio.DocumentCursor resultSet;

   /**
    * Basic document source.
    * @param sqlConnection the connection
    * @param database database name
    * @param table table name
    * @param query select query expression
    * @param fields fields to query
    * @param documentConfig document config
    */
   public SqlQueryDocumentSource(SqlConnection sqlConnection, String database, String table, String query, List fields, ExportSettings documentConfig) {
      this(null, sqlConnection, database, table, query, fields, documentConfig, -1);
   }

   /**
    * Basic document source.
    * @param sqlConnection the connection
    * @param database database name
    * @param table table name
    * @param query select query expression
    * @param fields fields to query
    * @param documentConfig document config
    * @param limit number of elements to fetch (-1 for all)
    */
   public SqlQueryDocumentSource(SqlConnection sqlConnection, String database, String table, String query, List fields, ExportSettings documentConfig, int limit) {
      this(null, sqlConnection, database, table, query, fields, documentConfig, limit);
   }

   /**
    * Basic document source, using a connection handle.
    * @param connectionProvider handle to the connection provider
    * @param database database name
    * @param table table name
    * @param query select query expression
    * @param fields fields to query
    * @param documentConfig document config
    */
   public SqlQueryDocumentSource(ConnectionHandle connectionProvider, String database, String table, String query, List fields, ExportSettings documentConfig) {
      this(connectionProvider, null, database, table, query, fields, documentConfig, -1);
   }

   /**
    * Basic document source, using a connection handle.
    * @param connectionProvider handle to the connection provider
    * @param database database name
    * @param table table name
    * @param query select query expression
    * @param fields fields to query
    * @param documentConfig document config
    * @param limit number of elements to fetch (-1 for all)
    */
   public SqlQueryDocumentSource(ConnectionHandle connectionProvider, String database, String table, String query, List fields, ExportSettings documentConfig, int limit) {
      this(connectionProvider, null, database, table, query, fields, documentConfig, limit);
   }

   /**
    * Exactly one of connectionProvider and sqlConnection is non-null. A provider means the
    * connection is acquired in execute and detached in close.
    */
   private SqlQueryDocumentSource(ConnectionHandle connectionProvider, SqlConnection sqlConnection, String database, String table, String query, List fields, ExportSettings documentConfig, int limit) {
      Validate.isTrue(connectionProvider != null ^ sqlConnection != null, "Exactly one of the parameters 'sqlConnectionProvider' and 'sqlConnection' must be non-null (the other must be null)");
      this.connectionProvider = connectionProvider;
      this.m_sqlConnection = sqlConnection;
      this.database = database;
      this.table = table;
      this.query = query;
      this.fields = fields;
      this.documentConfig = documentConfig;
      this.limit = limit;
   }

   /**
    * Query the database.
    * @param setStatusDelegate callback for a status line
    */
   @Override public void setListener(Consumer<String> setStatusDelegate) {
      validateColumns();
      // A connection from the provider is fetched on every call, replacing any earlier one.
      if (connectionProvider != null) try {
         m_sqlConnection = connectionProvider.getConnection();
      } catch (InterruptedException e) {
         throw new JobException(e);
      } catch (ConnectionException connectionException) {
         throw new JobException(connectionException);
      }
      // The table metadata is resolved by name and registered with the builder before the SELECT
      // is built around the query.
      TableDefinition tbl = TableMetadataUtils.findTableByName(m_sqlConnection, database, table, query).getTableRef();
      SqlStatementBuilder stmtBuilder = m_sqlConnection.getStatementBuilder();
      stmtBuilder.createTable(tbl);

      stmtBuilder.setParameter(database, table);
      // Column names come from each field's schema name, while validation uses the field names.
      List columnNames = (List)((List<SqlSchema>) fields).stream().map(SqlSchema::getSchemaName).collect(Collectors.toList());

      setStatusDelegate.accept("Performing SQL query...");
      // A limit of -1 fetches all rows.
      SelectStatement sqlSelectStatement = stmtBuilder.selectWithLimit(query, Collections.emptyList(), columnNames, limit);

      resultSet = new db.veltavio.DocumentCursor(m_sqlConnection.query(sqlSelectStatement, Collections.emptyList()), documentConfig, fields);
   }

   private void validateColumns() throws InvalidFieldNamesException {
      List fieldNames = (List)((List<TypedFieldDescriptor>) fields).stream().map(TypedFieldDescriptor::getFieldName).collect(Collectors.toList());
      DottedPathConverter converter = new DottedPathConverter(documentConfig);
      converter.validateFieldNames(fieldNames);
   }

   @Override public void close() throws Exception {
      if (resultSet != null) resultSet.close();
      // Only provider-acquired connections are detached. A connection passed in directly is left
      // open for its owner.
      if (connectionProvider != null && m_sqlConnection != null)
         connectionProvider.detach();
   }

   @Override public long size() {
      // Only valid after execute.
      if (resultSet != null) return resultSet.getSize();
      else throw new IllegalStateException("Query has not been made yet");
   }

   @Override public String getDisplayString() {
      return String.format("%s.%s @ %s", TableMetadataUtils.joinNames(database, table), query, getConnectionInfo().getDisplayName(true));
   }

   private ConnectionConfig getConnectionInfo() {
      if (connectionProvider != null) return connectionProvider.getManager();
      else return m_sqlConnection.getConnection();
   }

   @Override public DocumentCursor openReader() {
      return new SqlQueryCursor(this);
   }
}
