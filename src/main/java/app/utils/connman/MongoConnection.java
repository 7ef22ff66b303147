/*
 * Holds one open MongoDB client together with lazily filled caches of its databases' collection,
 * system collection, view, GridFS bucket and index names, plus the list of servers it talks to. A
 * name getter returns null when nothing is cached; the variants that take a callback then call
 * refreshDatabase or refreshIndexNames, which ask the ConnectionOperations connector to read from
 * the server and store the results under a shared lock. Server state comes from
 * updateServerStatus, which reads the driver's cluster description and registers a ServerSource in
 * a static weak map. One background thread, started when the class loads, polls every registered
 * source and pushes changes through updateServers to the change and status listeners. close marks
 * the connection closed, ends its SSH tunnel session, and tells the connector and then each close
 * listener.
 */
package app.utils.connman;

import com.google.common.base.Strings;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObjectCodec;
import com.mongodb.Mongo;
import com.mongodb.MongoClient;
import com.mongodb.MongoIncompatibleDriverException;
import com.mongodb.MongoInterruptedException;
import com.mongodb.MongoTimeoutException;
import com.mongodb.ReadPreference;
import com.mongodb.ReplicaSetStatus;
import com.mongodb.ServerAddress;
import com.mongodb.client.MongoDatabase;
import com.mongodb.connection.ClusterConnectionMode;
import com.mongodb.connection.ClusterDescription;
import com.mongodb.connection.ClusterType;
import com.mongodb.connection.ServerConnectionState;
import com.mongodb.connection.ServerDescription;
import com.mongodb.connection.ServerType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.bson.BsonArray;
import org.bson.BsonDocument;
import org.bson.BsonDocumentReader;
import org.bson.BsonString;
import org.bson.BsonValue;
import org.bson.Document;
import org.bson.codecs.DecoderContext;
import org.pmw.tinylog.Logger;

import app.utils.NamedThread;
import t3.utils.connman.description.ConnectionDetailsConverters;
import t3.utils.connman.description.ConnectionInfo;
import t3.utils.connman.description.MongosDescription;
import t3.utils.latency.RequestTimer;
import t3.utils.operations.Handle;
import t3.utils.roles.model.User;
import t3.utils.ssh.SshTunnels;

/**
 * Represents an open and active connection
 *
 */

public class MongoConnection implements CloseableHandle {

    public static final int MAX_UPDATE_INTERVAL_MS = 5000;
    /**
     * Used as the length of each wait slice in getCollectionNamesBlocking, so a waiting caller
     * rechecks the cache every 100 ms.
     */
    public static final int FAST_UPDATE_INTERVAL_MS = 100;

    private static final double BACKOFF_FACTOR = 2.0;


    /**
     * Statistics cache bound to this connection; it is emptied whenever the database names are
     * reset or another connection's state is copied in, and parts of it are invalidated before
     * each refresh.
     */
    private ConnectionCache cache;
    private MongoConnectionInfo connectionInfo;

    private Object client;
    private ConnectionOperations connector;

    /**
     * Null until setDatabaseNames stores a list; addDatabaseName and removeDatabaseName change
     * that list in place.
     */
    private List databaseNames = null;
    private List pendingNames = new ArrayList<>();
    /**
     * Guards the four name maps and fetchStates; callbacks are run only after it is released, so a
     * callback can read the caches again without deadlock.
     */
    private final Object lock = new Object();
    /**
     * Maps a database name to a map from collection name to its index names; a null value means
     * the indexes of that collection have not been read yet.
     */
    private Map collectionsMap = new LinkedHashMap();
    /**
     * Same layout as collectionsMap, holding only the names that isSystemCollection accepts.
     */
    private Map systemCollectionsMap = new LinkedHashMap();
    /**
     * Maps a database name to its view definitions, sorted after each refresh.
     */
    private Map viewsMap = new LinkedHashMap();
    /**
     * Maps a database name to the sorted prefixes that have both a ".files" and a ".chunks"
     * collection.
     */
    private Map gridfsBucketsMap = new LinkedHashMap();
    /**
     * One RequestTimer per database, created on its first refresh and kept, so overlapping
     * refreshes of the same database share it.
     */
    private final Map fetchStates = new HashMap();
    /**
     * Set once by close so a second call does nothing; copyFrom can overwrite it.
     */
    private boolean closing = false;
    private boolean connected;
    /**
     * Once replSetGetStatus has failed it is never sent again on this connection, and server names
     * then fall back to the driver's server type.
     */
    private boolean replSetStatusFailed;
    private String serverVersion = "";
    private String overrideServerVersion = "";
    private User connectedUser = null;
    /**
     * Replaced as a whole by updateServers; readers go through getServers, which synchronizes on
     * this object.
     */
    private List servers;
    /**
     * Stays UNKNOWN until updateServerStatus reads a cluster description.
     */
    private ClusterType clusterType = ClusterType.UNKNOWN;
    private ClusterConnectionMode connectionMode;
    /**
     * Taken from the cluster description on each updateServerStatus; describe appends
     * "[read-only]" when it is false.
     */
    private boolean writable = true;
    /**
     * A single listener; setChangeListener replaces any earlier one.
     */
    private Runnable changeListener = null;
    private final List closeListeners = new ArrayList();
    /**
     * Weak keys let a connection that nothing else references drop out of the map without
     * unregistering; every access synchronizes on the map itself.
     */
    private static final WeakHashMap monitors = new WeakHashMap();
    /**
     * One thread serves every connection; the static initializer at the end of the class starts
     * it.
     */
    private static final Thread updaterThread = new NamedThread(MongoConnection::runUpdater, "Connection:Server.Updater");
    private boolean refreshMarked = false;
    /**
     * Recorded by the constructor so finalize can show where an unclosed connection came from.
     */
    private StackTraceElement[] connectStackTrace;
    private String featureCompatibilityVersion = "";
    /**
     * Primary until usePrimaryPreferred switches it.
     */
    private ReadPreference listCollectionsMode = ReadPreference.primary();
    /**
     * A copy-on-write list, so updateServers can run the listeners while other threads add more
     * without a ConcurrentModificationException.
     */
    private final List statusListeners = new java.util.concurrent.CopyOnWriteArrayList();

    @Override
    public boolean isClosed() {
        // True once close has started or the connection is otherwise marked disconnected.
        return !this.connected || this.closing;
    }

    public void captureConnectStackTrace() {
        // A new exception's stack trace is the call stack at this point, which finalize prints if
        // the connection is never closed.
        this.connectStackTrace = new Exception().getStackTrace();
    }

    public Optional getConnectStackTrace() {
        return Optional.ofNullable(this.connectStackTrace);
    }

