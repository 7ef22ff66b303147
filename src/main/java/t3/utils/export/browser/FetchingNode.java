/*
 * Base for tree nodes that fetch their children through the shared metadata loader and then narrow
 * table children by the tree's current filter words. The first loadChildrenAsync call starts the
 * fetch and keeps its future, and each later call reapplies the current filter to that cached raw
 * list. A changed filter therefore never triggers a reload. Subclasses supply the actual query in
 * loadChildren.
 */
package t3.utils.export.browser;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import app.utils.NamedThread;
import t3.utils.ranking.KeywordRanker;
import t3.utils.ranking.Ranker;

abstract class FetchingNode extends BrowserNode {
    final SourceTree provider;
    /**
     * Raw, unfiltered children: created on the first request and reused afterwards.
     */
    private CompletableFuture pendingChildren;

    FetchingNode(SourceTree provider) {
        this.provider = provider;
    }

    @Override
    public final CompletableFuture loadChildrenAsync() {
        if (pendingChildren == null) {
            pendingChildren = new CompletableFuture();
            // getNow(false) is true only after the bulk table load has succeeded, so children come
            // from memory and are built on the calling thread. Otherwise the query may go to the
            // database, so it runs on a separate thread.
            if ((Boolean) provider.loader.getTablesFuture().getNow(false)) {
                try {
                    pendingChildren.complete(loadChildren(provider.loader));
                } catch (Exception e) {
                    pendingChildren.completeExceptionally(e);
                }
            } else {
                new NamedThread(() -> {
                    try {
                        pendingChildren.complete(loadChildren(provider.loader));
                    } catch (Exception e) {
                        pendingChildren.completeExceptionally(e);
                    }
                }, SourceTree.class.getSimpleName() + " - fetch SQL tables").start();
            }
        }
        // table nodes are kept only if they match the filter words; other nodes always stay
        return pendingChildren.thenApply((o) -> {
            List<String> matchingItems = provider.items;
            if (matchingItems == null) {
                matchingItems = Collections.EMPTY_LIST;
            }
            // Blank words are dropped, so an empty or whitespace-only filter returns all children
            // unchanged.
            matchingItems = matchingItems.stream().filter(StringUtils::isNotBlank).collect(Collectors.toList());
            if (matchingItems.isEmpty()) {
                return (List) o;
            } else {
                // build map for the current state
                List<TableNode> allTables = ((List<?>) o).stream().filter(TableNode.class::isInstance)
                        .map(TableNode.class::cast)
                        .collect(Collectors.toList());
                Map nameMap = new HashMap<>();
                for (TableNode node : allTables) {
                    nameMap.put(node, node.table.getItems());
                }
                // Each table node is indexed under its table's items. The nodes that rank returns
                // for the filter words become the match set, and lookups in it use TableNode
                // equality, which depends only on the table.
                Ranker ranker = new KeywordRanker();
                ranker.index(nameMap.entrySet());
                HashSet matches = new HashSet(ranker.rank(matchingItems));
                return ((List<?>) o).stream().filter((node) -> {
                    if (node instanceof TableNode) {
                        return matches.contains(node);
                    } else {
                        return true;
                    }
                }).collect(Collectors.toList());
            }
        });
    }

    protected abstract List loadChildren(MetadataLoader loader);

    @Override
    public boolean hasChildren() {
        return true;
    }
}
