package t3.veltavio.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.pmw.tinylog.Logger;

import app.utils.connman.ConnectionException;
import app.utils.connman.TaskLogger;
import db.veltavio.SqlConnection;
import db.veltavio.SqlContext;
import db.veltavio.SqlFormat;
import t3.utils.connman.description.ConnectionInfo;
import t3.utils.ssh.SshException;
import t3.utils.ssh.SshTunnels;
import t3.veltavio.connman.ConnectionConfig;

/**
 * Opens JDBC connections for one SQL format. Subclasses build the driver URL and properties and
 * pick the session class; the host is reached directly or through the connection's SSH tunnel.
 */
public abstract class AbstractJdbcConnector implements SqlContext {

    protected final SqlFormat sqlFormat;
    private ConnectionConfig connection;
    private TaskLogger taskLogger;
    /**
     * Reads taskLogger on every message, so it starts using a logger that is handed in later.
     */
    protected final Listener listener = new Listener();

    protected AbstractJdbcConnector(SqlFormat sqlFormat) {
        this.sqlFormat = sqlFormat;
    }

    @Override
    public ConnectionConfig getConnection() {
        return connection;
    }

    @Override
    public SqlContext withConnection(ConnectionConfig connDetail) {
        // Changes this connector and returns it; nothing is copied. connect needs a connection set
        // here first.
        this.connection = connDetail;
        return this;
    }

    @Override
    public SqlFormat getSqlFormat() {
        return sqlFormat;
    }

    @Override
    public SqlContext withLogger(TaskLogger logger) {
        this.taskLogger = logger;
        return this;
    }

    @Override
    public SqlConnection connect() throws ConnectionException {
        try {
            return openConnection();
        } catch (ConnectionException e) {
            throw e;
        } catch (Exception e) {
            // Any other failure becomes a ConnectionException that names the format and carries
            // the cause.
            throw new ConnectionException("Could not connect to " + sqlFormat + ": " + e.getMessage(), e);
        }
    }

    /**
     * Subclasses may throw anything; connect turns it into a ConnectionException.
     */
    protected abstract SqlConnection openConnection() throws Exception;

    /**
     * The first server of the connection, through an SSH tunnel when the connection uses one.
     */
    protected Endpoint openTunnel() throws SshException {
        ConnectionInfo host = connection.getHost();
        if (host == null) {
            // Thrown as an SshException even when the connection does not use SSH.
            throw new SshException("No server configured for connection '" + connection.getName() + "'");
        }
        if (connection.isUseSsh()) {
            listener.log(String.format("Opening SSH tunnel to %s:%d", host.getHost(), host.getPort()));
            // The caller owns the returned Endpoint and must close it, or the tunnel stays open.
            return Endpoint.tunnelled(SshTunnels.forConnection(connection).openTunnel(host.getHost(), host.getPort()));
        }
        return Endpoint.direct(host.getHost(), host.getPort());
    }

    /**
     * The URL is logged as it is, so credentials belong in the properties and not in the URL.
     */
    protected Connection openJdbc(String url, Properties properties) throws SQLException {
        listener.log(String.format("Connecting to %s", url));
        return DriverManager.getConnection(url, properties);
    }

    /**
     * Progress messages go to the task's logger once withLogger has handed one in, and to the
     * application log before that.
     */
    protected final class Listener {
        public void log(String message) {
            if (taskLogger != null) {
                taskLogger.logMessage(message);
            } else {
                Logger.info(message);
            }
        }
    }
}
