/*
 * Creates SQL context objects for one connection configuration and serves them through the four
 * ValueProvider getters. Each getter calls its own newBuilder method, and all four of those call
 * createBuilder. Each call therefore returns a new context built by the connection's SQL format
 * and given the same connection and logger.
 */
package t3.veltavio.connman;

import db.veltavio.SqlContext;
import db.veltavio.ValueProvider;
import app.utils.connman.TaskLogger;

public class ConnectionBuilderProvider implements ValueProvider {
    final ConnectionConfig connection;
    protected final TaskLogger logger;

    public ConnectionBuilderProvider(ConnectionConfig connection, TaskLogger logger) {
        this.connection = connection;
        this.logger = logger;
    }

    /**
     * The SQL format is read from the connection on every call, so a null sqlFormat fails here
     * when a builder is first requested, not at construction.
     */
    protected SqlContext createBuilder() {
        return this.connection.sqlFormat.createConnectionBuilder().withConnection(this.connection).withLogger(this.logger);
    }

    @Override
    public Object getFirst() {
        return this.newBuilderPrimary();
    }

    @Override
    public Object getSecond() {
        return this.newBuilderSecondary();
    }

    @Override
    public Object getThird() {
        return this.newBuilderTertiary();
    }

    @Override
    public Object getFourth() {
        return this.newBuilderQuaternary();
    }

    public SqlContext newBuilderPrimary() {
        return this.createBuilder();
    }

    public SqlContext newBuilderSecondary() {
        return this.createBuilder();
    }

    public SqlContext newBuilderTertiary() {
        return this.createBuilder();
    }

    public SqlContext newBuilderQuaternary() {
        return this.createBuilder();
    }
}
