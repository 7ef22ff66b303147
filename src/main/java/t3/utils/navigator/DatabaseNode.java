/*
 * Represents one database of a connection in the navigation tree and owns four folder nodes, for
 * system collections, views, collections and buckets, which its constructor creates. Its methods
 * drive those folders together: refresh calls showLoadingPlaceholder on each, invalidate calls
 * loadChildren on each, and clear empties each. Name lookups search the folders, with system
 * collections searched before regular collections. Details come asynchronously from the
 * connection's stats cache and are handed to a consumer as newline-separated text, and colors live
 * in the connection's color store under the database name.
 */
package t3.utils.navigator;

import com.google.common.util.concurrent.ListenableFuture;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import org.eclipse.swt.graphics.Color;

import app.utils.TextUtils;
import app.utils.connman.MongoConnection;
import app.utils.document.RootDocument;
import app.utils.document.TimestampedValue;
import t3.utils.navigator.node.BucketsNode;
import t3.utils.navigator.node.CollectionsNode;
import t3.utils.navigator.node.SystemNode;
import t3.utils.navigator.node.ViewsNode;

/**
 * This TreeNode class represents a MongoDB Database, i.e. a logical database. An instance of this is the parent of any groups of Collections,
 * Views, and whatever else may be contained in the database. The direct parent of the group nodes is the Database node, which in turn has a
 * Connection TreeNode as its parent.
 */
public class DatabaseNode extends TreeNode {
	private final String name; // database name
	/**
	 * Built once in the constructor from the connection manager's path; child entries append "."
	 * and their own name to it.
	 */
	private final String absolutePath; // connection path + "/" + database name
	private final ConnectionNode connection; // the connection node

	// Child nodes
	private final SystemNode systemCollections;
	private final ViewsNode views;
	private final CollectionsNode collections;
	private final BucketsNode buckets;

	/**
	 * The node registers itself with the connection before the four folder fields are assigned, so
	 * anything reached from addDatabase sees those fields as null.
	 */
	public DatabaseNode(String name, ConnectionNode connection) {
		this.name = name;
		this.connection = connection;

		MongoConnection manager = connection.getConnectionManager();
		// For a manager path "local" and a database "sales" this gives "local/sales".
		this.absolutePath = manager.getAbsolutePath() + "/" + name;
		connection.addDatabase(this);

		systemCollections = new SystemNode(this);
		views = new ViewsNode(this);
		buckets = new BucketsNode(this);
		collections = new CollectionsNode(this);
		// The folders start as loading, so the tree fetches their names when first expanded.
		refresh();
	}

	/**
	 * Puts every folder into its loading state, so their contents are fetched again when the tree
	 * next asks for them.
	 */
	public void refresh() {
		systemCollections.showLoadingPlaceholder();
		views.showLoadingPlaceholder();
		collections.showLoadingPlaceholder();
		buckets.showLoadingPlaceholder();
	}

