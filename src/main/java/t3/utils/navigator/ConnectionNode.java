/*
 * Top-level navigator node for one MongoDB connection; it owns the database child nodes and, for
 * replica sets, a status node. The constructor calls loadDatabases, which records the connection,
 * clears the list and creates one DatabaseNode per sorted name; each new node adds itself back
 * through addDatabase. Name, color and details all come from the MongoConnection, and the node has
 * no parent, so it sits at the root of the tree.
 */
package t3.utils.navigator;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Consumer;

import org.eclipse.swt.graphics.Color;

import app.utils.connman.MongoConnection;
import app.utils.connman.MongoConnectionInfo;

public class ConnectionNode extends TreeNode
{
    /**
     * Replaced on each loadDatabases call; name, color and details all read from it.
     */
    private MongoConnection connection;
    /**
     * Stays null for connections that are not replica sets; the content provider shows it first
     * among the children when present.
     */
    private ReplicaSetNode statusNode = null;
    private final List databases = new ArrayList<DatabaseNode>();

    // ===== ===== ===== =====
    //
    // Constructors
    //
    // ===== ===== ===== =====
    public ConnectionNode(MongoConnection connection, boolean replicaSetConnectInProgress)
    {
        // The databases load first, so the database list is already filled before the replica set
        // node is created.
        loadDatabases(connection, replicaSetConnectInProgress);
        if (connection.isReplicaSet()) {
            statusNode = new ReplicaSetNode(this);
        }
    }

    public ConnectionNode(MongoConnection connection)
    {
        // Defaults the in-progress flag to true.
        this(connection, true);
    }

    public void loadDatabases(MongoConnection connection, boolean replicaSetConnectInProgress)
    {
        this.connection = connection;
        // Clearing first keeps a reload from duplicating nodes.
        databases.clear();

        // A null name list leaves the database list empty; the TreeSet sorts the names and drops
        // duplicates before nodes are built.
        List dbNames = connection.getDatabaseNames();
        if (dbNames == null) {
            // database names not available
            return;
        }

        // sort the database names
        SortedSet<String> sortedNames = new TreeSet(dbNames);

        // build the database nodes
        for (String name : sortedNames) {
            // The new node adds itself to databases through addDatabase.
            new DatabaseNode(name, this);
        }
    }

    public ReplicaSetNode getStatusNode() {
        return statusNode;
    }

    @Override
    public String getName()
    {
        // The label comes from the connection rather than a stored field, so it follows a
        // connection that loadDatabases replaced.
        return connection.getConnectionName();
    }


    // ===== ===== ===== =====
    //
    // Node accessors
    //
    // ===== ===== ===== =====
    public List getDatabases()
    {
        return databases;
    }

    // ===== ===== ===== =====
    //
    // TreeNode methods
    //
    // ===== ===== ===== =====
    @Override
    public MongoConnection getConnectionManager()
    {
            return connection;
    }

    /**
     * Package-private because DatabaseNode construction is the expected caller.
     */
    void addDatabase(DatabaseNode databaseNode)
    {
        databases.add(databaseNode);
    }

    public void removeDatabase(DatabaseNode databaseNode)
    {
        databases.remove(databaseNode);
    }

    /**
     * First exact name match, or null when the database is not loaded.
     */
    public DatabaseNode getDatabase(String sName)
    {
        for (Object object : databases)
        {
            DatabaseNode databaseNode = (DatabaseNode) object;
            if (databaseNode.getName().equals(sName))
            {
                return databaseNode;
            }
        }

        return null;
    }

    @Override
    public TreeNode getParent()
    {
        // No parent marks this as a root element for the tree viewer.
        return null;
    }

    /**
     * Sets the color
     */
    @Override
    public void setColor(Color color) {
        // Color lives in the connection's settings, so it belongs to the connection rather than to
        // this node.
        connection.getColorSettings().setColor(color);
    }

    /**
     * Returns the color
     */
    @Override
    public Color getColor() {
        return connection.getColorSettings().getColor();
    }

    // ===== ===== ===== =====
    //
    // TreeNode methods
    //
    // ===== ===== ===== =====
    @Override
    public boolean hasChildren() {
        // Reports children unconditionally; the content provider instead checks whether the
        // database list is non-empty.
        return true;
    }

    @Override
    public void fetchDetails(Consumer consumer, boolean noCache) {
        // make sure we have a connection
        MongoConnection cmgr = getConnectionManager();
        if (cmgr == null) {
            return;
        }

        // build the connect string
        MongoConnectionInfo connection = getConnectionManager().getConnectionInfo();
        // The local connection info object shadows the field. Example output: "Connection: prod",
        // "Server(s):" with each address on its own tab-indented line, "Server version: ...", then
        // a blank line.
        StringBuilder text = new StringBuilder();
        text.append("Connection: ");
        text.append(cmgr.getConnectionName());
        text.append("\n");

        // add user name, if any
        if (connection.hasUserName()) {
            text.append("User: ");
            text.append(connection.getUserName());
            text.append("\n");
        }

        // add server(s)
        text.append("Server(s):");
        // Each server starts with a newline and tab, so the list appears indented under its
        // heading.
        cmgr.getServerAddresses().forEach((server)->{
            text.append("\n\t");
            text.append(server.toString());
        });
        text.append("\n");

        // add server version
        text.append("Server version: ");
        text.append(getConnectionManager().getServerVersion());
        text.append("\n");

        // blank line
        text.append("\n");

        // put SSH tunnel, if any last
        if (connection.isSshTunnelEnabled()) {
            // Prints as user@host:port; the trailing newlines are trimmed before the text reaches
            // the consumer.
            text.append("SSH tunnel: ");
            text.append(connection.getSshUserName());
            text.append("@");
            text.append(connection.getSshHost());
            text.append(":");
            text.append(connection.getSshPort());
            text.append("\n");
        }

        // set the label without trailing newlines
        consumer.accept(text.toString().trim());
    }
}
