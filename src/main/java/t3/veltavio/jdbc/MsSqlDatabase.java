/*
 * Connects to SQL Server through the jTDS driver; the two factories choose the SqlFormat.
 * openConnection sends the user name and password from the connection config over a tunnel
 * endpoint, with the JDBC URL pointing at the tunnel's host and port plus the configured database.
 * The resulting MsSqlSession gets a new SqlServerDialect each time its builder supplier runs, and
 * it closes the tunnel when it closes.
 */
package t3.veltavio.jdbc;

import java.sql.Connection;
import java.util.Properties;

import db.veltavio.SqlFormat;
import db.veltavio.SqlStatementBuilder;
import t3.veltavio.dialect.SqlServerDialect;

public class MsSqlDatabase extends AbstractJdbcConnector {

    protected MsSqlDatabase(SqlFormat sqlFormat) {
        super(sqlFormat);
    }

    public static MsSqlDatabase ofMsSql() {
        return new MsSqlDatabase(SqlFormat.MSSQL);
    }

    public static MsSqlDatabase ofMsSql2016() {
        return new MsSqlDatabase(SqlFormat.MSSQL_2016);
    }

    @Override
    public SqlStatementBuilder createStatementBuilder() {
        return new SqlServerDialect(sqlFormat);
    }

    @Override
    protected db.veltavio.SqlConnection openConnection() throws Exception {
        final Properties properties = new Properties();
        properties.put("user", getConnection().getUserName());
        properties.put("password", getConnection().getSecret().toPlainString());
        final Endpoint tunnel = openTunnel();
        final String database = getConnection().getDatabase();

        try {
            final Connection jdbcConnection = openJdbc("jdbc:jtds:sqlserver://" + tunnel.getHost() + ":" + tunnel.getPort() + "/" + database, properties);
            return new MsSqlSession(getConnection(), jdbcConnection, this::createStatementBuilder, new MsSqlInstantConverter()).addCloseAction(tunnel::close
            );
        } catch (Throwable ex) {
            tunnel.close();
            throw ex;
        }
    }


}
