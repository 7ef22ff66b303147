/*
 * Feeds the connection tree from a flat list of records and applies the panel's filter text.
 * getElements runs filterElements, which either keeps the whole list or ranks the records against
 * the filter terms and adds each match's missing ancestor groups. It stores the result in
 * visibleItems and returns only the top-level entries, while getChildren and getParent answer from
 * that same list. Around a filtering session it snapshots the tree's expanded groups and
 * re-expands them when the filter is cleared, sharing needsSnapshot and expandedSnapshot with the
 * panel.
 */
package app.utils.connman;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jface.viewers.ITreeContentProvider;

import app.utils.ItemSupplier;
import t3.utils.ranking.KeywordRanker;
import t3.utils.ranking.Ranker;
import t3.utils.ranking.RankerCache;
import t3.utils.ui.SwtUtils;

public class ConnectionContentProvider implements ITreeContentProvider {
    /**
     * Hands out rankers for an array of item suppliers, creating new KeywordRanker instances
     * through the given factory.
     */
    private final RankerCache rankerCache;
    /**
     * Result of the last filterElements call; getChildren and getParent only see records in this
     * list.
     */
    private List<ConnectionBase> visibleItems;
    /**
     * True while no expansion snapshot is held. The first filtered pass saves the expanded ids
     * into expandedSnapshot and clears this flag, and any pass that ends unfiltered sets it again.
     */
    boolean needsSnapshot;
    Set expandedSnapshot;
    final ConnectionTreePanel owner;

    public ConnectionContentProvider(final ConnectionTreePanel owner) {
        this.owner = owner;
        this.visibleItems = new ArrayList();
        this.needsSnapshot = true;
        this.rankerCache = new RankerCache(5, () -> new KeywordRanker(true));
    }

    /**
     * Turns ids back into records through the panel's itemsById, skipping unknown ids, and expands
     * them; a null or empty set does nothing.
     */
    private void expandElements(final Set ids) {
        if (ids == null || ids.size() == 0) {
            return;
        }
        final List expanded = new ArrayList();
        for (final UUID id : (Set<UUID>)ids) {
            final ConnectionBase conn = (ConnectionBase)this.owner.itemsById.get(id);
            if (conn != null) {
                expanded.add(conn);
            }
        }
        if (expanded.size() > 0) {
            // Deferred with asyncExec so the expansion happens after the current content pass
            // returns, and skipped if the tree was disposed in the meantime.
            this.owner.tree.getDisplay().asyncExec(() -> {
                if (!SwtUtils.isNullOrDisposed(this.owner.tree)) {
                    this.owner.viewer.setExpandedElements(expanded.toArray());
                }
            });
        }
    }

