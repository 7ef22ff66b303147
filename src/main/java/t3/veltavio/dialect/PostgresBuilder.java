package t3.veltavio.dialect;

import db.veltavio.SqlStatementBuilder;

/**
 * Renders a SQL statement that uses "?" as its parameter placeholder.
 */
class PostgresBuilder extends SqlBuilder {

    final SqlStatementBuilder connection;

    public PostgresBuilder(SqlStatementBuilder connection) {
        // Each placeholder is rendered as a single "?" character.
        super(connection, "?");
        this.connection = connection;
    }

}
