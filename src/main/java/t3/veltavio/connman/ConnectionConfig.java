/*
 * Holds the settings of one SQL connection (dialect, database, service name and role) on top of
 * the shared connection base, and turns them into a live connection. The dialect's visit method
 * does two jobs: it picks the connection factory that connect uses, and it picks the type label
 * built by SqlConnectionLabels. Copying goes through copyFromConnection, which both the copy
 * constructor and the copyFrom override call, so every copy path carries the SQL fields along with
 * the base ones.
 */
package t3.veltavio.connman;

import com.thoughtworks.xstream.XStream;

import java.util.List;

import db.veltavio.SqlConnection;
import db.veltavio.SqlContext;
import db.veltavio.SqlFormat;
import db.veltavio.ValueProvider;
import app.utils.connman.CloseableHandle;
import app.utils.connman.ConnectionBase;
import app.utils.connman.ConnectionException;
import app.utils.connman.TaskLogger;
import t3.utils.connman.description.ConnectionInfo;

/**
 * An object that builds a SQL connection.
 */
public class ConnectionConfig extends ConnectionBase {

    protected SqlFormat sqlFormat = SqlFormat.MYSQL;
    protected String database = "";
    protected String serviceName = "";
    protected String roleString = "";
    /**
     * Built with this instance, so getTypeName reads the current servers, user and service name
     * each time it runs.
     */
    protected final ValueProvider labels = new SqlConnectionLabels(this);

    public ConnectionConfig() {
    }

    public ConnectionConfig(ConnectionConfig copyFrom) {
        copyFromConnection(copyFrom, true);
    }

    public static void registerConverters(XStream xstream) {
        xstream.registerConverter(new ConnectionConverter());
        xstream.aliasType("SCI", ConnectionConfig.class);
    }

    public ConnectionConfig copyFromConnection(ConnectionBase copyFrom, boolean full) {
        // Only another ConnectionConfig has the four SQL fields to copy, so any other base type is
        // rejected before anything is changed.
        if (!(copyFrom instanceof ConnectionConfig)) {
            throw new IllegalArgumentException(
                    "Can only copy from a SqlConnectionInfo");
        }
        // Calls the base implementation directly, because calling the overridden copyFrom here
        // would come straight back into this method and recurse without end.
        super.copyFrom(copyFrom, full);
        ConnectionConfig other = (ConnectionConfig) copyFrom;
        sqlFormat = other.sqlFormat;
        database = other.database;
        serviceName = other.serviceName;
        roleString = other.roleString;
        return this;
    }

    public SqlContext createConnectionFactory(TaskLogger logger) {
        // The dialect chooses what the builder provider returns, and the result is cast to
        // SqlContext.
        return (SqlContext) sqlFormat.visit(new ConnectionBuilderProvider(this, logger));
    }

    public void addHost(ConnectionInfo host) {
        super.setServers(host);
    }

    public ConnectionInfo getHost() {
        List servers = getServers();
        // Only the first server counts as the host. With no servers the result is null.
        if (servers.isEmpty()) {
            return null;
        } else {
            return (ConnectionInfo) servers.get(0);
        }
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public SqlFormat getSqlFormat() {
        return sqlFormat;
    }

    public void setSqlFormat(SqlFormat sqlFormat) {
        this.sqlFormat = sqlFormat;
    }

    public SysRole getRole() {
        // An empty or unrecognised stored string yields SysRole.NONE.
        return SysRole.fromRoleString(roleString);
    }

    public void setRole(SysRole role) {
        this.roleString = role.toRoleString();
    }

    @Override
    public String getTypeName() {
        return (String) sqlFormat.visit(labels);
    }
    
    public SqlConnection connect() throws ConnectionException {
        // Builds a fresh factory on every call, passing no task logger, and opens a connection
        // from it.
        return createConnectionFactory(null).connect();
    }

    @Override
    public String toString() {
        return "[" + getName() + "]";
    }

    @Override
    public CloseableHandle openHandle() throws ConnectionException {
        return connect();
    }

    @Override
    public ConnectionBase copyFrom(ConnectionBase copyFrom, boolean full) {
        // Routes base-class copies through copyFromConnection so the SQL fields are copied too.
        return copyFromConnection(copyFrom, full);
    }
}
