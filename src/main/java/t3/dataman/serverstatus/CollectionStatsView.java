/*
 * Shows one collection's statistics as a single result document in which byte-sized values are
 * displayed in formatted form. refresh requests the statistics asynchronously. On the UI thread it
 * marks the byte-valued nodes through formatSizeStats, wraps the document in a QueryState built
 * for this connection, database and collection, and passes it to onResult. onResult hands it to
 * the base view and expands the whole tree.
 */
package t3.dataman.serverstatus;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import t3.dataman.actions.AppWindow;
import app.utils.QueryState;
import app.utils.TextUtils;
import app.utils.connman.MongoConnection;
import t3.utils.aj.query.FindQuery;
import app.utils.document.DisplayNamed;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import t3.utils.gui.dialog.Dialogs;

public class CollectionStatsView extends DocumentViewBase {
    /**
     * Each entry gets a trailing $ and is matched with find against a node path. A plain entry
     * such as size therefore matches any path ending in that text, including one ending in
     * checkpoint size. An entry starting with ^ must match the whole path, and ^indexSizes\..*
     * matches every child of indexSizes. Building the list from a set drops duplicates, and order
     * does not matter because matching uses anyMatch.
     */
    private static final List<Pattern> SIZE_PATTERNS = Collections.unmodifiableList(
            Sets.newHashSet(
                "fixed-record size", "bytes written from cache", "maximum internal page key size",
                "maximum leaf page value size", "checkpoint size", "file bytes available for reuse",
                "cursor-insert key and value bytes inserted", "cursor-remove key bytes removed",
                "maximum leaf page size", "size", "file size in bytes", "maximum leaf page key size",
                "leaf page key bytes discarded using prefix compression", "bytes read into cache",
                "file allocation unit size", "maximum internal page size",
                "internal page key bytes discarded using suffix compression",
                "cursor-update value bytes updated", "^avgObjSize", "^dataSize", "^storageSize",
                "^indexSize", "^fileSize", "^maxSize", "^extentFreeList.totalSize", "^totalIndexSize",
                "^indexSizes\\..*", "^lastExtentSize").stream()
            .map(s -> s + "$")
            .map(Pattern::compile)
            .collect(Collectors.toList()));

    public CollectionStatsView(Composite parent, AppWindow window, MongoConnection dbCon) {
        super(parent, window, dbCon);
        titleLabel.setText("Collection Statistics");
    }

    @Override public void refresh() {
        if (busy) Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
        else {
            Display display = getDisplay();
            // The callbacks may run off the UI thread, so each one first checks that the display
            // still exists and then moves its work onto the UI thread with asyncExec.
            connection.getStatsCommands().readCollectionStats(database, collection, stats -> {
                if (display.isDisposed()) return;
                display.asyncExec(() -> {
                    resetBusyState();
                    RootDocument statsDoc = formatSizeStats(stats);
                    FindQuery q = FindQuery.forConnection(connection, database, collection);
                    QueryState queryState = new QueryState(q);
                    queryState.addEntry(statsDoc);
                    // The single entry gets a fixed name so that it shows as one labelled root in
                    // the result view.
                    statsDoc.setName("(1) {collection stats}");
                    onResult(queryState, false);
                });
            }, ex -> {
                if (display.isDisposed()) return;
                display.asyncExec(() -> showExceptionWithRefresh("Collection Statistics", ex));
            });
            startStatus("Reading statistics", true, false);
            refreshNeeded = false;
        }
    }

    // Byte-valued statistics are displayed in formatted form.
    private RootDocument formatSizeStats(RootDocument statsDoc) {
        ((List<DocumentNode>) statsDoc.flatten(false)).forEach(node -> {
            // The attachment formats the number only when the label is requested; the node's
            // stored value is left as it is.
            if (SIZE_PATTERNS.stream().anyMatch(pat -> pat.matcher(node.getPath()).find()))
                node.putAttachment(DisplayNamed.class, (DisplayNamed) () -> TextUtils.formatBytesWithCount((Number) node.getValue()));
        });
        return statsDoc;
    }

    @Override
    public void onResult(QueryState state, boolean addToHistory) {
        if (isDisposed()) return;
        super.onResult(state, addToHistory);
        view.getTreeView().getTreeViewer().expandAll();
    }

}