    /**
     * Polls each registered ServerSource in a loop that never ends. The pause starts at 5000 ms; a
     * detected change or an interrupt drops it to 100 ms, after which it doubles each round up to
     * the 5000 ms cap: 100, 200, 400, 800, 1600, 3200, then 5000.
     */
    private static void runUpdater() {
        int sleepInterval = 5000;

        while (true) {
            while (true) {
                try {
                    // an interrupt skips the wait and updates right away
                    if (!Thread.interrupted()) {
                        Thread.sleep((long) sleepInterval);
                        if (sleepInterval < 5000) {
                            sleepInterval = Math.min(5000, (int) ((double) sleepInterval * 2.0D));
                        }
                    }

                    Map monitorsCopy;
                    synchronized (MongoConnection.monitors) {
                        if (MongoConnection.monitors.isEmpty()) {
                            // Nothing registered: go back to waiting with the interval unchanged.
                            continue;
                        }

                        // The copy is taken under the lock so that registrations from other
                        // threads during the slow server reads can't disturb the iteration; being
                        // a WeakHashMap, it holds the connections weakly too.
                        monitorsCopy = new WeakHashMap(MongoConnection.monitors);
                    }

                    Iterator iterator = monitorsCopy.entrySet().iterator();

                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        MongoConnection connection = (MongoConnection) entry.getKey();
                        ServerSource monitor = (ServerSource) entry.getValue();
                        // Closed connections stay registered but are skipped.
                        if (connection.isConnected()) {
                            try {
                                // Locking the connection itself, the monitor getServers and
                                // updateServers also use, keeps the old list and its replacement
                                // consistent with each other.
                                synchronized (connection) {
                                    // Servers are compared as sets of their strings, so a
                                    // reordered or duplicated entry does not count as a change.
                                    Set oldList = new HashSet(((List) connection.getServers().stream().map(Object::toString).collect(Collectors.toList())));
                                    List newServers = monitor.getServers();
                                    Set newList = new HashSet((Collection) newServers.stream().map(Object::toString).collect(Collectors.toList()));
                                    // The list is replaced on every poll, even when it compares
                                    // equal, so status details inside the entries stay current.
                                    connection.updateServers(newServers);
                                    if (!oldList.equals(newList)) {
                                        Logger.debug("Server description changes detected");
                                        sleepInterval = 100;
                                    }
                                }
                            } catch (Throwable e) {
                                // A failure for one connection is logged and the remaining
                                // connections are still polled.
                                Logger.warn(e, "Error updating server description list for {0}", connection);
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt during the sleep skips this round's polling; the next round
                    // starts after only 100 ms.
                    Logger.debug("Requested Server description update");
                    sleepInterval = 100;
                } catch (Throwable e) {
                    Logger.error(e);
                }
            }
        }
    }

    public static void interruptUpdater() {
        try {
            // The interrupt either cuts the current sleep short or, if it comes while the updater
            // is busy, makes the next round skip its sleep.
            updaterThread.interrupt();
        } catch (SecurityException e) {
            Logger.warn(e, "Interrupt failed");
        } catch (Throwable e) {
            Logger.error(e, "Unexpected");
        }

    }

    /**
     * The cache is created first because it takes this connection; a null info is replaced by a
     * default one so the fields read from it below are never null.
     */
    public MongoConnection(MongoConnectionInfo info, Object client, ConnectionOperations connector) {
        this.cache = new ConnectionCache(this);
        if (info == null) {
            Logger.warn("new Connection() with null ConnectionInfo - using one with default constructor");
            info = new MongoConnectionInfo();
        }

        this.connectionInfo = (MongoConnectionInfo) info;
        this.client = client;
        this.connector = connector;
        this.connected = true;
        // Copied so that later changes to the info's own server list don't alter this connection's
        // list.
        this.servers = new ArrayList(((MongoConnectionInfo) info).getServers());
        // The mode derived from the settings is only a starting value; updateServerStatus replaces
        // it with the driver's mode.
        this.connectionMode = ((MongoConnectionInfo) info).resolveClusterConnectionMode();
        this.captureConnectStackTrace();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // The constructor gives the copy a new cache and a fresh connect stack trace; the name
        // maps below are shared by reference, so a change through either connection is seen by
        // both, while the server list is copied.
        MongoConnection copy = new MongoConnection(this.connectionInfo, this.client, this.connector);
        copy.connected = this.connected;
        copy.databaseNames = this.databaseNames;
        copy.connectedUser = this.connectedUser;
        copy.serverVersion = this.serverVersion;
        copy.collectionsMap = this.collectionsMap;
        copy.systemCollectionsMap = this.systemCollectionsMap;
        copy.viewsMap = this.viewsMap;
        copy.gridfsBucketsMap = this.gridfsBucketsMap;
        copy.servers = new ArrayList(this.getServers());
        return copy;
    }

    /**
     * Takes over the other connection's client, server monitor and name maps by reference, while
     * servers are copied; the statistics cache, which reads through this connection, is emptied.
     * Listeners, cluster type and the override version stay as they were.
     */
    public void copyFrom(MongoConnection other) {
        this.cache.clear();
        this.connectionInfo = other.connectionInfo;
        this.client = other.client;
        this.connector = other.connector;
        this.databaseNames = other.databaseNames;
        this.collectionsMap = other.collectionsMap;
        this.systemCollectionsMap = other.systemCollectionsMap;
        this.viewsMap = other.viewsMap;
        this.gridfsBucketsMap = other.gridfsBucketsMap;
        this.connected = other.connected;
        this.closing = other.closing;
        this.serverVersion = other.serverVersion;
        this.servers = new ArrayList(other.servers);
        // Registers the other connection's server source for this one as well; when the other has
        // none, get yields null and setServerMonitor removes this connection's registration.
        synchronized (monitors) {
            this.setServerMonitor((ServerSource) monitors.get(other));
        }
    }

    /**
     * Fallback label for a replica set member when replSetGetStatus gave no state for it;
     * buildServerList upper-cases it, so "Shard Router" shows as "SHARD ROUTER".
     */
    private static String describeServerType(ServerType type) {
        switch (type) {
            case REPLICA_SET_PRIMARY:
                return "Primary";
            case REPLICA_SET_SECONDARY:
                return "Secondary";
            case REPLICA_SET_ARBITER:
                return "Arbiter";
            case REPLICA_SET_GHOST:
                return "Ghost";
            case SHARD_ROUTER:
                return "Shard Router";
            case STANDALONE:
                return "Standalone";
            default:
                return "Unknown/Other";
        }
    }

    /**
     * Anything but CONNECTED, including CONNECTING, is shown as "Connecting...".
     */
    private static String describeConnectionState(ServerConnectionState state) {
        switch (state) {
            case CONNECTED:
                return "Online";
            case CONNECTING:
            default:
                return "Connecting...";
        }
    }

    /**
     * The cluster description that the client's driver holds at this moment; it lists the servers
     * even while some of them can't be reached.
     */
    private static ClusterDescription fetchClusterDescription(MongoClient client) {
        return ClusterDescriptionTracker.of(client);
    }

    /**
     * Turns the driver's server descriptions into display entries, with one entry for each
     * described server whose cluster type is handled; for replica set members it enriches the
     * driver data with each member's state string from replSetGetStatus.
     */
    private List buildServerList(MongoClient client, ClusterDescription description) {
        List list = new ArrayList();
        MongoDatabase adminDb = client.getDatabase("admin");
        Document replicaSetStatus = null;

        if (!this.replSetStatusFailed) {
            try {
                replicaSetStatus = adminDb.runCommand(new BasicDBObject("replSetGetStatus", "1"));
            } catch (MongoInterruptedException e) {
                // An interrupted call is rethrown instead of marking the command as failed, so an
                // interruption doesn't stop later attempts.
                throw e;
            } catch (Exception e) {
                Logger.warn(e, "Failed to execute db.runCommand({replSetGetStatus: 1})");
                this.replSetStatusFailed = true;
            }
        }

        // Each server description yields at most one entry; a cluster type not handled by the
        // switch adds nothing.
        Iterator serverIterator = description.getServerDescriptions().iterator();

        while (serverIterator.hasNext()) {
            ServerDescription server = (ServerDescription) serverIterator.next();
            ServerAddress address = server.getAddress();
            switch (server.getClusterType()) {
                case REPLICA_SET:
                    ConnectionDetailsConverters rdesc = new ConnectionDetailsConverters(address);
                    rdesc.getStatus().primary = server.isPrimary();
                    rdesc.getStatus().tags = server.getSetName();
                    // The status keeps the driver's set name under tags and whatever exception the
                    // driver recorded for the server.
                    rdesc.getStatus().error = server.getException();
                    String stateStr = null;
                    if (replicaSetStatus != null && replicaSetStatus.get("members") != null) {
                        Iterator memberIterator = ((List) replicaSetStatus.get("members")).iterator();

                        while (memberIterator.hasNext()) {
                            Document doc = (Document) memberIterator.next();
                            // Members are matched by comparing their reported name with the
                            // canonical address; the loop does not stop early, so the last
                            // matching member's state wins.
                            if (doc.getString("name").equals(server.getCanonicalAddress())) {
                                stateStr = doc.getString("stateStr");
                            }
                        }
                    }

                    // For example, a connected server that replSetGetStatus reports as "SECONDARY"
                    // shows as "Online [SECONDARY]"; without a matching member, a connected
                    // primary shows as "Online [PRIMARY]" from describeServerType.
                    rdesc.getStatus().name = String.format("%s [%s]", describeConnectionState(server.getState()), stateStr != null ? stateStr : describeServerType(server.getType()).toUpperCase());
                    list.add(rdesc);
                    break;
                case SHARDED:
                    list.add(new MongosDescription(address));
                    break;
                case STANDALONE:
                case UNKNOWN:
                    list.add(new ConnectionInfo(address));
            }
        }

        return list;
    }

    /**
     * Reads the driver's current cluster description, rebuilds the server list, records the
     * cluster type, connection mode and whether any server is writable, and registers this
     * connection with the background updater. Any failure, including a closed connection or a
     * non-MongoClient client, is logged and rethrown as a ConnectionException whose message is
     * built from the connection info.
     */
    public void updateServerStatus() throws ConnectionException {
        try {
            if (this == null || this.client == null || !(this.client instanceof MongoClient)) {
                throw new Exception("Invalid connection / not found / is null");
            }

            if (!this.isConnected()) {
                throw new Exception("Connection is closed");
            }

            MongoClient mongoClient = (MongoClient) this.client;
            ClusterDescription description = fetchClusterDescription(mongoClient);
            if (description == null) {
                throw new Exception("Unable to retrieve cluster description");
            }

            List servers = this.buildServerList(mongoClient, description);
            ClusterType clusterType = description.getType();
            ClusterConnectionMode connectionMode = description.getConnectionMode();
            this.writable = description.hasWritableServer();
            // The registered source re-reads the cluster description each time the updater polls
            // it, so later polls see fresh server state rather than this call's snapshot.
            this.setServerMonitor(() -> this.buildServerList(mongoClient, fetchClusterDescription(mongoClient)));
            if (servers != null) {
                // updateServers runs the change and status listeners when the set of servers
                // differs from the previous one.
                this.updateServers(servers);
            }

            // A null type or mode from the driver keeps the previous value.
            if (clusterType != null) {
                this.clusterType = clusterType;
            }

            if (connectionMode != null) {
                this.connectionMode = connectionMode;
            }
        } catch (Exception e) {
            Logger.error(e, "FAILED TO UPDATE");
            throw new ConnectionException("Failed to update server status\n\n" + MongoConnectionInfo.buildErrorMessage(e, this.getConnectionInfo()), e);
        }
    }

    /**
     * Builds a one-line label from the name and the state flags, joined by spaces; for example a
     * read-only replica set named "prod" reached in SINGLE mode gives "prod [replica set] [direct]
     * [read-only]".
     */
    public String describe() {
        List parts = new ArrayList();
        parts.add(this.connectionInfo.getName());
        switch (this.clusterType) {
            case REPLICA_SET:
                parts.add("[replica set]");
                break;
            case SHARDED:
                parts.add("[sharded cluster]");
                break;
            case STANDALONE:
                // A standalone label uses the first server entry, so the server list must not be
                // empty at this point.
                parts.add(((ConnectionInfo) this.servers.get(0)).toString());
                break;
            default:
                parts.add("[unknown]");
        }

        if (this.connectionMode == ClusterConnectionMode.SINGLE) {
            parts.add("[direct]");
        }

        if (!this.writable) {
            parts.add("[read-only]");
        }

        if (!this.isConnected()) {
            parts.add("[disconnected]");
        }

        return String.join(" ", parts);
    }

    public MongoConnectionInfo getConnectionInfo() {
        return this.connectionInfo;
    }

    public ConnectionCache getCache() {
        return this.cache;
    }

    public Object getClient() {
        return this.client;
    }

    /**
     * Replacing the database list drops every cached collection, view, bucket and index name and
     * empties the statistics cache, so the next lookup for any database triggers a refresh.
     */
    public void setDatabaseNames(List databaseNames) {
        this.databaseNames = databaseNames;
        synchronized (this.lock) {
            this.collectionsMap.clear();
            this.systemCollectionsMap.clear();
            this.viewsMap.clear();
            this.gridfsBucketsMap.clear();
        }

        this.cache.clear();
    }

    public List getDatabaseNames() {
        return this.databaseNames;
    }

    public void addDatabaseName(String database) {
        // Needs setDatabaseNames to have stored a modifiable list first.
        this.databaseNames.add(database);
    }

    public void removeDatabaseName(String database) {
        this.databaseNames.remove(database);
    }

    /**
     * Stores names under the key dbName inside the inner map of schemaName, creating that inner
     * map on first use; a null list is stored as an empty one, and null keys make the call do
     * nothing.
     */
    public void putCollections(String schemaName, String dbName, List names) {
        if (schemaName != null && dbName != null) {
            if (names == null) {
                names = new ArrayList();
            }

            synchronized (this.lock) {
                Map map = (Map) this.collectionsMap.get(schemaName);
                if (map == null) {
                    map = new LinkedHashMap();
                    this.collectionsMap.put(schemaName, map);
                }

                map.put(dbName, names);
            }
        }
    }

    public void removeCollection(String schemaName, String dbName) {
        if (schemaName != null && dbName != null) {
            synchronized (this.lock) {
                Map map = (Map) this.collectionsMap.get(schemaName);
                if (map != null) {
                    map.remove(dbName);
                }

            }
        }
    }

    /**
     * Moves the list stored under fromDb to toDb inside the inner map of schemaName, overwriting
     * any list already under toDb; when the database or fromDb is not cached, nothing changes.
     */
    public void renameCollection(String schemaName, String fromDb, String toDb) {
        if (schemaName != null && fromDb != null && toDb != null) {
            synchronized (this.lock) {
                Map map = (Map) this.collectionsMap.get(schemaName);
                if (map != null) {
                    if (!map.containsKey(fromDb)) {
                        return;
                    }

                    List names = (List) map.remove(fromDb);
                    map.put(toDb, names);
                }

            }
        }
    }

    /**
     * A definition whose name is already in the database's list is ignored, so the first
     * definition added for a name is the one that stays.
     */
    public void addView(String schemaName, ViewDefinition def) {
        if (schemaName != null && def != null) {
            synchronized (this.lock) {
                List list = (List) this.viewsMap.get(schemaName);
                if (list == null) {
                    list = new ArrayList();
                    this.viewsMap.put(schemaName, (List) list);
                }

                for (int i = 0; i < ((List) list).size(); ++i) {
                    if (((List) list).get(i) != null && def.name.equals(((ViewDefinition) ((List) list).get(i)).name)) {
                        return;
                    }
                }

                ((List) list).add(def);
            }
        }
    }

    /**
     * Removes only the first definition with that name; an uncached database is left alone.
     */
    public void removeView(String schemaName, String viewName) {
        if (schemaName != null && viewName != null) {
            synchronized (this.lock) {
                List list = (List) this.viewsMap.get(schemaName);
                if (list == null) {
                    return;
                }

                for (int i = 0; i < ((List) list).size(); ++i) {
                    if (((List) list).get(i) != null && viewName.equals(((ViewDefinition) ((List) list).get(i)).name)) {
                        ((List) list).remove(i);
                        return;
                    }
                }

            }
        }
    }

    public List getCollectionNames(String schemaName, boolean includeSys) {
        return this.getCollectionNames(schemaName, includeSys, false);
    }

    /**
     * Gathers collection names, then system collection names when includeSys is set, then view
     * names when includeViews is set, into a new list. The result is null only when none of the
     * selected caches holds the database, which the callback variants read as "not loaded yet";
     * after a failed refresh the caches hold empty entries, so the result is an empty list
     * instead.
     */
    public List getCollectionNames(String schemaName, boolean includeSys, boolean includeViews) {
        List list = null;
        synchronized (this.lock) {
            Map dbcollections = (Map) this.collectionsMap.get(schemaName);
            Map sysCollections = (Map) this.systemCollectionsMap.get(schemaName);
            List views = (List) this.viewsMap.get(schemaName);
            if (dbcollections != null) {
                list = new ArrayList();
                Iterator nameIterator = dbcollections.keySet().iterator();

                while (nameIterator.hasNext()) {
                    String name = (String) nameIterator.next();
                    list.add(name);
                }
            }

            if (includeSys && sysCollections != null) {
                if (list == null) {
                    list = new ArrayList();
                }

                Iterator sysIterator = sysCollections.keySet().iterator();

                while (sysIterator.hasNext()) {
                    String sysname = (String) sysIterator.next();
                    ((List) list).add(sysname);
                }
            }

            if (includeViews && views != null) {
                if (list == null) {
                    list = new ArrayList();
                }

                Iterator viewIterator = ((List) views).iterator();

                while (viewIterator.hasNext()) {
                    ViewDefinition def = (ViewDefinition) viewIterator.next();
                    ((List) list).add(def.name);
                }
            }
        }

        return (List) list;
    }

    /**
     * Returns the cached names at once, or null after starting a refresh whose callback gets null
     * on success or the error.
     */
    public List getCollectionNames(String dbname, boolean includeSys, Consumer callback) {
        List names = this.getCollectionNames(dbname, includeSys);
        if (names == null) {
            this.refreshDatabase(dbname, callback);
        }

        return names;
    }

    /**
     * A cached result gives an already completed future; otherwise the future is completed from
     * the refresh callback, with the names read again from the cache or with the refresh error.
     */
    public ListenableFuture getCollectionNamesAsync(String dbname, boolean includeSys) {
        List names = this.getCollectionNames(dbname, includeSys);
        if (names != null) {
            return Futures.immediateFuture(names);
        } else {
            SettableFuture future = SettableFuture.create();
            this.refreshDatabase(dbname, (Consumer<Throwable>) (t) -> {
                if (t != null) {
                    future.setException(t);
                } else {
                    future.set(this.getCollectionNames(dbname, includeSys));
                }

            });
            return future;
        }
    }

    /**
     * Returns a copy of the cached view definitions, so the caller can't change the cache through
     * it; null when the database has none cached.
     */
    public List getViewNames(String schemaName) {
        synchronized (this.lock) {
            List names = (List) this.viewsMap.get(schemaName);
            return names != null ? new ArrayList(names) : null;
        }
    }

    public List getViews(String schema, Consumer callback) {
        List views = this.getViewNames(schema);
        if (views == null) {
            this.refreshDatabase(schema, callback);
        }

        return views;
    }

    /**
     * Linear search by name in the cached list; null for a null name, an uncached database or no
     * match.
     */
    public ViewDefinition getView(String schema, String name) {
        if (name == null) {
            return null;
        } else {
            synchronized (this.lock) {
                List list = (List) this.viewsMap.get(schema);
                if (list == null) {
                    return null;
                } else {
                    Iterator viewIterator = list.iterator();

                    ViewDefinition def;
                    do {
                        if (!viewIterator.hasNext()) {
                            return null;
                        }

                        def = (ViewDefinition) viewIterator.next();
                    } while (!name.equals(def.name));

                    return def;
                }
            }
        }
    }

    /**
     * The system collection names come from the key set of the database's inner map, in the order
     * that map keeps, which is sorted after a refresh.
     */
    public List getSystemCollectionNames(String schemaName) {
        List names = null;
        synchronized (this.lock) {
            Map sysCollections = (Map) this.systemCollectionsMap.get(schemaName);
            if (sysCollections != null) {
                names = new ArrayList();
                Iterator sysIterator = sysCollections.keySet().iterator();

                while (sysIterator.hasNext()) {
                    String sysname = (String) sysIterator.next();
                    names.add(sysname);
                }
            }

            return names;
        }
    }

    /**
     * Returns the cached names, or null after starting a refresh of the whole database.
     */
    public List getSystemCollectionNamesAsync(String schemaName, Consumer callback) {
        List list = this.getSystemCollectionNames(schemaName);
        if (list == null) {
            this.refreshDatabase(schemaName, callback);
        }

        return list;
    }

    public List getGridfsBucketNames(String schemaName) {
        synchronized (this.lock) {
            List names = (List) this.gridfsBucketsMap.get(schemaName);
            return names != null ? new ArrayList(names) : null;
        }
    }

    /**
     * Returns the cached list itself, not a copy; when nothing is cached it returns null and
     * starts a refresh of the database.
     */
    public List getGridfsBucketNamesAsync(String schemaName, Consumer callback) {
        List list = (List) this.gridfsBucketsMap.get(schemaName);
        if (list == null) {
            this.refreshDatabase(schemaName, callback);
        }

        return list;
    }

    /**
     * Waits until the database's names are cached and then returns them; the first check asks only
     * about collections and system collections, and the final read honours includeViews.
     */
    public List getCollectionNamesBlocking(String schemaName, boolean includeSys, boolean includeViews) {
        AtomicBoolean waitFlag = new AtomicBoolean(true);
        ArrayList names = new ArrayList();
        synchronized (waitFlag) {
            // The monitor of waitFlag is held while the refresh starts, so a callback on another
            // thread can't notify before this thread waits; a callback that runs on this same
            // thread re-enters the monitor, clears the flag, and the wait loop is skipped.
            List list = this.getCollectionNames(schemaName, includeSys, (Consumer<Throwable>) (t) -> {
                synchronized (waitFlag) {
                    if (t == null) {
                        names.addAll(this.getCollectionNames(schemaName, includeSys, includeViews));
                    }

                    waitFlag.set(false);
                    waitFlag.notify();
                }
            });
            if (list != null) {
                return this.getCollectionNames(schemaName, includeSys, includeViews);
            } else {
                // An interrupt ends the wait. While waiting, the cache is checked again in case
                // another refresh of the database filled it. On error the empty list is
                // returned.
                while (waitFlag.get()) {
                    try {
                        waitFlag.wait((long) FAST_UPDATE_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }

                    List cached = this.getCollectionNames(schemaName, includeSys, includeViews);
                    if (cached != null) {
                        return cached;
                    }
                }

                return names;
            }
        }
    }

    /**
     * Starts a refresh without a handle to release.
     */
    public void refreshDatabase(String schemaName, Consumer callback) {
        this.refreshDatabase(schemaName, callback, null);
    }

    /**
     * Reloads every name list of one database through the connector. Each call takes a new id from
     * the database's RequestTimer, and its result or error is applied only when the timer's
     * complete or completeExceptionally accepts that id. The handle, when given, is released
     * whether or not the result is applied, and the callback runs only when it is applied, after
     * the lock is released.
     */
    public void refreshDatabase(String schemaName, Consumer callback, Handle handle) {
        RequestTimer timer;
        long timerId;
        synchronized (this.lock) {
            timer = (RequestTimer) this.fetchStates.computeIfAbsent(schemaName, (s) -> {
                return new RequestTimer();
            });
            timerId = timer.begin();
        }

        // Cached statistics of the database are dropped before the read starts.
        this.cache.invalidateDatabase(schemaName);
        this.connector.readCollectionInfos(this, schemaName, (Function<List, Void>) (names) -> {
            boolean scheduled = false;

            try {
                synchronized (this.lock) {
                    if (timer.complete(timerId, names)) {
                        // TreeMaps keep the names sorted; each collection maps to null until its
                        // index names are read.
                        Map collections = new TreeMap();
                        Map sysCollections = new TreeMap();
                        List views = new ArrayList();
                        Map prefixCount = new HashMap();
                        List gridfsConflicts = new ArrayList();
                        Iterator it = names.iterator();

                        while (it.hasNext()) {
                            CollectionInfo item = (CollectionInfo) it.next();
                            if (item.type == ObjectType.VIEW) {
                                ViewDefinition def = new ViewDefinition();
                                def.name = item.name;
                                BsonValue jsize = item.settings.get("viewOn");
                                BsonValue jspipeline = item.settings.get("pipeline");
                                // A view's source and pipeline are taken only when the settings
                                // hold them with the expected BSON types; otherwise those fields
                                // stay unset.
                                if (jsize instanceof BsonString) {
                                    def.viewOn = ((BsonString) jsize).getValue();
                                }

                                if (jspipeline instanceof BsonArray) {
                                    def.pipeline = this.toDBObjectList((BsonArray) jspipeline);
                                }

                                views.add(def);
                            } else if (isSystemCollection(schemaName, item.name)) {
                                sysCollections.put(item.name, null);
                            } else {
                                collections.put(item.name, null);
                                // GridFS buckets are found by prefix: "fs.files" and "fs.chunks"
                                // both strip to "fs", so "fs" is counted twice and becomes a
                                // bucket, while a lone "photos.files" counts once and does not.
                                String prefix = stripGridfsSuffix(item.name);
                                if (prefix != null) {
                                    Integer count = (Integer) prefixCount.get(prefix);
                                    if (count == null) {
                                        prefixCount.put(prefix, 1);
                                    } else {
                                        prefixCount.put(prefix, 2);
                                    }
                                }
                            }
                        }

                        it = prefixCount.keySet().iterator();

                        while (it.hasNext()) {
                            String key = (String) it.next();
                            if ((Integer) prefixCount.get(key) == 2) {
                                gridfsConflicts.add(key);
                            }
                        }

                        // Each map entry for the database is replaced as a whole, so index names
                        // read earlier for its collections are dropped.
                        this.collectionsMap.put(schemaName, collections);
                        this.systemCollectionsMap.put(schemaName, sysCollections);
                        // Sorting needs ViewDefinition to be comparable.
                        Collections.sort(views);
                        this.viewsMap.put(schemaName, views);
                        Collections.sort(gridfsConflicts);
                        this.gridfsBucketsMap.put(schemaName, gridfsConflicts);
                        scheduled = true;
                    }
                }
            } finally {
                if (handle != null) {
                    handle.release();
                }

            }

            if (scheduled && callback != null) {
                callback.accept(null);
            }

            return null;
        }, (Consumer<Throwable>) (t) -> {
            boolean errored = false;

            try {
                synchronized (this.lock) {
                    // When the error is accepted, empty entries are stored so later lookups return
                    // empty lists instead of null and don't keep starting new refreshes.
                    if (timer.completeExceptionally(timerId, t)) {
                        this.collectionsMap.put(schemaName, new LinkedHashMap());
                        this.systemCollectionsMap.put(schemaName, new LinkedHashMap());
                        this.viewsMap.put(schemaName, new LinkedList());
                        this.gridfsBucketsMap.put(schemaName, new LinkedList());
                        errored = true;
                    }
                }
            } finally {
                if (handle != null) {
                    handle.release();
                }

            }

            if (errored && callback != null) {
                callback.accept(t);
            }

        });
    }

    /**
     * Converts each document element of the pipeline array with DBObjectCodec; elements that are
     * not documents are skipped, so a pipeline of only such values gives an empty list.
     */
    protected BasicDBList toDBObjectList(BsonArray obj) {
        BasicDBList o = new BasicDBList();
        DBObjectCodec codec = new DBObjectCodec();
        Iterator itemIterator = obj.iterator();

        while (itemIterator.hasNext()) {
            BsonValue item = (BsonValue) itemIterator.next();
            if (item instanceof BsonDocument) {
                BsonDocument bsonDoc = (BsonDocument) item;
                DecoderContext context = DecoderContext.builder().build();
                o.add(codec.decode(new BsonDocumentReader(bsonDoc), context));
            }
        }

        return o;
    }

    /**
     * Looks in the system or the ordinary map; null when the database is not cached or when the
     * collection's indexes have not been read. The stored list itself is returned.
     */
    public List getIndexNames(String dbName, String collection, boolean system) {
        Map map = system ? this.systemCollectionsMap : this.collectionsMap;
        synchronized (this.lock) {
            Map database = (Map) map.get(dbName);
            if (database == null) {
                return null;
            } else {
                List list = (List) database.get(collection);
                return list != null ? list : null;
            }
        }
    }

    /**
     * Returns the cached index names, or null after starting a read whose callback gets null or
     * the error.
     */
    public List getIndexNames(String dbName, String collection, boolean system, Consumer callback) {
        List names = this.getIndexNames(dbName, collection, system);
        if (names == null) {
            this.refreshIndexNames(dbName, collection, system, callback);
        }

        return names;
    }

    /**
     * Reads one collection's index names through the connector and stores them in that
     * collection's entry of its database's map.
     */
    public void refreshIndexNames(String dbName, String collection, boolean system, Consumer callback) {
        this.cache.invalidateCollection(dbName, collection);
        this.connector.readIndexNames(this, dbName, collection, (Function<List, Void>) (list) -> {
            synchronized (this.lock) {
                Map map;
                if (system) {
                    map = (Map) this.systemCollectionsMap.get(dbName);
                } else {
                    map = (Map) this.collectionsMap.get(dbName);
                }

                // When the database is not cached, the names are dropped and the callback is not
                // run.
                if (map == null) {
                    Logger.debug("Couldn't find database to update indexes for: " + dbName + "." + collection);
                    return null;
                }

                map.put(collection, list);
            }

            if (callback != null) {
                callback.accept(null);
            }

            Logger.debug("Finished reading index names for " + dbName + "." + collection + " (system:" + system + ")");
            return null;
        }, (Consumer<Throwable>) (t) -> {
            synchronized (this.lock) {
                Map map;
                if (system) {
                    map = (Map) this.systemCollectionsMap.get(dbName);
                } else {
                    map = (Map) this.collectionsMap.get(dbName);
                }

                if (map != null) {
                    // On error an empty list is stored, when the database is cached, so the
                    // collection is not read again on the next lookup; the callback gets the error
                    // either way.
                    map.put(collection, new ArrayList());
                }
            }

            if (callback != null) {
                callback.accept(t);
            }

            Logger.debug("Finished reading index names for " + dbName + "." + collection + " (system:" + system + ")");
        });
    }

    @Override
    public void close() {
        if (!this.closing) {
            this.closing = true;
            Logger.debug("Closing connection...");
            this.connected = false;
            SshTunnels.closeSessionFor(this.getConnectionInfo());
            this.connector.close(this);
            // Listeners run on a copy, so one that removes itself doesn't disturb the iteration;
            // an exception from one is logged and the rest still run.
            ArrayList listeners = new ArrayList(this.closeListeners);
            Iterator listenerIterator = listeners.iterator();

            while (listenerIterator.hasNext()) {
                ConnectionCloseListener listener = (ConnectionCloseListener) listenerIterator.next();

                try {
                    listener.onConnectionClosed(this);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }

        }
    }

    public void addCloseListener(ConnectionCloseListener l) {
        this.closeListeners.add(l);
    }

    public void removeCloseListener(ConnectionCloseListener l) {
        this.closeListeners.remove(l);
    }

    public boolean isConnected() {
        return this.connected;
    }

    /**
     * Reads up to three dot-separated numbers, stopping at the first part that is not a number,
     * and leaves the remaining parts at 0; "4.2" gives [4, 2, 0] and "4.0.0-rc1" gives [4, 0, 0].
     */
    private int[] parseVersion(String ver) {
        int[] parts = new int[]{0, 0, 0};
        String[] strs = ver.split("\\.");

        for (int i = 0; i < 3 && i < strs.length; ++i) {
            try {
                parts[i] = Integer.parseInt(strs[i]);
            } catch (NumberFormatException e) {
                break;
            }
        }

        return parts;
    }

    /**
     * Compares major, then minor, then patch, returning -1, 0 or 1; for example [3, 6, 8] against
     * [4, 0, 0] gives -1 at the first part.
     */
    public int compareVersions(int[] v1, int[] v2) {
        if (v1[0] < v2[0]) {
            return -1;
        } else if (v1[0] > v2[0]) {
            return 1;
        } else if (v1[1] < v2[1]) {
            return -1;
        } else if (v1[1] > v2[1]) {
            return 1;
        } else if (v1[2] < v2[2]) {
            return -1;
        } else {
            return v1[2] > v2[2] ? 1 : 0;
        }
    }

    public String getServerVersion() {
        return this.serverVersion;
    }

    public int[] getServerVersionParts() {
        return this.parseVersion(this.serverVersion);
    }

    /**
     * The version parts that the server reported when this connection was opened.
     */
    public int[] fetchServerVersion() throws ConnectionException {
        if (!this.hasServerVersion()) {
            throw new ConnectionException("The server version of " + this.describe() + " is not known");
        }
        return this.getServerVersionParts();
    }

    /**
     * Uses the version the server reported, ignoring any override.
     */
    public int compareServerVersion(int major, int minor, int rev) {
        int[] parts = new int[]{major, minor, rev};
        return this.compareVersions(this.getServerVersionParts(), parts);
    }

    /**
     * Asking about 3.4 or later here only logs a warning pointing to isEffectiveVersionOrLater;
     * the comparison is still made against the reported version.
     */
    public boolean isServerVersionOrLater(int major, int minor, int rev) {
        if (major > 3 || major == 3 && minor >= 4) {
            Logger.warn("consider using isEffectiveVersionOrLater for comparing version against 3.4 or above");
        }

        return this.compareServerVersion(major, minor, rev) >= 0;
    }

    public boolean isServerVersionAtLeast(int major, int minor) {
        return this.isServerVersionOrLater(major, minor, 0);
    }

    public void setServerVersion(String verstr) {
        this.serverVersion = verstr;
    }

    public boolean hasServerVersion() {
        return !Strings.isNullOrEmpty(this.serverVersion);
    }

    public String getOverrideServerVersion() {
        return this.overrideServerVersion;
    }

    public void setOverrideServerVersion(String overrideServerVersion) {
        this.overrideServerVersion = overrideServerVersion;
    }

    public boolean hasOverrideServerVersion() {
        return !Strings.isNullOrEmpty(this.overrideServerVersion);
    }

    /**
     * A non-empty override version wins over the reported one.
     */
    public String getEffectiveServerVersion() {
        return this.hasOverrideServerVersion() ? this.getOverrideServerVersion() : this.getServerVersion();
    }

    private int[] getEffectiveServerVersionParts() {
        return this.parseVersion(this.getEffectiveServerVersion());
    }

    private int compareEffectiveServerVersion(int major, int minor, int rev) {
        int[] parts = new int[]{major, minor, rev};
        int[] serverParts = this.getEffectiveServerVersionParts();
        return this.compareVersions(serverParts, parts);
    }

    public boolean isEffectiveVersionOrLater(int major, int minor, int rev) {
        return this.compareEffectiveServerVersion(major, minor, rev) >= 0;
    }

    public boolean isEffectiveVersionOrLater(ServerVersion v) {
        return this.isEffectiveVersionOrLater(v.major, v.minor, v.patch);
    }

    public boolean isEffectiveVersionAtLeast(int major, int minor) {
        return this.isEffectiveVersionOrLater(major, minor, 0);
    }

    public User getConnectedUser() {
        return this.connectedUser;
    }

    public void setConnectedUser(User connectedUser) {
        this.connectedUser = connectedUser;
    }

    /**
     * Two connections count as the same when their connection infos are equal; a connection
     * without info matches none.
     */
    public boolean isSameConnection(MongoConnection other) {
        if (other == null) {
            return false;
        } else {
            return this.connectionInfo == null ? false : this.connectionInfo.equals(other.connectionInfo);
        }
    }

    public ConnectionOperations getConnector() {
        return this.connector;
    }

    public ConnectionColors getConnectionColors() {
        return this.connectionInfo.getColorStore();
    }

    public UUID getConnectionUuid() {
        return this.connectionInfo.getId();
    }

    /**
     * Registers the source the background updater polls for this connection; null unregisters it.
     */
    public void setServerMonitor(ServerSource f) {
        synchronized (monitors) {
            if (f == null) {
                monitors.remove(this);
            } else {
                monitors.put(this, f);
            }

        }
    }

    public UUID getConnectionId() {
        return this.connectionInfo == null ? null : this.connectionInfo.getId();
    }

    public void setChangeListener(Runnable listener) {
        this.changeListener = listener;
    }

    public List getServers() {
        // Returns the live list, not a copy; the lock pairs the read with updateServers and the
        // updater, which replace the list under the same monitor.
        synchronized (this) {
            return this.servers;
        }
    }

    /**
     * Sorts a copy by natural order, so the server entries must be comparable.
     */
    public List getSortedServers() {
        synchronized (this) {
            List list = new ArrayList(this.servers);
            list.sort(Comparator.naturalOrder());
            return list;
        }
    }

    /**
     * A change is detected by set equality, so the same servers in another order notify no one.
     * The list is stored even when unchanged, and the listeners run outside the lock, first the
     * change listener and then each status listener.
     */
    public void updateServers(List servers) {
        boolean changed;
        synchronized (this) {
            changed = !(new HashSet(this.servers)).equals(new HashSet(servers));
            this.servers = servers;
        }

        if (changed && this.changeListener != null) {
            this.changeListener.run();
        }

        if (changed) {
            for (Object listener : this.statusListeners) {
                ((Runnable) listener).run();
            }
        }

    }

    public String getReplicaSetName() {
        // Needs the client to be a MongoClient; yields null when the driver gives no replica set
        // status or no name.
        return (String) Optional.of((MongoClient) this.client).map(Mongo::getReplicaSetStatus).map(ReplicaSetStatus::getName).orElse(null);
    }

    public List getReplicaSetServers() {
        // Keeps only the entries that buildServerList creates for replica set members.
        return (List) this.getServers().stream().filter((x) -> {
            return x instanceof ConnectionDetailsConverters;
        }).map((i) -> {
            return (ConnectionDetailsConverters) i;
        }).collect(Collectors.toList());
    }

    public ConnectionInfo getPrimaryServer() {
        // Returns the first replica set entry marked primary, or else the first entry of any kind;
        // an empty list makes get(0) throw IndexOutOfBoundsException.
        synchronized (this.servers) {
            Iterator serverIterator = this.servers.iterator();

            ConnectionInfo server;
            do {
                if (!serverIterator.hasNext()) {
                    return (ConnectionInfo) this.servers.get(0);
                }

                server = (ConnectionInfo) serverIterator.next();
            } while (!(server instanceof ConnectionDetailsConverters) || !((ConnectionDetailsConverters) server).getStatus().isPrimary());

            return server;
        }
    }

    public boolean isRefreshMarked() {
        return this.refreshMarked;
    }

    public void markForRefresh() {
        this.refreshMarked = true;
    }

    @Override
    public String toString() {
        return "Connection{connectionInfo=" + this.connectionInfo + ", client=" + this.client + ", databaseNames=" + this.databaseNames + ", collectionsMap=" + this.collectionsMap + ", viewsMap=" + this.viewsMap + ", systemCollectionsMap=" + this.systemCollectionsMap + ", gridfsBucketsMap=" + this.gridfsBucketsMap + ", isConnected=" + this.connected + '}';
    }

    @Override
    protected void finalize() throws Throwable {
        // Runs only for connections whose close never started: it logs the stack captured at
        // construction, closes the connection, and swallows any error so finalization still
        // reaches super.finalize.
        if (!this.closing) {
            try {
                StackTraceElement[] stackTrace = (StackTraceElement[]) this.getConnectStackTrace().orElse(new StackTraceElement[0]);
                String tmp = "";

                for (StackTraceElement element : stackTrace) {
                    tmp = tmp + element.toString() + "\n\t\t";
                }

                Logger.warn("Connection was closed in a finalizer which means somewhere you forgot to properly managed it! The connect() stack trace was: \n" + tmp);
                this.close();
            } catch (Throwable e) {
                ;
            } finally {
                super.finalize();
            }

        }
    }

    /**
     * Returns the name without its GridFS suffix, or null when it has neither suffix; "fs.chunks"
     * gives "fs" and "users" gives null.
     */
    public static String stripGridfsSuffix(String collectionName) {
        if (collectionName.endsWith(".files")) {
            return collectionName.substring(0, collectionName.length() - ".files".length());
        } else {
            return collectionName.endsWith(".chunks") ? collectionName.substring(0, collectionName.length() - ".chunks".length()) : null;
        }
    }

    /**
     * Some names count as system collections only in one database and the rest in any database:
     * ("admin", "system.users") is true, ("test", "system.users") is false and ("test",
     * "system.profile") is true; a null argument gives false.
     */
    public static boolean isSystemCollection(String dbname, String name) {
        if (dbname != null && name != null) {
            if (dbname.equals("admin")) {
                if (name.equals("system.roles")) {
                    return true;
                }

                if (name.equals("system.users")) {
                    return true;
                }

                if (name.equals("system.version")) {
                    return true;
                }

                if (name.equals("system.users")) {
                    return true;
                }

                if (name.equals("system.keys")) {
                    return true;
                }
            }

            if (dbname.equals("config") && name.equals("system.sessions")) {
                return true;
            } else if (name.equals("system.namespaces")) {
                return true;
            } else if (name.equals("system.indexes")) {
                return true;
            } else if (name.equals("system.profile")) {
                return true;
            } else if (name.equals("system.js")) {
                return true;
            } else {
                return name.equals("system.views");
            }
        } else {
            return false;
        }
    }

    public ClusterType getClusterType() {
        return this.clusterType;
    }

    public boolean isReplicaSet() {
        return this.clusterType == ClusterType.REPLICA_SET;
    }

    public boolean isSharded() {
        return this.clusterType == ClusterType.SHARDED;
    }

    public ClusterConnectionMode getConnectionMode() {
        return this.connectionMode;
    }

    // Other names under which callers reach the members above

    public ConnectionColors getColorStore() {
        // Reads the colour store of the connection info each time.
        return this.connectionInfo.getColorStore();
    }

    public ConnectionColors getColorSettings() {
        return this.getColorStore();
    }

    public ConnectionColors getColorScheme() {
        return this.getColorStore();
    }

    public ConnectionColors getColorRegistry() {
        return this.getColorStore();
    }

    public MongoConnectionInfo getInfo() {
        return this.connectionInfo;
    }

    public MongoConnectionInfo getServerInfo() {
        return this.connectionInfo;
    }

    public MongoConnectionInfo getConfig() {
        return this.connectionInfo;
    }

    public MongoConnectionInfo getSettings() {
        return this.connectionInfo;
    }

    public MongoConnectionInfo getConnectionSettings() {
        return this.connectionInfo;
    }

    public MongoConnectionInfo getDescriptor() {
        return this.connectionInfo;
    }

    public MongoConnectionInfo getConnection() {
        return this.connectionInfo;
    }

    public MongoConnectionInfo getServer() {
        return this.connectionInfo;
    }

    public MongoConnectionInfo getServerAddress() {
        return this.connectionInfo;
    }

    public String getName() {
        return this.connectionInfo.getName();
    }

    public String getDisplayName() {
        return this.getName();
    }

    public String getDefaultName() {
        return this.getName();
    }

    public String getServerName() {
        // The short form comes from the connection info, not from the current server list.
        return this.connectionInfo.toShortString();
    }

    public String getServerLabel() {
        return this.getServerName();
    }

    /** The address of the primary, or of the first server when none is primary. */
    public String getHost() {
        return this.getPrimaryServer().getAddressString();
    }

    public List getHosts() {
        return this.getServers();
    }

    public List getServerDescriptions() {
        return this.getServers();
    }

    public ClusterConnectionMode getClusterMode() {
        return this.getConnectionMode();
    }

    public Object getMongoClient() {
        return this.getClient();
    }

    public UUID getId() {
        return this.getConnectionId();
    }

    public UUID getUuid() {
        return this.getConnectionId();
    }

    /** The tree path of this connection, which its databases' paths start with. */
    public String getAbsolutePath() {
        // For example, an id of 1234abcd-… gives "/1234abcd-…"; a missing info gives "/null".
        return "/" + this.getConnectionId();
    }

    public User getUser() {
        return this.getConnectedUser();
    }

    public User getCurrentUser() {
        return this.getConnectedUser();
    }

    public User getCredential() {
        return this.getConnectedUser();
    }

    public void setCurrentUser(User user) {
        this.setConnectedUser(user);
    }

    public boolean isSameServer(MongoConnection other) {
        return this.isSameConnection(other);
    }

    public boolean isVersionAtLeast(int major, int minor) {
        return this.isEffectiveVersionAtLeast(major, minor);
    }

    public boolean isVersionAtLeast(int major, int minor, int rev) {
        return this.isEffectiveVersionOrLater(major, minor, rev);
    }

    public boolean hasMinimumVersion(int major, int minor) {
        return this.isEffectiveVersionAtLeast(major, minor);
    }

    public boolean hasVersion(int major, int minor) {
        return this.isEffectiveVersionAtLeast(major, minor);
    }

    public boolean supportsVersion(int major, int minor) {
        return this.isEffectiveVersionAtLeast(major, minor);
    }

    public void setFeatureCompatibilityVersion(String version) {
        // A null version is stored as empty, which makes isCompatibilityAtLeast fall back to the
        // server version.
        this.featureCompatibilityVersion = Strings.nullToEmpty(version);
    }

    /**
     * Compares the feature compatibility version of the server; a server that reported none is
     * judged by its version.
     */
    public boolean isCompatibilityAtLeast(int major, int minor) {
        if (this.featureCompatibilityVersion.isEmpty()) {
            return this.isEffectiveVersionAtLeast(major, minor);
        }
        // For example, a feature compatibility version of "4.0" asked about 4.2 compares [4, 0, 0]
        // with [4, 2, 0] and gives false, whatever the server version is.
        return this.compareVersions(this.parseVersion(this.featureCompatibilityVersion), new int[]{major, minor, 0}) >= 0;
    }

    public boolean isFeatureVersionAtLeast(int major, int minor) {
        return this.isCompatibilityAtLeast(major, minor);
    }

    public ConnectionCache getStatsCache() {
        return this.cache;
    }

    public List getBucketNames(String schemaName) {
        return this.getGridfsBucketNames(schemaName);
    }

    public List getCachedCollectionNames(String schemaName, boolean includeSys) {
        return this.getCollectionNames(schemaName, includeSys);
    }

    /**
     * A shell tab without a current database (schemaName null) has no collections to list.
     */
    public List listCollections(String schemaName, boolean includeSys, boolean includeViews) {
        if (schemaName == null) {
            // Returns at once without touching the caches or starting a refresh.
            return Collections.emptyList();
        }
        // Blocks the calling thread until the names are cached, the refresh fails or the thread is
        // interrupted.
        return this.getCollectionNamesBlocking(schemaName, includeSys, includeViews);
    }

    /** Refreshes the collection names of the database; the callback gets null or the error. */
    public void loadCollectionNames(String schemaName, Consumer callback) {
        this.refreshDatabase(schemaName, callback);
    }

    public void refreshCollections(String schemaName, boolean includeSys, Consumer callback) {
        // includeSys plays no part: the refresh reloads every list of the database anyway.
        this.refreshDatabase(schemaName, callback);
    }

    public void refreshServerStatus() throws ConnectionException {
        // Throws the same ConnectionException as updateServerStatus.
        this.updateServerStatus();
    }

    /** Wakes the server updater, so that the tree shows the servers' state soon. */
    public static void prepareRefresh() {
        // Wakes the shared updater thread, which serves every connection, not just one.
        interruptUpdater();
    }

    /** Used when the primary can't be reached: collections are then listed from any member. */
    public void usePrimaryPreferred() {
        this.listCollectionsMode = ReadPreference.primaryPreferred();
    }

    public ReadPreference getListCollectionsMode() {
        return this.listCollectionsMode;
    }

    /** Runs the listener, with the others added, each time the servers' state changes. */
    public void addStatusListener(Runnable listener) {
        this.statusListeners.add(listener);
    }

    public String getConnectionName() {
        return this.getName();
    }

    public List getServerAddresses() {
        return this.getServers();
    }

    public List fetchCollectionNames(String schemaName, boolean includeSys, Consumer callback) {
        return this.getCollectionNames(schemaName, includeSys, callback);
    }

    public List fetchViewNames(String schemaName, Consumer callback) {
        return this.getViews(schemaName, callback);
    }

    public List fetchSystemCollectionNames(String schemaName, Consumer callback) {
        return this.getSystemCollectionNamesAsync(schemaName, callback);
    }

    public List fetchBucketNames(String schemaName, Consumer callback) {
        return this.getGridfsBucketNamesAsync(schemaName, callback);
    }

    public List fetchIndexNames(String dbName, String collection, boolean system, Consumer callback) {
        return this.getIndexNames(dbName, collection, system, callback);
    }

    public ServerCommands getServerCommands() {
        // A new ServerCommands bound to this connection is created on each call.
        return new ServerCommands(this);
    }

    public ServerCommands getStatsCommands() {
        return this.getServerCommands();
    }

    public ServerCommands getTaskRunner() {
        return this.getServerCommands();
    }

    public ServerCommands getOperationManager() {
        return this.getServerCommands();
    }

    static {
        Logger.debug("Connection class loaded, starting updater daemon");
        // Starting the thread here means the updater runs from the first use of the class, and it
        // waits without polling until a connection registers a server source.
        updaterThread.start();
    }
}
