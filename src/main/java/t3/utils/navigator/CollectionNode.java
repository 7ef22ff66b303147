/*
 * Represents one collection under a database folder in the navigator tree: it holds the
 * collection's index nodes, answers GridFS naming questions and builds a stats label. The
 * constructor registers the node with its DatabaseFolderNode parent, and the content provider
 * later fills the index list, using hasVisibleChildren to decide whether indexes still need
 * fetching. GridFS handling works only on the name: a name ending in .files or .chunks yields a
 * bucket prefix, and removal is allowed only when the partner collection exists. fetchDetails asks
 * the connection's stats cache for collection statistics and passes formatted text or an error
 * message to the caller's consumer.
 */
package t3.utils.navigator;

import com.google.common.util.concurrent.ListenableFuture;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import app.utils.TextUtils;
import app.utils.connman.MongoConnection;
import app.utils.document.RootDocument;
import app.utils.document.TimestampedValue;
import t3.utils.navigator.node.DatabaseFolderNode;

public class CollectionNode extends GroupChildNode
{
    /**
     * Raw list whose entries hasChild, getChild and hasVisibleChildren cast to IndexNode, so
     * anything else stored here makes those lookups throw ClassCastException.
     */
    private final List children; // list of IndexNode

    /**
     * Starts false; this class only stores and returns the flag through isNew and setNew.
     */
    private boolean isNew = false;

    // ===== ===== ===== =====
    //
    // Constructors
    //
    // ===== ===== ===== =====
    public CollectionNode(String sName, DatabaseFolderNode parent)
    {
        super(sName, parent);
        children = new ArrayList();
        // Registration comes last, so the parent only ever sees this node once its child list
        // exists.
        parent.addChild(this);
    }

    /** The open connection that holds this collection. */
    public MongoConnection getConnection()
    {
        return getConnectionManager();
    }

    public void showLoadingNode()
    {
        // The placeholder is marked hidden, so a list holding only it still counts as having no
        // visible children in hasVisibleChildren.
        IndexNode indexNode = new IndexNode("Loading...", this);
        indexNode.setHidden(true);
    }

    @Override
    public String getBucketName()
    {
        // For "fs.files" or "fs.chunks" this gives "fs"; for a plain name such as "orders" it
        // gives the empty string.
        return stripGridFsSuffix(name);
    }

    @Override
    public boolean isRemovable()
    {
        // check for .files
        if (name.endsWith(".files"))
        {
            // Example: "fs.files" becomes "fs" and is removable only if "fs.chunks" exists in the
            // parent group's database; the .chunks branch below checks the reverse pair.
            String collectionName = name.substring(0, name.length() - ".files".length());
            String chunksCollectionName = collectionName + ".chunks";
            return parentGroup.getDatabase().hasCollection(chunksCollectionName);
        }

        // check for .chunks
        if (name.endsWith(".chunks"))
        {
            String collectionName = name.substring(0, name.length() - ".chunks".length());
            String filesCollectionName = collectionName + ".files";
            return parentGroup.getDatabase().hasCollection(filesCollectionName);
        }

        // not a GridFS collection
        return false;
    }

    // ===== ===== ===== =====
    //
    // Utilities
    //
    // ===== ===== ===== =====
    public static boolean isGridFsCollectionName(String name) {
        // Only the suffix is tested, so a name of just ".files" also counts as GridFS.
        if (name.endsWith(".files"))
        {
            return true;
        }

        if (name.endsWith(".chunks"))
        {
            return true;
        }

        return false;
    }

    public static String stripGridFsSuffix(String name)
    {
        // check for .files
        if (name.endsWith(".files"))
        {
            // Cuts the suffix length from the end, so "photos.chunks" becomes "photos"; a
            // non-GridFS name falls through to the empty string.
            return name.substring(0, name.length() - ".files".length());
        }

        // check for .chunks
        if (name.endsWith(".chunks"))
        {
            return name.substring(0, name.length() - ".chunks".length());
        }

        // not a GridFS collection
        return "";
    }

    public boolean isIndexFiltered()
    {
        // the default is to not filter
        return false;
    }

    // ===== ===== ===== =====
    //
    // Node accessors
    //
    // ===== ===== ===== =====
    public void addChild(IndexNode indexNode)
    {
        children.add(indexNode);
    }

    public List getChildren()
    {
        return children;
    }

    public void removeChild(IndexNode indexNode)
    {
        children.remove(indexNode);
    }

    public boolean hasChild(String sName)
    {
        // Linear scan returning true on the first exact, case-sensitive name match.
        for (Object object : children)
        {
            IndexNode indexNode = (IndexNode) object;
            if (indexNode.getName().equals(sName))
            {
                return true;
            }
        }

        return false;
    }

    public IndexNode getChild(String sName)
    {
        for (Object object : children)
        {
            IndexNode indexNode = (IndexNode) object;
            if (indexNode.getName().equals(sName))
            {
                // Returns the first match, so when two index nodes share a name the later one can
                // never be found here.
                return indexNode;
            }
        }

        return null;
    }

    public boolean isSameCollection(CollectionNode node)
    {
        if (node == null)
        {
            return false;
        }

        // Two nodes count as the same collection when both the collection name and the database
        // name match; null never matches.
        return name.equals(node.getName()) &&
               getDatabaseName().equals(node.getDatabaseName());
    }

    public boolean isNew()
    {
        return isNew;
    }

    public void setNew(boolean isNew)
    {
        this.isNew = isNew;
    }

