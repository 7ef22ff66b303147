package app.veltavio.schema;

import db.veltavio.SqlFormat;
import db.veltavio.ValueProvider;

/**
 * Picks the dialect of a SqlFormat and gives the native type of one SqlType in it.
 */
final class NativeTypeByFormatVisitor implements ValueProvider {
    private final SqlType type;
    private final SqlFormat sqlFormat;

    NativeTypeByFormatVisitor(SqlType type, SqlFormat sqlFormat) {
        this.type = type;
        this.sqlFormat = sqlFormat;
    }

    @Override
    public Object getFirst() {
        return type.toMySqlType(sqlFormat);
    }

    @Override
    public Object getSecond() {
        return type.toMicrosoftSqlType(sqlFormat);
    }

    @Override
    public Object getThird() {
        return type.toOracleSqlType(sqlFormat);
    }

    @Override
    public Object getFourth() {
        return type.toPostgreSqlType(sqlFormat);
    }
}
