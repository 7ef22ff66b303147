/*
 * Runs MySQL session commands. setCatalog switches the database with a USE statement whose name is
 * escaped by the session's statement builder. getProcedures maps the tables from getTables() to
 * their names, keeping that list's order.
 */
package t3.veltavio.jdbc;

import java.sql.Connection;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import db.veltavio.SqlException;
import db.veltavio.SqlStatementBuilder;
import t3.veltavio.connman.ConnectionConfig;

class MySqlSession extends SqlConnection {

    MySqlSession(ConnectionConfig connection, final Connection jdbcConnection,
                 final Supplier<SqlStatementBuilder> statementBuilderSupplier, ValueMapper valueMapper) {
        super(connection, jdbcConnection, statementBuilderSupplier, valueMapper);
    }


    @Override
    public void setCatalog(String catalogName) throws SqlException {
        final SqlStatementBuilder ddl = getStatementBuilder();
        executeUpdate(() -> "USE " + ddl.escapeIdentifier(catalogName) + ";");
    }

    @Override
    public List<String> getProcedures() {
        return getTables().stream().map(it -> it.getName()).collect(Collectors.toList());
    }

}