    public boolean hasVisibleChildren() {
        // A list whose only entry is hidden, such as the loading placeholder, is treated as empty;
        // an empty list or any list with two or more entries reports true.
        if ((children.size() == 1) &&
            ((IndexNode)children.get(0)).isHidden())
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public void clear()
    {
        children.clear();
    }

    public boolean isStatsSupported() {
        // make sure we have a collection name
        if (name == null) {
            // Checks run cheapest first, so the connection is only consulted for named, non-system
            // collections.
            return false;
        }

        // make sure this isn't a system collection
        if (name.startsWith("system.")) {
            return false;
        }

        // need a connection for the next two tests
        MongoConnection cmgr = getConnectionManager();
        if (cmgr == null) {
            return false;
        }

        // need server version 3.2.0
        if (!cmgr.isServerVersionOrLater(3, 2, 0)) {
            return false;
        }

        // database should not be admin/local/config
        return isUserDatabase(getDatabaseName());
    }

    public static boolean isUserDatabase(String dbName) {
        // A null name matches none of the three reserved names and so counts as a user database.
        return ("admin".equals(dbName)==false)  &&
               ("local".equals(dbName)==false)  &&
               ("config".equals(dbName)==false);
    }

    // ===== ===== ===== =====
    //
    // TreeNode methods
    //
    // ===== ===== ===== =====
    @Override
    public boolean hasChildren() {
        // Reports children unconditionally so the tree shows an expand control before any index
        // has been loaded.
        return true;
    }

    @Override
    public void fetchDetails(Consumer consumer, boolean noCache) {
        // nobody to report to
        if (consumer == null) {
            // Returns before any cache work when nobody would receive the result.
            return;
        }

        // make sure we have a connection
        MongoConnection cmgr = getConnectionManager();
        if (cmgr == null) {
            return;
        }

        // if requested, invalidate the cache so we get the current stats
        if (noCache) {
            // Dropping the cached entry first makes the getCollectionStats call below go back to
            // the server.
            cmgr.getStatsCache().invalidateCollection(getDatabaseName(), getName());
        }

        // fetch the stats
        ListenableFuture<RootDocument> f = cmgr.getStatsCache().getCollectionStats(getDatabaseName(), getName());
        // The listener runs on whatever thread completes the future, or at once if it is already
        // done, because the executor just calls run directly.
        f.addListener(()->{
            // initialize stats
            RootDocument stats = null;

            // get the stats
            if (f.isCancelled()) {
                consumer.accept(String.format("Collection: %s\nCancelled", getName()));
            } else {
                try{
                    // The future has completed by the time the listener runs, so the short timeout
                    // only matters if it somehow has not; each failure sends a one-line error
                    // label and leaves stats null.
                    stats = f.get(100, TimeUnit.MILLISECONDS);
                } catch (ExecutionException e) {
                    consumer.accept(String.format("Collection: %s\nUnable to retrieve collection stats.", getName()));
                } catch (InterruptedException e) {
                    consumer.accept(String.format("Collection: %s\nInterrupted", getName()));
                } catch (TimeoutException e) {
                    consumer.accept(String.format("Collection: %s\nTimed out", getName()));
                }
            }

            // build the label text
            if (stats != null) {
                // If none of the expected fields are present, formatStats returns null and the
                // consumer receives null.
                String text = formatStats(stats);
                consumer.accept(text);
            }

        }, (runnable)->{runnable.run();});
    }

    private static String formatStats(RootDocument stats) {
        // just in case
        if (stats == null) {
            return null;
        }

        // gather up the stats lines
        List<String> lines = new ArrayList();
        // Each field is added only when it has the expected type, so missing or oddly typed fields
        // are skipped rather than printed.
        try {
            Object ns = stats.getFieldValue("ns");
            if (ns instanceof String) {
                lines.add("Collection: " + ns.toString());
            }

            Object count = stats.getFieldValue("count");
            if (count instanceof Number) {
                // US number formatting groups thousands, so a count of 12345 prints as "Count:
                // 12,345".
                lines.add("Count: " + NumberFormat.getNumberInstance(Locale.US).format(count));
            }

            Object size = stats.getFieldValue("size");
            if (size instanceof Number) {
                lines.add("Size: " + TextUtils.formatBytesWithCount((Number) size));
            }

            Object storageSize = stats.getFieldValue("storageSize");
            if (storageSize instanceof Number) {
                lines.add("Storage Size: " + TextUtils.formatBytesWithCount((Number) storageSize));
            }

            Object nindexes = stats.getFieldValue("nindexes");
            if (nindexes instanceof Number) {
                lines.add("Indexes: " + NumberFormat.getNumberInstance(Locale.US).format(nindexes));
            }

            Object totalIndexSize = stats.getFieldValue("totalIndexSize");
            if (totalIndexSize instanceof Number) {
                lines.add("Total Index Size: " + TextUtils.formatBytesWithCount((Number) totalIndexSize));
            }

            // get the age of the stats
            if (stats instanceof TimestampedValue) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
                // The fetch time is formatted in the default time zone with the zone name
                // appended.
                lines.add("Stats Fetched: " + sdf.format(((TimestampedValue) stats).getTimestamp()));
            }
        } catch (Throwable t) {
            // keep whatever lines were gathered so far
        }

        // no stats, no text
        if (lines.isEmpty()) {
            // Callers receive null rather than an empty string when nothing could be formatted.
            return null;
        } else {
            // build a string linefeed separated
            return String.join("\n", lines);
        }
    }
}
