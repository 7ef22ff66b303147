/*
 * Pairs a key with its tokens divided by group number, which is the input MultiKeyRanker indexes;
 * a null key or null map fails at construction with NullPointerException.
 */
package t3.utils.ranking;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Map;

public class RankingEntry {

    public final Object key;
    public final Map<Integer, Collection<String>> tokensByGroup;

    public RankingEntry(Object key, Map<Integer, Collection<String>> tokensByGroup) {
        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(tokensByGroup);
        this.key = key;
        this.tokensByGroup = tokensByGroup;
    }
}
