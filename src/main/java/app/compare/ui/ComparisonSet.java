package app.compare.ui;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

import app.comparison.CollectionConfig;
import app.comparison.CompareMode;
import app.comparison.ComparisonConfig;
import t3.compare.model.TreeItemPair;
import app.utils.NamedThread;
import app.utils.TreeItemUtils;
import app.utils.connman.MongoConnection;
import app.utils.connman.ConnectionManager;
import app.utils.connman.MongoConnectionInfo;
import t3.utils.navigator.CollectionNode;
import t3.utils.navigator.DatabaseNode;

/**
 * A set of comparisons between collections of a source and a target
 * connection. Each comparison pairs a source collection with a target
 * collection.
 */
public class ComparisonSet {

    /**
     * Written into every saved map as "VERSION".
     */
    private static final String VERSION = "1.0.0";

    public static final String DEFAULT_NAME = "New comparison";

    /**
     * Highlight palette built by initColors and handed to each new pair, which picks its highlight
     * colour from it.
     */
    private final List colors = new ArrayList();

    private List comparisons;

    private UUID sourceConnectionId;
    private UUID targetConnectionId;

    /**
     * The comparisons are persisted through toMap and fromMap; this path only feeds the name
     * getters.
     */
    @Deprecated
    private Path file = null;

    /**
     * Indicates whether the comparisons list matches what was last saved.
     */
    private transient boolean saved;

    // initialize later, i.e. on-demand, inside restoreComparisons method
    private transient RestoreMonitor restoreMonitor = null;

    public ComparisonSet() {
        this.comparisons = new ArrayList();
        // A new set has nothing unsaved yet.
        this.saved = true;
        initColors();
    }

    /**
     * Copy constructor: each pair is rebuilt from its config, so the copy holds configs without
     * tree items from the original.
     */
    public ComparisonSet(ComparisonSet original) {

        this();
        this.sourceConnectionId = original.sourceConnectionId;
        this.targetConnectionId = original.targetConnectionId;
        for (TreeItemPair p: (List<TreeItemPair>) original.comparisons) {
            this.comparisons.add(new TreeItemPair(p.copy()));
        }
    }

    public UUID getSourceConnectionId() {
        return this.sourceConnectionId;
    }

    public UUID getTargetConnectionId() {
        return this.targetConnectionId;
    }

    public void setSourceConnectionId(UUID id) {
        this.sourceConnectionId = id;
    }

    public void setTargetConnectionId(UUID id) {
        this.targetConnectionId = id;
    }

