package t3.veltavio.jdbc;

import com.google.common.base.Strings;

import java.sql.Connection;
import java.util.Properties;

import db.veltavio.SqlFormat;
import db.veltavio.SqlStatementBuilder;
import t3.veltavio.dialect.PostgresDialect;

/**
 * Connects to PostgreSQL through its JDBC driver.
 */
public class PostgresConnector extends AbstractJdbcConnector {

    protected PostgresConnector(SqlFormat sqlFormat) {
        super(sqlFormat);
    }

    public static PostgresConnector createPostgres() {
        return new PostgresConnector(SqlFormat.POSTGRE);
    }

    public static PostgresConnector createPostgres92() {
        return new PostgresConnector(SqlFormat.POSTGRE_9_2);
    }

    @Override
    public SqlStatementBuilder createStatementBuilder() {
        return new PostgresDialect(getSqlFormat());
    }

    @Override
    protected db.veltavio.SqlConnection openConnection() throws Exception {
        final Properties properties = new Properties();
        // Credentials go in the properties and not in the URL that openJdbc logs.
        properties.put("user", getConnection().getUserName());
        properties.put("password", getConnection().getSecret().toPlainString());
        final Endpoint tunnelEndpoint = openTunnel();
        final String database = Strings.nullToEmpty(getConnection().getDatabase());
        try {
            final Connection jdbcc = openJdbc("jdbc:postgresql://" + tunnelEndpoint.getHost() + ":" + tunnelEndpoint.getPort() + "/" + database, properties);
            // Timestamps are read as UTC, as the converter expects.
            final SqlConnection connection = new PostgresSession(getConnection(), jdbcc, this::createStatementBuilder, new MySqlInstantConverter());
            // From here on the session owns the tunnel, which is closed when the session closes.
            return connection.addCloseAction(tunnelEndpoint::close);
        } catch (final Throwable ex) {
            tunnelEndpoint.close();
            throw ex;
        }
    }
}
