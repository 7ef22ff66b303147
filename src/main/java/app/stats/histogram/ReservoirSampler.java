/*
 * Keeps a bounded random sample of a value stream by reservoir sampling and tracks how many sample
 * slots hold each distinct value, so duplicates can be reported as a multiset. The list and the
 * counts map must stay in step: a value has an entry in counts exactly while at least one slot
 * holds it.
 */
package app.stats.histogram;

import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multiset;
import com.google.common.collect.Multisets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ReservoirSampler<T> {

  private final List<CountedValue> list = new ArrayList();
  private final Map<Object, CountedValue> counts = new HashMap<>();
  private final int capacity;
  private long seen = 0;

  /**
   * Fixed seed 0, so the same input sequence always yields the same sample.
   */
  private final Random random = new Random(0);

  public ReservoirSampler(final int capacity) {
    if (capacity < 1) {
      throw new IllegalArgumentException();
    }
    this.capacity = capacity;
  }

  public boolean add(final Object input) {
    seen++;

    // May create a zero-count entry, which is removed again if the value is rejected.
    CountedValue newValInList = counts.computeIfAbsent(input, CountedValue::new);

    CountedValue oldValInList = null;
    if (list.size() < capacity) {
      list.add(newValInList);
    } else {
      // once full, keep the new value with probability capacity / seen
      if (random.nextDouble() > capacity / (double) seen) {
        if (newValInList.count == 0) {
          counts.remove(input);
        }
        return false;
      }

      // Overwrites a random slot; if that slot held the same value, the increment and decrement
      // below cancel out.
      oldValInList = list.set(random.nextInt(list.size()), newValInList);
    }

    newValInList.count++;

    if (oldValInList != null) {
      oldValInList.count--;
      if (oldValInList.count == 0) {
        counts.remove(oldValInList.value);
      }
    }

    return true;
  }

  public int size() {
    return list.size();
  }

  public boolean isEmpty() {
    return list.isEmpty();
  }

  private Collection values() {
    return stream().collect(Collectors.toList());
  }

  @SuppressWarnings("unchecked")
  public Stream<T> stream() {
    return list.stream().map(p -> (T) p.value);
  }

  /**
   * Returns an unmodifiable copy mapping each sampled value to the number of slots holding it.
   */
  public Multiset toMultiset() {
    Multiset entries = HashMultiset.create();
    for (final CountedValue counted : counts.values()) {
      entries.add(counted.value, counted.count);
    }
    return Multisets.unmodifiableMultiset(entries);
  }

}
