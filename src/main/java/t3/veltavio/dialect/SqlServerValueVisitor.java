package t3.veltavio.dialect;

import java.util.Date;

import app.veltavio.schema.ValueVisitor;

/**
 * Turns typed values into SQL Server literal text for getColumnDefinition.
 */
class SqlServerValueVisitor implements ValueVisitor
{
    final SqlServerDialect dialect;

    SqlServerValueVisitor(SqlServerDialect dialect)
    {
        this.dialect = dialect;
    }


    @Override
    public String stringLiteral(String value)
    {
        // The N prefix makes a Unicode string literal, so non-ASCII text is kept.
        return "N" + dialect.quoteLiteral(value);
    }

    @Override
    public String booleanLiteral(Boolean value)
    {
        // 0 and 1
        return value ? "1" : "0";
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
        return "'" + SqlServerDialect.formatDateTime(value) + "'";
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
        return "N" + dialect.quoteLiteral(value);
    }

    @Override
    public String longLiteral(Long value)
    {
        return String.valueOf(value);
    }
}
