// Stand-in for the publisher's online content feeds (blog posts and welcome tabs), which cannot
// be reached from here. It keeps the cache and the subscriptions the welcome page uses; nothing
// fills the cache, so the page shows its bundled content only.
package t3.utils.feed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FeedAccessor {

    /**
     * A feed, named by what it carries.
     */
    public enum Source {
        WELCOME_TABS, BLOG
    }

    /**
     * The last content read for each feed.
     */
    public static final class FeedCache {
        /**
         * ConcurrentHashMap rejects null values, so update with a null value throws
         * NullPointerException. A feed never stored reads as empty.
         */
        private final Map<Source, Object> content = new ConcurrentHashMap<>();

        public Optional<Object> lookup(Source source) {
            return Optional.ofNullable(content.get(source));
        }

        /**
         * Stores new content and tells the feed's subscribers.
         */
        public void update(Source source, Object value) {
            content.put(source, value);
            // Listeners run on the caller's thread after the value is stored, so a lookup made
            // inside a listener sees the new content.
            for (Runnable listener : listeners(source)) {
                listener.run();
            }
        }
    }

    public static final FeedCache feedCache = new FeedCache();

    private static final Map<Source, List<Runnable>> subscribers = new ConcurrentHashMap<>();

    private FeedAccessor() {
    }

    public static Source getWelcomeTabsSource() {
        return Source.WELCOME_TABS;
    }

    public static Source getBlogFeedSource() {
        return Source.BLOG;
    }

    /**
     * Runs the listener each time the feed's content changes.
     */
    public static void subscribe(Source source, Runnable listener) {
        // computeIfAbsent creates one list per feed. The copy-on-write list lets listeners be
        // added while update is iterating. A listener subscribed twice runs twice.
        subscribers.computeIfAbsent(source, s -> new CopyOnWriteArrayList<>()).add(listener);
    }

    private static List<Runnable> listeners(Source source) {
        // A feed with no subscribers gets a fresh empty list, and that list is not put into the
        // map.
        return subscribers.getOrDefault(source, new ArrayList<>());
    }
}
