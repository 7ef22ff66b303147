package t3.veltavio.dialect;

import db.veltavio.SqlExpression;

/**
 * Statement that sets the client encoding to UTF-8.
 */
class PostgresPreamble implements SqlExpression {
    final PostgresDialect dialect;

    PostgresPreamble(PostgresDialect dialect) {
        this.dialect = dialect;
    }

    /**
     * Sent once before other statements to set the client encoding to UTF-8.
     */
    @Override
    public String toSqlString() {
        return "SET NAMES 'utf8';\n\n";
    }
}
