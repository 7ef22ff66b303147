/*
 * Shares one MongoDB connection among several users by counting them. getConnection opens the
 * connection on first use through ConnectionManager.connect. It blocks on the returned future
 * while holding the instance lock, and each successful call counts one user. detach uncounts a
 * user; when the count reaches zero, a check is scheduled five seconds later on one scheduler
 * thread shared by every provider. That check closes the connection only if nobody has taken it
 * again. While a failure is held in exception, getConnection throws it instead of connecting.
 */
package app.utils.connman;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.utils.AppSupport;
import app.utils.NamedThread;

/**
 * A class used to cache a connection and provide it to multiple users. It disconnects from the MongoDB server when nobody uses the
 * connection.
 */
public class CachedConnectionProvider {

    /**
     * Single thread shared by all instances, used only for the delayed disconnect checks.
     */
    private static final ScheduledExecutorService disconnectExecutor = 
    		Executors.newSingleThreadScheduledExecutor(NamedThread.newThreadFactory("CachedConnectionProvider disconnection thread"));

    static {
    	AppSupport.addShutdownHook(disconnectExecutor::shutdown);
    }

    private final ConnectionManager connectionManager;
    private final MongoConnectionInfo connectionInfo;
    private MongoConnection connection;
    volatile Throwable exception;
    private int userCount = 0;

    public CachedConnectionProvider(final ConnectionManager connectionManager, final MongoConnectionInfo connectionInfo) {
        this.connectionManager = connectionManager;
        this.connectionInfo = connectionInfo;
    }

    public MongoConnectionInfo getConnectionInfo() {
        return connectionInfo;
    }

    public synchronized MongoConnection getConnection() throws ConnectionException {
        if (this.connection == null && this.exception == null) {
            this.connect();
        }
        // A ConnectionException or unchecked exception is rethrown unchanged. Anything else, such
        // as the ExecutionException that get throws for a failed future, is wrapped in a
        // ConnectionException.
        if (this.exception != null) {
            if (this.exception instanceof ConnectionException) {
                throw (ConnectionException) this.exception;
            }
            if (this.exception instanceof RuntimeException) {
                throw (RuntimeException) this.exception;
            }
            throw new ConnectionException(this.exception.getMessage(), this.exception);
        }
        ++this.userCount;
        return this.connection;
    }

    public MongoConnection acquire() throws ConnectionException {
        return getConnection();
    }

    public MongoConnection acquireConnection() throws ConnectionException {
        return getConnection();
    }

    private void connect() {
        ListenableFuture connectFuture = this.connectionManager.connect(this.connectionInfo, ConnectionType.CONNECT, new ProgressCallback(this));
        try {
            this.connection = (MongoConnection) connectFuture.get();
        }
        catch (Throwable t) {
            this.exception = t;
        }
        // A connection that came back while a failure was also recorded is closed, so no open
        // connection stays behind the error state.
        if (this.exception != null && this.connection != null) {
            this.closeConnection();
        }
    }

    public synchronized void detach() {
        if (this.userCount == 0) {
            throw new IllegalStateException("No users to detach");
        }
        --this.userCount;
        if (this.userCount == 0) {
            // A getConnection within the five seconds raises the count again, so the scheduled
            // check finds a user and leaves the connection open.
            disconnectExecutor.schedule(this::disconnectIfUnused, 5L, TimeUnit.SECONDS);
        }
    }

    private synchronized void disconnectIfUnused() {
        if (this.userCount == 0 && this.connection != null) {
            this.closeConnection();
        }
    }

    private void closeConnection() {
        this.connectionManager.getOperations().close(this.connection);
        this.connection = null;
    }
}
