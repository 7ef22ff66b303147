/*
 * Renders one non-null typed value as T-SQL literal text for SqlServerDialect.getColumnDefinition,
 * calling back into the dialect for quoting, hex and date formatting.
 */
package t3.veltavio.dialect;

import java.util.Date;

import app.veltavio.schema.ValueVisitor;

class SqlServerValueVisitor implements ValueVisitor
{
    final SqlServerDialect dialect;

    SqlServerValueVisitor(SqlServerDialect dialect)
    {
        this.dialect = dialect;
    }


    @Override
    public String forString(String value)
    {
        return "N" + dialect.quoteLiteral(value);
    }

    @Override
    public String forBoolean(Boolean value)
    {
        // 0 and 1
        return value ? "1" : "0";
    }

    @Override
    public String forBinary(byte[] value)
    {
        return dialect.hexLiteral(value);
    }

    @Override
    public String forObjectId(byte[] value)
    {
        return dialect.hexLiteral(value);
    }

    @Override
    public String forDate(Date value)
    {
        return "'" + SqlServerDialect.formatDateTime(value) + "'";
    }

    @Override
    public String forDouble(Double value)
    {
        return String.valueOf(value);
    }

    @Override
    public String forInteger(Integer value)
    {
        return String.valueOf(value);
    }

    @Override
    public String forNullableString(String value)
    {
        return "N" + dialect.quoteLiteral(value);
    }

    @Override
    public String forLong(Long value)
    {
        return String.valueOf(value);
    }
}