    /**
     * Rebuilds the palette from the current display; it must run on the UI thread, because
     * Display.getCurrent() is null on other threads.
     */
    public final void initColors() {

        colors.clear();

        Display d=Display.getCurrent();

        // Each channel is base, plus var if its high bit is set, plus off if its low bit is set,
        // for example red 188+50+25 = 263.
        int rBase = 188,
            rVar = 50,
            rOff = 25,
            gBase = 182,
            gVar = 50,
            gOff = 25,
            bBase = 170,
            bVar = 50,
            bOff = 25;

        for (int r=0; r<=1; r++)
        {
            for (int g=0; g<=1; g++)
            {
                for (int b=0; b<=1; b++)
                {
                    for (int r2=1; r2>=0; r2--)
                    {
                        for (int g2=1; g2>=0; g2--)
                        {
                            for (int b2=1; b2>=0; b2--)
                            {
                                // Skips any channel with both bits set, since a value such as 263
                                // exceeds 255, and skips combinations where all channels carry the
                                // same bits, which would be grey.
                                if (
                                     ( (r2==1) && (r==1) ) ||
                                     ( (g2==1) && (g==1) ) ||
                                     ( (b2==1) && (b==1) ) ||
                                     ( (r2==g2) && (g2==b2) && (r==g) && (g==b) )
                                )
                                {
                                    // skip channels out of range and grey shades
                                    continue;
                                }
                                // Colours are added in loop order, so the palette order depends on
                                // the order of the loops.
                                colors.add(new Color(d,
                                    rBase + (r2 * rVar) + (r * rOff),
                                    gBase + (g2 * gVar) + (g * gOff),
                                    bBase + (b2 * bVar) + (b * bOff)));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * @param nodeToCheck the database whose system collections are checked
     * @return true if every system collection of the database is the source of a comparison in the set
     */
    public boolean containsAllNodes(DatabaseNode nodeToCheck) {
        // Starts at true, so a database without system collections counts as fully covered.
        boolean found = true;
        for (CollectionNode node : (List<CollectionNode>) nodeToCheck.getSystemCollections()) {
            boolean sourceFound = false;
            for (TreeItemPair p : (List<TreeItemPair>)comparisons) {
                // Matches on the tree item data, so node equality decides the match.
                if ( node.equals(p.getSourceItem().getData()) ) {
                    sourceFound = true;
                    break;
                }
            }
            if (!sourceFound) {
                found = false;
                break;
            }
        }
        return found;
    }

    /**
     * Tells whether the set already holds a comparison with the
     * given collection as its source.
     * @param source The source collection to look for in the set
     * @return TRUE if that collection is already a source in the set, FALSE otherwise.
     */
    public boolean containsSource(CollectionNode source) {

        for (TreeItemPair p : (List<TreeItemPair>)comparisons) {
            if (source.equals(p.getSourceItem().getData())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells whether a comparison of the set already has this
     * collection (compared by absolute path) on either side.
     * @param path The collection in question.
     * @return TRUE if that collection appears on either side of
     * the list, FALSE otherwise.
     */
    public boolean containsPath(CollectionNode path) {
        // Compares by absolute path rather than node identity, and checks both sides of every
        // pair.
        String toCheck = path.getAbsolutePath();
        for (TreeItemPair p : (List<TreeItemPair>)comparisons) {
            // Assumes every pair carries source and target items whose data are CollectionNodes; a
            // pair rebuilt from config only may not satisfy this.
            if (toCheck.equals(((CollectionNode)p.getSourceItem().getData()).getAbsolutePath())) {
                return true;
            }
            if (toCheck.equals(((CollectionNode)p.getTargetItem().getData()).getAbsolutePath())) {
                return true;
            }
        }
        return false;
    }

    /**
     *
     * @param sourceDb   source database to check for matching system collections
     * @param targetDb   target database to check for matching system collections
     * @return true if all matching collections between source and target databases are found in comparison
     */
    public boolean containsAllMatching(DatabaseNode sourceDb, DatabaseNode targetDb) {
        // Collects target collections whose name also exists in the source database; a repeated
        // name is added once per match.
        List mergedNodes = new ArrayList();
        for (CollectionNode node1 : ((List<CollectionNode>)sourceDb.getSystemCollections())) {
            for (CollectionNode node2 : ((List<CollectionNode>)targetDb.getSystemCollections())) {
                if (Objects.equals(node1.getName(), node2.getName())) {
                    mergedNodes.add(node2);
                }
            }
        }
        // now verify that each node is aligned with the target side
        boolean found = true;
        for (CollectionNode node : (List<CollectionNode>)mergedNodes) {
            boolean targetFound = false;
            for (TreeItemPair p : (List<TreeItemPair>)comparisons) {
                if ( node.equals(p.getTargetItem().getData()) ) {
                    targetFound = true;
                    break;
                }
            }
            if (!targetFound) {
                found = false;
                break;
            }
        }
        return found;
    }

    public boolean containsTarget(CollectionNode target) {
        for (TreeItemPair p : (List<TreeItemPair>)comparisons) {
            if (target.equals(p.getTargetItem().getData())) {
                return true;
            }
        }
        return false;
    }

    /**
     * adds a new comparison into the set. A comparison is defined by the pair of
     * source collection and target collections that are used in the comparison
     *
     * @param item1 the source mongodb collection to be used in the comparison
     * @param item2 the target mongodb collection to be used in the comparison
     */
    public void addComparison(TreeItem item1, TreeItem item2) {

        // Items are compared with equals, so the same source and target added again are ignored;
        // the same source with another target is added.
        for (TreeItemPair p : (List<TreeItemPair>)comparisons) {
            if (p.getSourceItem().equals(item1) && p.getTargetItem().equals(item2)) {
                return;
            }
        }
        // A new pair starts with "{}" for all of its filter strings and compares all fields.
        comparisons.add(new TreeItemPair(item1, "{}", "{}", item2, "{}", "{}", true,
            null, CompareMode.ALL_FIELDS, null, null, colors));
    }

    /**
     * sorts this comparison set (alphabetically)
     *
     * @param viewer the target tableviewer where to host the sorted result
     */
    public void sortAndRefresh(TableViewer viewer) {

        // Resetting the input to null before the sorted list makes the viewer rebuild its rows in
        // the new order.
        Collections.sort(comparisons, new ComparisonOrder(this));
        viewer.setInput(null);
        viewer.setInput(comparisons);
        // Table rows follow list order after setInput, so row i receives the highlight colour of
        // pair i.
        for (int i=0 ; i<comparisons.size() ; i++) {
            TreeItemPair p = (TreeItemPair)comparisons.get(i);
            viewer.getTable().getItem(i).setBackground(p.getHighlightColor());
        }
    }

    /**
     * @return the list of treeitempair objects
     */
    public List<TreeItemPair> getComparisons() {
        return this.comparisons;
    }

    /**
     * Find a comparison based on a given source item
     * @param compare the mongodb source collection to look for
     * @return The TreeItemPair that matches the source item given
     */
    public TreeItemPair findBySource(CollectionNode compare) {

        // A null argument returns null rather than throwing.
        if (compare != null) {
            for (TreeItemPair p : (List<TreeItemPair>)comparisons) {
                if (compare.equals(p.getSourceItem().getData())) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Find a comparison based on a given target item
     * @param compare the mongodb target collection to look for
     * @return The TreeItemPair that matches the target item given
     */
    public TreeItemPair findByTarget(CollectionNode compare) {

        if (compare != null) {
            for (TreeItemPair p : (List<TreeItemPair>)comparisons) {
                if (compare.equals(p.getTargetItem().getData())) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Removes a comparison (with source collection)
     * @param compare the source mongodb collection that must be removed from the comparison set
     */
    public void removeBySource(CollectionNode compare) {

        if (compare == null) {
            return;
        }
        Iterator it = comparisons.iterator();
        while (it.hasNext()) {
            TreeItemPair p = (TreeItemPair)it.next();
            // Pairs lacking either tree item are skipped, because their backgrounds cannot be
            // reset.
            if (p.getSourceItem() == null || p.getTargetItem() == null) {
                continue;
            }
            if (compare.equals(p.getSourceItem().getData())) {
                // reset the background of both items
                p.getSourceItem().setBackground(p.getSourceItem().getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                p.getTargetItem().setBackground(p.getTargetItem().getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                it.remove();
                // Removes only the first pair with this source.
                break;
            }
        }
    }

    /**
     * Removes a comparison (with target collection)
     * @param compare the target mongodb collection that must be removed from the comparison set
     */
    public void removeByTarget(CollectionNode compare) {

        if (compare == null) {
            return;
        }
        Iterator it = comparisons.iterator();
        while (it.hasNext()) {
            TreeItemPair p = (TreeItemPair)it.next();
            if (p.getSourceItem() == null || p.getTargetItem() == null) {
                continue;
            }
            if (compare.equals(p.getTargetItem().getData())) {
                // reset the background of both items
                p.getSourceItem().setBackground(p.getSourceItem().getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                p.getTargetItem().setBackground(p.getTargetItem().getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                it.remove();
                // Removes only the first pair with this target.
                break;
            }
        }
    }

    public void removeComparison(TreeItemPair compare) {
        // Each side is reset only when present, so pairs rebuilt from config alone can be removed
        // too.
        if (compare.getSourceItem() != null) {
            compare.getSourceItem().setBackground(compare.getSourceItem().getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        }
        if (compare.getTargetItem() != null) {
            compare.getTargetItem().setBackground(compare.getTargetItem().getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        }
        comparisons.remove(compare);
    }

    public void killMonitor() {
        if (restoreMonitor != null) {
            restoreMonitor.kill();
            restoreMonitor = null;
        }
    }

    /**
     * Clears the entire comparison list (does not clear file)
     */
    public void clear() {

        // Stops a pending restore first, so it cannot refill the list after it has been cleared.
        killMonitor();
        // iterate over a copy of the list, since removeComparison modifies it
        for (Iterator it = new ArrayList(comparisons).iterator() ; it.hasNext() ; )
        {
            removeComparison((TreeItemPair)it.next());
        }
        // New Color objects are created; the old ones are dropped without disposal.
        initColors();
    }

    /**
     * Expands the databases of the stored comparisons in both trees, waits
     * in a background thread until they are loaded, then rebuilds the
     * comparisons against the new tree items and refreshes the table.
     *
     * @param source       the source connection
     * @param target       the target connection
     * @param srcTree      the source tree
     * @param dstTree      the target tree
     * @param compareTable the table showing the comparisons
     * @param parent       the composite redrawn when done
     */
    public void restoreComparisons(final MongoConnection source,
                  final MongoConnection target,
                  final TreeViewer srcTree,
                  final TreeViewer dstTree,
                  final TableViewer compareTable,
                  final Composite parent) {

        // Replaces any earlier monitor without killing it.
        restoreMonitor = new RestoreMonitor(srcTree.getTree().getDisplay());

        // find the databases, then expand them
        List sNodes = new ArrayList();
        List tNodes = new ArrayList();

        for (TreeItemPair p : (List<TreeItemPair>)comparisons) {
            TreeItem srcItem = TreeItemUtils.findItemByUuidAndName(srcTree.getTree().getItems(),
                source.getConnectionInfo().getId(), p.getSourceConfig().getDatabaseName());
            // Databases that are not found in the trees are skipped; the monitor waits only for
            // those that were found.
            if (srcItem != null) {
                if (srcItem.getData() instanceof DatabaseNode) {
                    srcTree.setExpandedState((DatabaseNode)srcItem.getData(), true);
                    sNodes.add((DatabaseNode)srcItem.getData());
                }
            }
            TreeItem tgtItem = TreeItemUtils.findItemByUuidAndName(dstTree.getTree().getItems(),
                target.getConnectionInfo().getId(), p.getTargetConfig().getDatabaseName());
            if (tgtItem != null) {
                if (tgtItem.getData() instanceof DatabaseNode) {
                    dstTree.setExpandedState((DatabaseNode)tgtItem.getData(), true);
                    tNodes.add((DatabaseNode)tgtItem.getData());
                }
            }
        }
        // The refresh makes the viewers build the expanded children, whose collections the monitor
        // waits for.
        srcTree.refresh();
        dstTree.refresh();

        restoreMonitor.setSourceNodes(sNodes);
        restoreMonitor.setTargetNodes(tNodes);
        // Runs on the display thread after both trees have loaded their collections.
        restoreMonitor.setOnFinished(() -> {

            if (srcTree.getTree().isDisposed()) {
                return;
            }
            if (source == null) {
                return;
            }
            if (target == null) {
                return;
            }

            // Now try to re-construct the comparison.
            List localComparison = new ArrayList();
            // Works on a copy, so the set is rebuilt from a snapshot of the old pairs.
            localComparison.addAll(comparisons);
            List newComparisons = new ArrayList();

            // Pairs are read as ComparisonConfig, so TreeItemPair must be a ComparisonConfig.
            for (final ComparisonConfig c : (List<ComparisonConfig>)localComparison) {
                CollectionConfig sCollConfig = c.getSourceConfig();
                CollectionConfig tCollConfig = c.getTargetConfig();
                TreeItem bSrc = TreeItemUtils.findCollectionItem(srcTree.getTree().getItems(),
                    source.getConnectionInfo().getId(), sCollConfig.getDatabaseName(), sCollConfig.getCollectionName());
                TreeItem bDst = TreeItemUtils.findCollectionItem(dstTree.getTree().getItems(),
                    target.getConnectionInfo().getId(), tCollConfig.getDatabaseName(), tCollConfig.getCollectionName());
                // A pair whose collection is missing on either side is left out of the rebuilt set.
                if (bSrc == null) {
                    continue;
                }
                if (bDst == null) {
                    continue;
                }
                newComparisons.add(new TreeItemPair(bSrc, sCollConfig, bDst, tCollConfig,
                                                    c.isMatchOnId(),
                                                    c.getMatchFields(),
                                                    c.getCompareMode(),
                                                    c.getComparisonFields(),
                                                    c.getIgnoredFields(),
                                                    c.getBatchSize(),
                                                    c.isNumbersEqual(),
                                                    c.isCompareFloatsWithTolerance(),
                                                    c.getFloatComparisonTolerance(),
                                                    colors));

            }
            // An empty rebuild keeps the existing list instead of wiping it.
            if (!newComparisons.isEmpty()) {
                comparisons.clear();
                comparisons.addAll(newComparisons);
            }
            sortAndRefresh(compareTable);
            parent.redraw();
        });
        // start this worker thread
        NamedThread t = new NamedThread(restoreMonitor, "ComparisonSet::restoreComparisons");
        // Polling runs on its own thread, so the UI thread never sleeps.
        t.start();
    }

    @Deprecated
    public Path getFile() {
        return this.file;
    }

    /**
     * Define the FILE which holds this comparison data, set to null to
     * indicate it is "new".
     * @param file The file to associate at the point the comparison
     *             is persisted to disk.
     */
    @Deprecated
    public void setFile(Path file) {
        this.file = file;
    }

    /**
     * Gives the last name of the file, minus the path portion.
     * @return The name of the file as described on the disk.
     */
    @Deprecated
    public String getName() {
        // An unset file gives DEFAULT_NAME.
        return file == null ? DEFAULT_NAME : this.file.toFile().getName();
    }

    /**
     * Gives the absolute path of the file
     * @return The absolute path of the file as described on the disk.
     */
    @Deprecated
    public String getFullName() {
        return file == null ? DEFAULT_NAME : this.file.toAbsolutePath().toString();
    }

    /**
     * Is used to indicate that the comparison set in memory (field comparisons) is either
     * "saved" (true) or "dirty" (false) with respect to data on disk.
     */
    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public String getSummary() {
        StringBuilder sb = new StringBuilder();
        sb.append("Source connection:");
        // An unknown id prints a placeholder instead of failing.
        MongoConnectionInfo sourceConnection = ConnectionManager.getInstance().findById(this.sourceConnectionId);
        sb.append(sourceConnection == null ? "<Connection not found>" : sourceConnection.getFullDescription());
        sb.append("\n");
        sb.append("Target connection:");
        MongoConnectionInfo targetConnection = ConnectionManager.getInstance().findById(this.targetConnectionId);
        sb.append(targetConnection == null ? "<Connection not found>" : targetConnection.getFullDescription());
        sb.append("\n\n");
        sb.append("Comparisons:");
        for (TreeItemPair p : (List<TreeItemPair>)this.comparisons) {
            CollectionConfig srcCC = p.getSourceConfig();
            CollectionConfig tgtCC = p.getTargetConfig();
            sb.append("\n");
            sb.append(srcCC.getDatabaseName());
            sb.append(".");
            sb.append(srcCC.getCollectionName());
            sb.append("->");
            sb.append(tgtCC.getDatabaseName());
            sb.append(".");
            sb.append(tgtCC.getCollectionName());
        }
        return sb.toString();
    }

    /**
     * Prepare this object for serialization
     * @return the linked hash map (which is the persistence object).
     */
    public Map toMap() {

        Map map = new LinkedHashMap();
        map.put("VERSION", VERSION);
        // Both connection ids must be set, or toString throws a NullPointerException.
        map.put("sourceConnectionId", this.sourceConnectionId.toString());
        map.put("targetConnectionId", this.targetConnectionId.toString());
        List comparisonConfigs = new ArrayList();
        for ( TreeItemPair pair : (List<TreeItemPair>)this.comparisons) {
            // Each pair is written through its ComparisonConfig form.
            ComparisonConfig comparisonConfig = (ComparisonConfig)pair;
            comparisonConfigs.add(comparisonConfig.toMap());
        }
        map.put("comparisonConfigs", comparisonConfigs);
        return map;
    }

    /**
     * Decode the previously encoded ComparisonSet object and return it
     * @param map The map which had been previously encoded and persisted.
     *            Entries that cannot be decoded are skipped.
     * @return the ComparisonSet instantiated from the persisted map version
     * of it
     */
    public static ComparisonSet fromMap(Map map) throws IllegalStateException {

        ComparisonSet comparisonSet = new ComparisonSet();
        List comparisonConfigs = new ArrayList();
        // A missing "comparisonConfigs" entry makes this loop throw a NullPointerException.
        for (Map entry : (List<Map>)(map.get("comparisonConfigs"))) {
            ComparisonConfig pair = ComparisonConfig.fromMap(entry);
            // Entries that cannot be decoded are dropped without an error.
            if (pair == null) {
                continue;
            }
            // Restored pairs have no tree items until restoreComparisons rebuilds them.
            comparisonConfigs.add(new TreeItemPair(pair));
        }
        comparisonSet.comparisons = comparisonConfigs;
        comparisonSet.setSaved(true);
        // A missing or malformed id makes UUID.fromString throw.
        comparisonSet.sourceConnectionId = UUID.fromString((String)map.get("sourceConnectionId"));
        comparisonSet.targetConnectionId = UUID.fromString((String)map.get("targetConnectionId"));
        return comparisonSet;
    }
}
