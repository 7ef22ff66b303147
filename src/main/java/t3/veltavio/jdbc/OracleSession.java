/*
 * Runs Oracle session commands. setCatalog changes the current schema with ALTER SESSION SET
 * CURRENT_SCHEMA, escaping the name through the statement builder. getProcedures returns schema
 * names from getSchemas(). The OracleDatabase passed in is kept in a package-visible field.
 */
package t3.veltavio.jdbc;

import java.sql.Connection;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import db.veltavio.SqlException;
import db.veltavio.SqlStatementBuilder;
import t3.veltavio.connman.ConnectionConfig;

class OracleSession extends SqlConnection {
    final OracleDatabase database;

    OracleSession(OracleDatabase database, ConnectionConfig connection, final Connection jdbcConnection,
                  final Supplier<SqlStatementBuilder> statementBuilderSupplier, ValueMapper valueMapper) {
        super(connection, jdbcConnection, statementBuilderSupplier, valueMapper);
        this.database = database;
    }


    @Override
    public void setCatalog(String schemaName) throws SqlException {
        final SqlStatementBuilder ddl = getStatementBuilder();

        executeUpdate(() -> "ALTER SESSION SET CURRENT_SCHEMA = " + ddl.escapeIdentifier(schemaName));
    }

    @Override
    public List<String> getProcedures() {
        return getSchemas().stream().map(it -> it.getName()).collect(Collectors.toList());
    }
}
