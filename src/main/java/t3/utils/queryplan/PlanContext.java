/*
 * Mutable state shared by one parse of an explain document: the document root, either a connection
 * or an execution-stats root, a stack of scope names and failure tracking. Parsers push a scope
 * part when they enter a shard or a namespace and pop it in reverse order, usually in finally
 * blocks, so that getScope reflects the current nesting.
 */
package t3.utils.queryplan;

import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.List;

import app.utils.connman.ConnectionCache;

public class PlanContext {
    private final DBObject root;
    private final ConnectionCache connection;
    private final DBObject executionRoot;
    /**
     * Used as a stack, and getScope joins it with dots; for example, shard "s1" then namespace
     * "shop.orders" gives "s1.shop.orders".
     */
    private final List scopeParts = new ArrayList<>();
    /**
     * failureDepth counts the failed regions that are currently open, while failed stays true once
     * any failure has been marked.
     */
    private int failureDepth = 0;
    private boolean failed = false;
    private String databaseName = "";
    private String collectionName = "";

    public PlanContext(DBObject root, ConnectionCache connection) {
        this(root, connection, null);
    }

    /**
     * Each public constructor leaves the other source null: this one has no connection, and the
     * one above has no execution root.
     */
    public PlanContext(DBObject root, DBObject executionRoot) {
        this(root, null, executionRoot);
    }

    private PlanContext(DBObject root, ConnectionCache connection, DBObject executionRoot) {
        this.root = root;
        this.connection = connection;
        this.executionRoot = executionRoot;
    }

    public DBObject getRoot() {
        return root;
    }

    public ConnectionCache getConnection() {
        return connection;
    }

    public DBObject getExecutionRoot() {
        return executionRoot;
    }

    public String getScope() {
        return String.join(".", scopeParts);
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getCollectionName() {
        return collectionName;
    }

    /**
     * The database is the first dot-separated part and the collection the rest:
     * "shop.orders.archive" gives "shop" and "orders.archive". A name without a dot fills both.
     */
    public void setNamespace(String namespace) {
        // The limit of 2 keeps any further dots in the collection part. The call also pushes the
        // whole namespace as a scope part, so each call needs a matching popScope.
        String[] parts = namespace.split("\\.", 2);
        databaseName = parts[0];
        collectionName = parts[parts.length - 1];
        scopeParts.add(namespace);
    }

    public void pushScope(String part) {
        scopeParts.add(part);
    }

    public void popScope() {
        // Popping an empty stack throws IndexOutOfBoundsException, so every pop must pair with an
        // earlier push.
        scopeParts.remove(scopeParts.size() - 1);
    }

    public void markFailure() {
        failed = true;
        failureDepth++;
    }

    /**
     * Must follow each markFailure; isInFailure is true only while at least one marked region is
     * still open.
     */
    public void endFailure() {
        failureDepth--;
    }

    public boolean isInFailure() {
        return failureDepth > 0;
    }

    public boolean isFailed() {
        return failed;
    }
}
