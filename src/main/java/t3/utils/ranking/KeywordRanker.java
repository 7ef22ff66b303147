/*
 * Keeps a lowercased token set for each indexed item and scores items against query tokens. An
 * exact token match counts as a hit, and a substring match adds a length ratio to the score. index
 * replaces the whole map; search scores the items, and rank sorts those results through
 * ScoredItem's ordering and returns the bare items. With splitting on, each query string is also
 * broken at non-alphanumeric runs, and every piece must occur in an item before that item is
 * scored. The public methods are synchronized on the instance, so an index call and a search do
 * not interleave.
 */
package t3.utils.ranking;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class KeywordRanker implements Ranker {

    /**
     * Insertion-ordered, so unsorted results and the empty-query result follow the order in which
     * items were indexed.
     */
    private final Map<Object, Set<String>> tokensByItem = new LinkedHashMap<>();
    private final String splitPattern;

    public KeywordRanker(boolean splitTokens) {
        if (splitTokens) {
            // With splitting on, a query such as "foo-bar" also yields the pieces "foo" and "bar".
            splitPattern = "[^a-zA-Z0-9]+";
        }
        else {
            // An empty pattern marks splitting as off; search tests for emptiness and never splits
            // with it.
            splitPattern = "";
        }
    }

    public KeywordRanker() {
        this(false);
    }

    @Override
    public synchronized void index(Collection<? extends Map.Entry<?, ? extends Collection<String>>> source) {
        // Each call discards the previous index; items whose tokens are all blank are not stored,
        // so they never appear in results.
        tokensByItem.clear();
        source.forEach(e -> {
            Set<String> tokens = toTokenSet(e.getValue().stream());
            if (!tokens.isEmpty()) {
                tokensByItem.put(e.getKey(), tokens);
            }
        });
    }

    @Override
    public synchronized List rank(Collection<String> query) {
        // sorted() uses ScoredItem.compareTo, which puts the most hits first, and the returned
        // list holds the original keys.
        return search(query)
            .stream()
            .sorted()
            .map(i -> i.item)
            .collect(Collectors.toList());
    }

    public synchronized List<ScoredItem> search(Collection<String> query) {
        Set<String> search;
        if (!splitPattern.isEmpty()) {
            search = query
                .stream()
                .map(s -> s.split(splitPattern))
                .map(Arrays::asList)
                .flatMap(Collection::stream)
                .map(String::toLowerCase)
                .collect(Collectors.toSet());
        }
        else {
            search = Collections.emptySet();
        }

        Set<String> tokens;
        if (!search.isEmpty()) {
            // Whole query strings are kept next to their pieces, so "foo-bar" can match the token
            // "foo-bar" exactly and match other tokens through its parts.
            tokens = toTokenSet(Stream.concat(query.stream(), search.stream()));
        }
        else {
            tokens = toTokenSet(query.stream());
        }

        // A query with no usable tokens returns every indexed item with zero hits and zero score,
        // in index order.
        if (tokens.isEmpty()) {
            return tokensByItem
                .keySet()
                .stream()
                .map(k -> new ScoredItem(0, 0, k))
                .collect(Collectors.toList());
        }

        return tokensByItem
            .entrySet()
            .stream()
            .filter(e -> {
                if (!search.isEmpty()) {
                    // Every split piece must occur somewhere in the item's joined tokens. This is
                    // a substring test, so a piece may span a space between two tokens. The pieces
                    // are lowercased, like the item tokens.
                    String joined = String.join(" ", e.getValue());
                    if (!search
                        .stream()
                        .allMatch(joined::contains)
                    ) {
                        return false;
                    }
                }
                return true;
            })
            .map(e -> score(e.getKey(), e.getValue(), tokens))
            .filter(Optional::isPresent)
            .map(Optional::get)
            .collect(Collectors.toList());
    }

    // Exact token matches count as hits; partial matches add the best length ratio to the score.
    private Optional<ScoredItem> score(Object i, Set<String> itemTokens, Set<String> searchTokens) {
        // For each search token, an exact match adds one hit and nothing to the score. Otherwise
        // the best ratio among the item tokens containing it is added; for example, "cat" against
        // {"category"} adds 3/8 = 0.375.
        int hits = 0;
        double score = 0;

        for (String st : searchTokens) {
            double currScore = 0;
            for (String it : itemTokens) {
                if (it.contains(st)) {
                    if (it.equals(st)) {
                        hits++;
                        // Clearing the ratio drops any partial score already found for this search
                        // token, so an exact match contributes only its hit.
                        currScore = 0;
                        break;
                    }
                    currScore = Math.max(currScore, st.length() / (double) it.length());
                }
            }
            score += currScore;
        }

        // Items with neither hits nor partial matches are left out of the results.
        if (hits > 0 || score > 0) {
            return Optional.of(new ScoredItem(hits, score, i));
        }
        else {
            return Optional.empty();
        }
    }

    /**
     * Lowercases and trims each string, drops empty ones and removes duplicates; indexed tokens
     * and query tokens both pass through here, so matching ignores case.
     */
    private static Set<String> toTokenSet(Stream<String> strings) {
        return strings
            .map(String::toLowerCase)
            .map(String::trim)
            .filter(s -> !s.isEmpty())
            .collect(Collectors.toSet());
    }
}
