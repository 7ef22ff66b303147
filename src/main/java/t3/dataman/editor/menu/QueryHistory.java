/*
 * Keeps one shared list of up to 100 distinct SQL queries, oldest first, and mirrors it into a
 * settings file in the app's roaming directory. initialize must run before any other call, because
 * it creates the shared list and then loads the saved entries. Every add or clear rewrites the
 * whole file. search returns a fresh list, so callers can reorder it without changing the stored
 * history.
 */
package t3.dataman.editor.menu;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Shell;

import app.utils.AppSupport;
import app.utils.SettingsFile;

class QueryHistory {

    private static final int MAX_SIZE = 100;

    /**
     * Null until initialize runs; holds QueryEntry objects with the oldest at index 0.
     */
    private static List queries = null;

    static void initialize() {
        queries = new ArrayList<>();
        load();
    }

    static List search(String query) {
        if (query == null) {
            return Collections.emptyList();
        }

        if (query.isEmpty()) {
            return new ArrayList<>(queries);
        }

        return (List) queries.stream()
                .filter(q -> ((QueryEntry) q).contains(query))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    static boolean add(String query) {
        if (query == null) {
            return false;
        }

        QueryEntry entry = new QueryEntry(query);

        // Removing any existing equal entry first moves a repeated query to the end instead of
        // storing it twice.
        queries.removeIf((Predicate<QueryEntry>) qe -> qe.equals(entry));

        // When the list already holds 100 entries, the oldest at index 0 is dropped so the append
        // keeps the size at the cap.
        if (queries.size() == MAX_SIZE) {
            queries.remove(0);
        }

        // Returns false if saving fails, but the entry stays in memory either way.
        return queries.add(entry) && save();
    }

    static boolean clear() {
        queries.clear();
        return save();
    }

    private static boolean addAll(List list) {
        if (list == null) {
            return false;
        }

        //noinspection unchecked
        list.forEach((Consumer<QueryEntry>) (query) -> {
            if (queries.size() >= MAX_SIZE) {
                return;
            }

            queries.add(query);
        });

        return save();
    }

    private static void load() {
        Map map = SettingsFile.loadSettings(settingsPath(), (Shell) null);

        if (map == null) {
            return;
        }

        List list = null;

        if (map.get("sqlqueries") != null && map.get("sqlqueries") instanceof List){
            list = new ArrayList((List)map.get("sqlqueries"));
        }

        if (list == null) {
            return;
        }

        List entries = new ArrayList();
        //noinspection unchecked
        list.forEach((Consumer<Map>) (entry) -> entries.add(new QueryEntry(entry)));
        // A saved list longer than 100 entries is trimmed by dropping entries from its end.
        while (entries.size() > MAX_SIZE) {
            entries.remove(entries.size() - 1);
        }

        addAll(entries);
    }

    private static boolean save() {
        Map map = new LinkedHashMap();
        ArrayList list = new ArrayList();

        queries.forEach((Consumer<QueryEntry>) (q) -> list.add(q.toMap()));

        map.put("sqlqueries", list);

        return SettingsFile.saveSettings(settingsPath(), map);
    }

    private static Path settingsPath() {
        return AppSupport.resolveInAppRoamingDirectory("sql-history.settings");
    }

}
