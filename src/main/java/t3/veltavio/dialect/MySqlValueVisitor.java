package t3.veltavio.dialect;

import java.util.Date;

import app.veltavio.schema.ValueVisitor;

/**
 * Turns typed values into MySQL literal text for getColumnDefinition.
 */
class MySqlValueVisitor implements ValueVisitor
{
    final MySqlDialect dialect;

    MySqlValueVisitor(MySqlDialect dialect)
    {
        this.dialect = dialect;
    }


    @Override
    public String stringLiteral(String value)
    {
        return dialect.quoteLiteral(value);
    }

    @Override
    public String booleanLiteral(Boolean value)
    {
        // TRUE and FALSE
        return value ? "TRUE" : "FALSE";
    }

    @Override
    public String binaryLiteral(byte[] value)
    {
        return dialect.hexLiteral(value);
    }

    @Override
    public String blobLiteral(byte[] value)
    {
        return dialect.hexLiteral(value);
    }

    @Override
    public String dateLiteral(Date value)
    {
        return "'" + MySqlDialect.formatDateTime(value) + "'";
    }

    @Override
    public String doubleLiteral(Double value)
    {
        return String.valueOf(value);
    }

    @Override
    public String integerLiteral(Integer value)
    {
        return String.valueOf(value);
    }

    @Override
    public String unicodeLiteral(String value)
    {
        // No N prefix is used; Unicode text relies on the utf8 session charset set in
        // getDefaultCatalog.
        return dialect.quoteLiteral(value);
    }

    @Override
    public String longLiteral(Long value)
    {
        return String.valueOf(value);
    }
}
