/*
 * Statement buffer bound to a SqlServerDialect, kept in a typed field.
 */
package t3.veltavio.dialect;

class SqlServerBuilder extends SqlBuilder
{
    final SqlServerDialect dialect;

    public SqlServerBuilder(SqlServerDialect dialect)
    {
        super(dialect, "?");
        this.dialect = dialect;
    }
}
