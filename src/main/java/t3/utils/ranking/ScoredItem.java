/*
 * A ranked result that holds a hit count, a partial-match score, a group number and the item, with
 * an ordering that puts the best match first.
 */
package t3.utils.ranking;

public class ScoredItem implements Comparable<ScoredItem> {

    public final double score;
    public final int hits;
    public final int group;
    public final Object item;

    public ScoredItem(int hits, double score, Object item) {
        // Results from a single ranker get group 0.
        this(hits, score, 0, item);
    }

    public ScoredItem(int hits, double score, int group, Object item) {
        this.hits = hits;
        this.score = score;
        this.item = item;
        this.group = group;
    }

    // Orders by descending hits, then group, then score, then group again.
    public int compareWith(ScoredItem that) {
        int result = Integer.compare(that.hits, this.hits);
        if (result != 0) {
            return result;
        }

        // The group breaks ties only between items with positive hits, because zero hits compare
        // as group 0 on both sides; for example, group 3 comes before group 1 only when both have
        // the same positive hit count.
        result = Integer.compare(that.hits > 0 ? that.group : 0, this.hits > 0 ? this.group : 0);
        if (result != 0) {
            return result;
        }

        result = Double.compare(that.score, this.score);
        if (result != 0) {
            return result;
        }

        // In the same way, the group counts here only for a positive score, and a higher group
        // comes first.
        result = Integer.compare(that.score > 0 ? that.group : 0, this.score > 0 ? this.group : 0);
        if (result != 0) {
            return result;
        }

        return result;
    }

    @Override
    public int compareTo(ScoredItem that) {
        return compareWith(that);
    }
}