    /**
     * Returns the count for the match label: 0 for empty input, the full list size when
     * unfiltered, and otherwise the number of ranked matches, which leaves out ancestor groups
     * added only for context.
     */
    private int filterElements(final List input) {
        if (input == null || input.size() == 0) {
            this.visibleItems.clear();
            this.needsSnapshot = true;
            return 0;
        }
        if (this.owner.filterBox == null || !this.owner.filterBox.getUserText().isPresent()) {
            this.visibleItems = new ArrayList(input);
            // Leaving a filtered state: this restores the expansion saved before filtering began,
            // and the flag is then set so the next filter takes a fresh snapshot.
            if (!this.needsSnapshot) {
                this.expandElements(this.expandedSnapshot);
            }
            this.needsSnapshot = true;
            return this.visibleItems.size();
        }
        final String filterString = ((String)this.owner.filterBox.getUserText().get()).toLowerCase();
        // A present but empty user text is treated as no filter.
        if (filterString.isEmpty()) {
            this.visibleItems = new ArrayList(input);
            if (!this.needsSnapshot) {
                this.expandElements(this.expandedSnapshot);
            }
            this.needsSnapshot = true;
            return this.visibleItems.size();
        }
        final List itemSuppliers = (List)input.stream().filter(ItemSupplier.class::isInstance).map(ItemSupplier.class::cast).collect(Collectors.toList());
        // Ranking needs every element to be an ItemSupplier; if any is not, the list is shown
        // whole and the filter text has no effect.
        if (itemSuppliers.size() != input.size()) {
            this.visibleItems = new ArrayList(input);
            this.needsSnapshot = true;
            return this.visibleItems.size();
        }
        // Only the first filtered pass takes a snapshot, so typing more characters keeps the state
        // from before filtering rather than the filter's own auto-expansion.
        if (this.needsSnapshot) {
            this.expandedSnapshot = this.owner.getExpandedIds();
            this.needsSnapshot = false;
        }
        final Ranker ranker = this.rankerCache.rankerFor((ItemSupplier[])itemSuppliers.toArray(new ItemSupplier[0]));
        // Splits on runs of whitespace into a set of distinct terms, e.g. "prod  east" gives
        // {prod, east}; the empty piece a leading space produces is dropped.
        final Set terms = Stream.of(filterString.split("\\s+")).filter(term -> !term.isEmpty()).map(String::toLowerCase).collect(Collectors.toSet());
        this.visibleItems.clear();
        final Deque<ConnectionBase> items = new ArrayDeque<ConnectionBase>(ranker.rank(terms));
        final Set added = new HashSet<UUID>();
        final Set expandedIds = new HashSet<UUID>();
        // Counted before any ancestors are pushed in, so the label reflects true matches only.
        final int matchCount = items.size();
        // A child is only added after its parent group; missing parents are pushed back in front of it
        while (!items.isEmpty()) {
            final ConnectionBase item = items.poll();
            // Skips duplicates, including a parent that was both ranked and pulled in for a child.
            if (added.contains(item.getId())) {
                continue;
            }
            if (item.getParentId() == null) {
                added.add(item.getId());
                this.visibleItems.add(item);
            }
            else {
                // Every parent of a placed or retried child is marked for expansion so the match
                // shows.
                expandedIds.add(item.getParentId());
                if (!added.contains(item.getParentId())) {
                    final ConnectionBase parent = (ConnectionBase)this.owner.itemsById.get(item.getParentId());
                    // A child whose parent id is not in itemsById is dropped from the result.
                    if (parent == null) {
                        continue;
                    }
                    // Pushing the item and then its parent puts the parent at the head, so the
                    // parent is placed next and the item is retried after it. Example: ranked [C],
                    // with C's group G not yet added, gives the deque [G, C], then visibleItems
                    // [G, C] with matchCount 1.
                    items.addFirst(item);
                    items.addFirst(parent);
                }
                else {
                    added.add(item.getId());
                    this.visibleItems.add(item);
                }
            }
        }
        this.expandElements(expandedIds);
        return matchCount;
    }

    @Override
    public Object[] getElements(final Object inputElement) {
        final int matchCount = this.filterElements((List)inputElement);
        if (this.owner.showFilterBox && !SwtUtils.isNullOrDisposed(this.owner.countLabel)) {
            // Singular only for exactly one, so 0 gives "0 matches".
            this.owner.countLabel.setText(String.valueOf(matchCount) + ((matchCount == 1) ? " match" : " matches"));
            this.owner.countLabel.getParent().layout(true, true);
        }
        // Only root records are top-level elements; the viewer reaches children through
        // getChildren, which reads the same visibleItems.
        return this.visibleItems.stream().filter(item -> item.getParentId() == null).toArray();
    }

    @Override
    public Object[] getChildren(final Object parentElement) {
        if (parentElement instanceof ConnectionBase) {
            final ConnectionBase parent = (ConnectionBase)parentElement;
            if (parent.isGroup()) {
                // Children keep their order in visibleItems, though the viewer's comparator may
                // reorder them.
                return this.visibleItems.stream().filter(child -> parent.getId().equals(child.getParentId())).toArray();
            }
        }
        return new Object[0];
    }

    @Override
    public Object getParent(final Object element) {
        if (element instanceof ConnectionBase) {
            final ConnectionBase rec = (ConnectionBase)element;
            if (rec.getParentId() == null) {
                return null;
            }
            // Linear search of visibleItems; a parent not in the current list yields null.
            for (final ConnectionBase candidate : this.visibleItems) {
                if (candidate.getId().equals(rec.getParentId())) {
                    return candidate;
                }
            }
        }
        return null;
    }

    @Override
    public boolean hasChildren(final Object element) {
        if (element instanceof ConnectionBase) {
            final ConnectionBase c = (ConnectionBase)element;
            // Answers from isGroup alone, so a group can report children even when the current
            // list holds none of them.
            return c.isGroup();
        }
        return false;
    }
}
