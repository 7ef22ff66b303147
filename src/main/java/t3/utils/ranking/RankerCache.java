/*
 * Holds up to maxSize rankers, each indexed from one set of ItemSupplier sources, and returns the
 * ranker for a requested set. The list is kept most recently used first. On a miss, a ranker is
 * made from the factory, indexed with each supplier mapped to its items, and the least recently
 * used entries beyond capacity are evicted. The order of suppliers in the array does not change
 * the key.
 */
package t3.utils.ranking;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;

import app.utils.ItemSupplier;

public class RankerCache {

    // Most recently used rankers first.
    private final LinkedList<Pair<SourceSetKey, Ranker>> recent = new LinkedList<>();
    private final Supplier factory;
    private final int maxSize;

    public RankerCache(int maxCapacity, Supplier rankerFactory) {
        maxSize = maxCapacity;
        // A capacity below 1 is rejected, so the cache can always hold the entry it has just
        // added.
        if (maxCapacity < 1) {
            throw new IllegalArgumentException("max size must be greater than 0");
        }
        factory = Objects.requireNonNull(rankerFactory);
    }

    public Ranker rankerFor(ItemSupplier[] sets) {
        SourceSetKey key = new SourceSetKey(sets);

        ListIterator<Pair<SourceSetKey, Ranker>> iterator = recent.listIterator();
        while (iterator.hasNext()) {
            Pair<SourceSetKey, Ranker> p = iterator.next();
            // A hit moves to the front, so eviction from the tail removes the least recently used
            // ranker.
            if (p.getFirst().equals(key)) {
                iterator.remove();
                recent.addFirst(p);
                return p.getSecond();
            }
        }

        Ranker ranker = (Ranker) factory.get();
        // Each supplier is its own key and maps to its items; a supplier repeated in the array
        // makes toMap throw IllegalStateException.
        ranker.index((Collection) Arrays.stream(sets).map(ItemSupplier.class::cast).collect(Collectors.toMap(Function.identity(), ItemSupplier::getItems)).entrySet());
        recent.addFirst(new Pair(key, ranker));
        // Trims from the tail after the new ranker is added at the front.
        while (recent.size() > maxSize) {
            recent.removeLast();
        }
        return ranker;
    }
}
