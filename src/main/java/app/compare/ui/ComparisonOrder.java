/*
 * Sorts comparison pairs for ComparisonSet.sortAndRefresh, which passes it to Collections.sort.
 * Pairs are ordered by source database, then source collection, then target database, then target
 * collection, comparing each name as a plain string.
 */
package app.compare.ui;

import java.util.Comparator;

import t3.compare.model.TreeItemPair;

class ComparisonOrder implements Comparator {

    final ComparisonSet owner;

    ComparisonOrder(ComparisonSet creator) {
        this.owner = creator;
    }

    /**
     * performs ordering of comparison lines
     *
     * @param p1 first line
     * @param p2 second line
     * @return the comparison result
     */
    public int compareComparisons(TreeItemPair p1, TreeItemPair p2) {

        // The first differing key decides. For example, a pair from database "a" sorts before one
        // from "b" whatever their collection names.
        int r = p1.getSourceConfig().getDatabaseName().compareTo(p2.getSourceConfig().getDatabaseName());
        if (r != 0) {
            return r;
        }
        r = p1.getSourceConfig().getCollectionName().compareTo(p2.getSourceConfig().getCollectionName());
        if (r != 0) {
            return r;
        }
        r = p1.getTargetConfig().getDatabaseName().compareTo(p2.getTargetConfig().getDatabaseName());
        if (r != 0) {
            return r;
        }
        r = p1.getTargetConfig().getCollectionName().compareTo(p2.getTargetConfig().getCollectionName());
        if (r != 0) {
            return r;
        }
        return 0;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // This is a raw Comparator, so any element that is not a TreeItemPair throws
        // ClassCastException here.
        return compareComparisons((TreeItemPair) o1, (TreeItemPair) o2);
    }
}
