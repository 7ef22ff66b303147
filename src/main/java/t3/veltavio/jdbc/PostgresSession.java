package t3.veltavio.jdbc;

import java.sql.Connection;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import db.veltavio.SqlException;
import db.veltavio.SqlStatementBuilder;
import t3.veltavio.connman.ConnectionConfig;

/**
 * PostgreSQL session. A connection is bound to one database, so schemas take the place of
 * catalogs: setCatalog sets the search path and the schemas are listed.
 */
class PostgresSession extends SqlConnection {

    PostgresSession(ConnectionConfig connection, final Connection jdbcConnection,
                    final Supplier<SqlStatementBuilder> statementBuilderSupplier, ValueMapper valueMapper) {
        super(connection, jdbcConnection, statementBuilderSupplier, valueMapper);
    }

    @Override
    public void setCatalog(String schemaName) throws SqlException {
        final SqlStatementBuilder ddl = getStatementBuilder();
        // The schema name is spliced into the SQL text, so it is escaped as an identifier.
        executeUpdate(() -> "SET search_path TO " + ddl.escapeIdentifier(schemaName));
    }

    @Override
    public List<String> getProcedures() {
        // Returns the schema names, not procedures, as the class comment describes.
        return getSchemas().stream().map(it -> it.getName()).collect(Collectors.toList());
    }
}
