/*
 * Connects to MySQL through the MariaDB JDBC driver over a tunnel endpoint; the factories choose
 * the SqlFormat. openConnection sets the user and password from the connection config plus UTC
 * time-zone options, then connects to the tunnel's host and port. It wraps the JDBC connection in
 * a MySqlSession and, when a database is configured, switches to it with setCatalog before
 * attaching the tunnel close action.
 */
package t3.veltavio.jdbc;

import com.google.common.base.Strings;

import java.sql.Connection;
import java.util.Properties;

import db.veltavio.SqlFormat;
import db.veltavio.SqlStatementBuilder;
import t3.veltavio.dialect.MySqlDialect;

public class MySqlDatabase extends AbstractJdbcConnector {

    protected MySqlDatabase(SqlFormat sqlFormat) {
        super(sqlFormat);
    }

    public static MySqlDatabase ofMySql() {
        return new MySqlDatabase(SqlFormat.MYSQL);
    }

    public static MySqlDatabase ofMySql57() {
        return new MySqlDatabase(SqlFormat.MYSQL_5_7);
    }

    @Override
    public SqlStatementBuilder createStatementBuilder() {
        return new MySqlDialect(getSqlFormat());
    }

    @Override
    protected db.veltavio.SqlConnection openConnection() throws Exception {
        final Properties properties = new Properties();
        properties.put("user", getConnection().getUserName());
        properties.put("password", getConnection().getSecret().toPlainString());
        // Requests UTC as the server time zone, which matches MySqlInstantConverter reading
        // Timestamp wall-clock fields as UTC.
        properties.put("useLegacyDatetimeCode", "false");
        properties.put("serverTimezone", "UTC");
        final Endpoint tunnelEndpoint = openTunnel();
        final String catalog = getConnection().getDatabase();
        try {
            final Connection jdbcc = openJdbc("jdbc:mariadb://" + tunnelEndpoint.getHost() + ":" + tunnelEndpoint.getPort() + "/" + catalog, properties);
            final SqlConnection connection = new MySqlSession(getConnection(), jdbcc, this::createStatementBuilder, new MySqlInstantConverter());
            // A null or empty database name skips the USE statement and the log line.
            if (!Strings.isNullOrEmpty(catalog)) {
                this.listener.log(String.format("Switch to database: %s", catalog));
                connection.setCatalog(catalog);
            }
            return connection.addCloseAction(tunnelEndpoint::close);
        } catch (final Throwable ex) {
            tunnelEndpoint.close();
            throw ex;
        }

    }

}
