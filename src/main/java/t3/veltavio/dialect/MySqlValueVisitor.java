/*
 * Renders one non-null typed value as MySQL literal text for MySqlDialect.getColumnDefinition:
 * strings through quoteLiteral, binary values and object ids as x'..' hex through hexLiteral,
 * dates as quoted UTC timestamps, booleans as TRUE or FALSE, and numbers through String.valueOf.
 */
package t3.veltavio.dialect;

import java.util.Date;

import app.veltavio.schema.ValueVisitor;

class MySqlValueVisitor implements ValueVisitor
{
    final MySqlDialect dialect;

    MySqlValueVisitor(MySqlDialect dialect)
    {
        this.dialect = dialect;
    }


    @Override
    public String forString(String value)
    {
        return dialect.quoteLiteral(value);
    }

    @Override
    public String forBoolean(Boolean value)
    {
        // TRUE and FALSE
        return value ? "TRUE" : "FALSE";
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
        return "'" + MySqlDialect.formatDateTime(value) + "'";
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
        return dialect.quoteLiteral(value);
    }

    @Override
    public String forLong(Long value)
    {
        return String.valueOf(value);
    }
}
