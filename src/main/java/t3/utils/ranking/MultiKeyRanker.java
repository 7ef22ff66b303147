/*
 * Ranks keys whose tokens are divided into numbered groups. One KeywordRanker, without splitting,
 * is built for each group number, and every group is searched with the same query. Results for the
 * same key are merged before sorting. indexGroups must run before rank, and each call to it
 * discards the previous rankers.
 */
package t3.utils.ranking;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class MultiKeyRanker {

    /**
     * Maps a group number to the ranker indexed from that group's tokens across all entries.
     */
    private Map<Integer, KeywordRanker> groupRankers = new HashMap<>();

    public void index(RankingEntry... ents) {
        indexGroups(Lists.newArrayList(ents));
    }

    public void indexGroups(Collection<RankingEntry> ents) {

        Map<Integer, Map<Object, Collection<String>>> sourcesByLevel = new HashMap<>();

        for (RankingEntry e : ents) {
            e.tokensByGroup.forEach((level, intent) -> {
                // Builds one insertion-ordered source map per group number; if the same key
                // appears twice for a group, only its last token collection is kept.
                sourcesByLevel.compute(level, (l, m) -> m != null ? m : new LinkedHashMap<>()).put(e.key, intent);
            });
        }

        groupRankers.clear();
        sourcesByLevel.forEach((level, sources) -> {
            KeywordRanker ranker = new KeywordRanker();
            ranker.index(sources.entrySet());
            groupRankers.put(level, ranker);
        });
    }

    public List rank(Collection<String> tokens) {

        List<ScoredItem> result = new ArrayList<>();
        groupRankers.forEach((level, ranker) -> {
            // Each result is retagged with its group number, which ScoredItem uses to break ties.
            result.addAll(ranker.search(tokens)
                .stream()
                .map(s -> new ScoredItem(s.hits, s.score, level, s.item))
                .collect(Collectors.toList()));
        });

        // Items found in several groups are merged by summing their values.
        LinkedHashMap<Object, ScoredItem> merged = new LinkedHashMap<>();
        for (ScoredItem item : result) {
            // Hits, scores and group numbers are summed, so a key with one hit in group 1 and one
            // in group 2 becomes 2 hits with group 3; the key keeps the position of its first
            // result.
            merged.compute(item.item, (k, v) -> {
                if (v != null) {
                    return new ScoredItem(v.hits + item.hits, v.score + item.score, v.group + item.group, v.item);
                }
                else {
                    return item;
                }
            });
        }

        List<ScoredItem> sorted = Lists.newArrayList(merged.values());
        Collections.sort(sorted);
        // Returns only the keys, best match first.
        return sorted.stream().map(s -> s.item).collect(Collectors.toList());
    }
}
