/*
 * Holds the finished SQL text that SqlBuilder.prepare assembled, with each placeholder replaced by
 * a formatted value, together with the builder it came from.
 */
package t3.veltavio.dialect;

import db.veltavio.SqlExpression;

class InstantiatedQuery implements SqlExpression {

    final StringBuilder sqlBuffer;
    final SqlBuilder query;

    InstantiatedQuery(SqlBuilder query, StringBuilder sqlBuffer) {
        this.query = query;
        this.sqlBuffer = sqlBuffer;
    }

    @Override
    public String toSqlString() {
        return sqlBuffer.toString();
    }

    @Override
    public String toString() {
        // Brackets the SQL text, which keeps leading or trailing spaces visible in logs.
        return "[" + toSqlString() + "]";
    }
}
