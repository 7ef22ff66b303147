package t3.utils.bookmark;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.pmw.tinylog.Logger;

import com.thoughtworks.xstream.XStream;

import app.utils.AppSupport;
import app.utils.XmlUtils;

/**
 * A query of a collection view: filter, projection, sort, skip and limit. Named ones are
 * bookmarks; unnamed ones make up the query history. Both lists are kept in files of the
 * application directory.
 */
public class SavedQuery {
    private static final String BOOKMARKS_FILE = "query-bookmarks.xml";
    private static final String HISTORY_FILE = "query-history.xml";

    /**
     * The oldest entries are dropped beyond this many.
     */
    private static final int HISTORY_SIZE = 100;

    private static List<SavedQuery> bookmarks;
    private static List<SavedQuery> history;

    public String name;
    public String database;
    public String collection;
    public String query;
    public String projection;
    public String sort;
    public int skip;
    public int limit;

    public boolean hasName() {
        return name != null && !name.isEmpty();
    }

    /**
     * Same filter, projection, sort, skip and limit; name, database and collection aside.
     */
    public boolean equalsQuery(SavedQuery other) {
        // Two null fields count as equal.
        return other != null && Objects.equals(query, other.query) && Objects.equals(projection, other.projection)
            && Objects.equals(sort, other.sort) && skip == other.skip && limit == other.limit;
    }

    /**
     * The text that the history is searched by.
     */
    public String toKey() {
        // Null parts appear as the text "null" in the key.
        return query + " " + projection + " " + sort;
    }

    /**
     * The text of the bookmark menu and lists.
     */
    @Override
    public String toString() {
        return toDisplayString();
    }

    /**
     * For name "a", query {x:1}, sort {y:-1} and limit 5 this gives "a: {x:1}, sort {y:-1}, limit
     * 5".
     */
    public String toDisplayString() {
        StringBuilder sb = new StringBuilder();
        if (hasName()) {
            sb.append(name).append(": ");
        }
        sb.append(query);
        appendPart(sb, "projection", projection);
        appendPart(sb, "sort", sort);
        // A zero or negative skip or limit is left out.
        if (skip > 0) {
            sb.append(", skip ").append(skip);
        }
        if (limit > 0) {
            sb.append(", limit ").append(limit);
        }
        return sb.toString();
    }

    private static void appendPart(StringBuilder sb, String label, String text) {
        // Null, empty and "{}" parts are left out.
        if (text != null && !text.isEmpty() && !text.equals("{}")) {
            sb.append(", ").append(label).append(' ').append(text);
        }
    }

    /**
     * Most recent first; an equal earlier entry moves to the front.
     */
    public void addToHistory() {
        List<SavedQuery> list = getHistory();
        // Only unnamed entries with the same database and collection are dropped. Named entries
        // stay.
        list.removeIf(q -> !q.hasName() && q.equalsQuery(this) && Objects.equals(q.database, database)
            && Objects.equals(q.collection, collection));
        list.add(0, this);
        // With 100 kept, adding a 101st entry drops the last, oldest one.
        while (list.size() > HISTORY_SIZE) {
            list.remove(list.size() - 1);
        }
    }

    /**
     * A bookmark of the same name is replaced.
     */
    public void addBookmark() {
        List<SavedQuery> list = getBookmarks();
        // Objects.equals treats two null names as equal, so an unnamed bookmark replaces any other
        // unnamed one.
        list.removeIf(q -> Objects.equals(q.name, name));
        // The new or replacing bookmark goes to the end of the list.
        list.add(this);
    }

    public static synchronized List<SavedQuery> getBookmarks() {
        // The list is loaded from the file on first use.
        if (bookmarks == null) {
            loadBookmarks();
        }
        return bookmarks;
    }

    public static synchronized List<SavedQuery> getHistory() {
        if (history == null) {
            history = load(HISTORY_FILE);
        }
        return history;
    }

    public static synchronized void loadBookmarks() {
        bookmarks = load(BOOKMARKS_FILE);
    }

    public static synchronized void saveBookmarks() {
        // Reads the file first if the list was never loaded, so stored bookmarks are not
        // overwritten by an empty list.
        save(BOOKMARKS_FILE, getBookmarks());
    }

    public static synchronized void saveHistory() {
        save(HISTORY_FILE, getHistory());
    }

    public static synchronized void clearHistory() {
        getHistory().clear();
        // The empty list is written at once, which empties the file as well.
        saveHistory();
    }

    private Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("name", name);
        map.put("database", database);
        map.put("collection", collection);
        map.put("query", query);
        map.put("projection", projection);
        map.put("sort", sort);
        map.put("skip", skip);
        map.put("limit", limit);
        return map;
    }

    private static SavedQuery fromMap(Map<?, ?> map) {
        SavedQuery q = new SavedQuery();
        q.name = (String) map.get("name");
        q.database = (String) map.get("database");
        q.collection = (String) map.get("collection");
        q.query = (String) map.get("query");
        q.projection = (String) map.get("projection");
        q.sort = (String) map.get("sort");
        // A missing or non-integer value becomes 0.
        q.skip = map.get("skip") instanceof Integer ? (Integer) map.get("skip") : 0;
        q.limit = map.get("limit") instanceof Integer ? (Integer) map.get("limit") : 0;
        return q;
    }

    /**
     * A missing or unreadable file gives an empty list.
     */
    private static List<SavedQuery> load(String fileName) {
        List<SavedQuery> result = new ArrayList<>();
        Path path = AppSupport.getBaseDirectory().resolve(fileName);
        if (!Files.exists(path)) {
            return result;
        }
        XStream xstream = XmlUtils.createXStream();
        try (InputStream in = Files.newInputStream(path)) {
            // Entries read before a failure stay in the result.
            for (Object o : (List<?>) xstream.fromXML(in)) {
                result.add(fromMap((Map<?, ?>) o));
            }
        } catch (Exception e) {
            Logger.error(e, "Could not read {0}", path);
        }
        return result;
    }

    /**
     * Overwrites the file with the whole list. Write errors are only logged.
     */
    private static void save(String fileName, List<SavedQuery> list) {
        Path path = AppSupport.getBaseDirectory().resolve(fileName);
        List<Map<String, Object>> maps = new ArrayList<>();
        for (SavedQuery q : list) {
            maps.add(q.toMap());
        }
        XStream xstream = XmlUtils.createXStream();
        try (OutputStream out = Files.newOutputStream(path)) {
            xstream.toXML(maps, out);
        } catch (IOException e) {
            Logger.error(e, "Could not write {0}", path);
        }
    }
}
