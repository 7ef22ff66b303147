/*
 * Connects to Oracle through the thin JDBC driver over a tunnel endpoint; the factories choose the
 * SqlFormat. openConnection builds the driver properties and forms a URL from the tunnel's host
 * and port and the configured service name. It returns an OracleSession that holds this connector
 * and closes the tunnel when it closes. If connecting throws, the tunnel is closed and the error
 * rethrown.
 */
package t3.veltavio.jdbc;

import java.sql.Connection;
import java.util.Properties;

import db.veltavio.SqlFormat;
import db.veltavio.SqlStatementBuilder;
import t3.veltavio.dialect.OracleDialect;
import app.utils.TextUtils;

public class OracleDatabase extends AbstractJdbcConnector {

    protected OracleDatabase(SqlFormat sqlFormat) {
        super(sqlFormat);
    }

    public static OracleDatabase ofOracle() {
        return new OracleDatabase(SqlFormat.ORACLE);
    }

    public static OracleDatabase ofOracle12c() {
        return new OracleDatabase(SqlFormat.ORACLE_12C);
    }

    @Override
    public SqlStatementBuilder createStatementBuilder() {
        return new OracleDialect(getSqlFormat());
    }

    @Override
    protected db.veltavio.SqlConnection openConnection() throws Exception {
        final Properties properties = new Properties();
        // The user property is taken from getDatabase(), not from getUserName() as the other
        // connectors do.
        properties.put("user", getConnection().getDatabase());
        properties.put("password", getConnection().getSecret().toPlainString());
        String dbaRole = getConnection().getRole().toRoleString();
        // internal_logon is sent only when the role string is not blank, so an empty role adds no
        // logon property.
        if (!TextUtils.isBlank(dbaRole)) {
            properties.put("internal_logon", dbaRole);
        }
        properties.put("useFetchSizeWithLongColumn", "true");

        final Endpoint tunnelEndpoint = openTunnel();
        try {
            final String oracleUrl =
                    "jdbc:oracle:thin:@" + tunnelEndpoint.getHost() + ":" + tunnelEndpoint.getPort() + ":" + getConnection().getServiceName();


            final Connection jdbcc = openJdbc(oracleUrl, properties);
            return new OracleSession(this, getConnection(), jdbcc, this::createStatementBuilder, new OracleInstantConverter()).addCloseAction(tunnelEndpoint::close);
        } catch (final Throwable ex) {
            tunnelEndpoint.close();
            throw ex;
        }

    }

}