	@Override
	public String getName() {
		return name;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	/**
	 * Returns a fresh list, so callers may change it without touching the folder, unlike
	 * getCollections and getViews, which hand back the folder's own list.
	 */
	public List getSystemCollections() {
		List children = new ArrayList();
		if (hasSystemCollections())
			children.addAll(systemCollections.getChildren());
		return children;
	}

	public List getCollections() {
		// With no real children this returns Collections.EMPTY_LIST, which is immutable, so
		// callers must not add to the result.
		return hasCollections() ? collections.getChildren() : Collections.EMPTY_LIST;
	}

	public List getViews() {
		return hasViews() ? views.getChildren() : Collections.EMPTY_LIST;
	}

	public ConnectionNode getConnection() {
		return connection;
	}

	/** Checks if a collection with the specified name exists. */
	public boolean hasCollection(String collectionName) {
		// A name counts as present if either the system folder or the regular collections folder
		// holds it.
		return systemCollections.contains(collectionName) || collections.contains(collectionName);
	}

	/** Checks if a view with the specified name exists. */
	public boolean hasView(String name) {
		return views.contains(name);
	}

	/** Returns the Collection whose name matches the one provided or null if none does/can be found. */
	public CollectionNode getCollection(String collectionName) {
		// System collections take precedence, so a name found in both folders resolves to the
		// system entry.
		CollectionNode found = (CollectionNode) systemCollections.findChild(collectionName);
		if (found == null) {
			found = (CollectionNode) collections.findChild(collectionName);
		}
		return found;
	}

	public ViewNode getView(String name) {
		return (ViewNode) views.findChild(name);
	}

	public BucketNode getBucket(String bucketName) {
		return (BucketNode) buckets.findChild(bucketName);
	}

	@Override
	public String toString() {
		return name;
	}

	public boolean hasSystemCollections() {
		return this.systemCollections.hasRealChildren();
	}

	public boolean hasCollections() {
		return this.collections.hasRealChildren();
	}

	public boolean hasBuckets() {
		return this.buckets.hasRealChildren();
	}

	public boolean hasViews() {
		return this.views.hasRealChildren();
	}

	/** Removes all child data. */
	public void clear() {
		this.systemCollections.clear();
		this.views.clear();
		this.collections.clear();
		this.buckets.clear();
	}

	@Override
	public MongoConnection getConnectionManager() {
		if (connection == null)
			return null;
		return connection.getConnectionManager();
	}

	public String getConnectionName() {
		if (connection == null)
			return "";
		return connection.getName();
	}

	/**
	 * Unlike refresh, this asks each folder to load its children now rather than show a
	 * placeholder.
	 */
	public void invalidate() {
		this.systemCollections.loadChildren();
		this.views.loadChildren();
		this.buckets.loadChildren();
		this.collections.loadChildren();
	}

	public boolean isExternal() {
		return isExternalName(name);
	}

	public static boolean isExternalName(String databaseName) {
		if (databaseName == null) return false;
		// The match ignores case, so "$External" and "$EXTERNAL" both count; a null name is never
		// external.
		return (databaseName.toLowerCase().equals("$external"));
	}

	public static boolean containsExternal(List databaseNodes) {
		// Every element must be a DatabaseNode because of the cast; the loop stops at the first
		// external database, and an empty list gives false.
		for (Iterator it = databaseNodes.iterator(); it.hasNext(); ) {
			DatabaseNode child = (DatabaseNode) it.next();
			if (child.isExternal()) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void setColor(Color color) {
		// Needs a connection manager, since the result of getConnectionManager is used without a
		// null check; the color is keyed by the database name alone.
		getConnectionManager().getColorStore().setColor(color, getName());
	}

	@Override
	public Color getColor() {
		return getConnectionManager().getColorStore().getColor(getName());
	}

	/** The details for each database include statistics like # collections, document count. */
	@Override
	public void fetchDetails(Consumer consumer, boolean forceRefresh) {
		// With no consumer or no manager the method returns without ever calling the consumer.
		if (consumer == null)
			return;

		MongoConnection manager = getConnectionManager();
		if (manager == null)
			return;

		// Dropping the cached entry first makes the following fetch go back to the server instead
		// of returning the stored stats.
		if (forceRefresh) {
			manager.getStatsCache().invalidate(getName());
		}
		ListenableFuture future = manager.getStatsCache().fetch(getName());
		// The listener runs through a direct executor, so it executes on the thread that completes
		// the future, or at once if the future is already done.
		future.addListener(
				() -> {
					if (future.isCancelled()) {
						consumer.accept(String.format("Database: %s\nCancelled", getName()));
						return;
					}
					RootDocument result = null;
					try {
						// The future is complete when the listener runs, so the short timeout
						// normally does not apply; on any caught exception result stays null, and
						// the consumer receives only the error text.
						result = (RootDocument) future.get(100, TimeUnit.MILLISECONDS);
					}
					catch (ExecutionException e) {
						consumer.accept(String.format("Database: %s\nUnable to retrieve collection stats.", getName()));
					}
					catch (InterruptedException e) {
						consumer.accept(String.format("Database: %s\nInterrupted", getName()));
					}
					catch (TimeoutException e) {
						consumer.accept(String.format("Database: %s\nTimed out", getName()));
					}

					// A successful fetch produces exactly one consumer call with the formatted
					// stats.
					if (result != null)
						consumer.accept(formatStats(result));
				},

				runnable -> runnable.run());
	}

	@Override
	public boolean hasChildren() {
		// Always true so the tree shows an expander before the folders have loaded.
		return true;
	}

	/**
	 * Adds a line only for fields that are present with the expected type, so missing or mistyped
	 * fields are skipped silently.
	 */
	private static String formatStats(RootDocument stats) {
		if (stats == null)
			return "";

		List lines = new ArrayList();

		try {
			Object value = stats.getFieldValue("db");
			if (value instanceof String) {
				String text = value.toString();
				lines.add("Database: " + text);
			}

			value = stats.getFieldValue("collections");
			if (value instanceof Number) {
				// Counts use US grouping, so 12345 collections appear as "Collections: 12,345".
				String time = NumberFormat.getNumberInstance(Locale.US).format(value);
				lines.add("Collections: " + time);
			}

			value = stats.getFieldValue("objects");
			if (value instanceof Number) {
				String time = NumberFormat.getNumberInstance(Locale.US).format(value);
				lines.add("Objects: " + time);
			}

			value = stats.getFieldValue("dataSize");
			if (value instanceof Number) {
				String time = TextUtils.formatBytesWithCount((Number) value);
				lines.add("Data Size: " + time);
			}

			value = stats.getFieldValue("storageSize");
			if (value instanceof Number) {
				String time = TextUtils.formatBytesWithCount((Number) value);
				lines.add("Storage Size: " + time);
			}

			value = stats.getFieldValue("indexes");
			if (value instanceof Number) {
				String time = NumberFormat.getNumberInstance(Locale.US).format(value);
				lines.add("Indexes: " + time);
			}

			value = stats.getFieldValue("indexSize");
			if (value instanceof Number) {
				String time = TextUtils.formatBytesWithCount((Number) value);
				lines.add("Index Size: " + time);
			}

			// Only stats that carry a fetch timestamp get the final "Stats Fetched" line.
			if (stats instanceof TimestampedValue) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
				String time = format.format(((TimestampedValue) stats).getTimestamp());
				lines.add("Stats Fetched: " + time);
			}
		}
		catch (Throwable t) {
		}
		// Any error while reading fields is swallowed, and the lines collected before it are still
		// joined; with no usable fields the result is an empty string.
		return String.join("\n", lines);
	}

	public SystemNode getSystemCollectionsNode() {
		return systemCollections;
	}

	public SystemNode getSystemNode() {
		return getSystemCollectionsNode();
	}

	/** The name of the server connection that holds this database. */
	public String getServerName() {
		return getConnectionManager().getServerName();
	}

	public ViewsNode getViewsNode() {
		return views;
	}

	public CollectionsNode getCollectionsNode() {
		return collections;
	}

	public BucketsNode getBucketsNode() {
		return buckets;
	}

	@Override
	public TreeNode getParent() {
		return getConnection();
	}
}
