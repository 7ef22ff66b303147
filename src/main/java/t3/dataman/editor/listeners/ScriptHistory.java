/*
 * Keeps the process-wide list of script texts, oldest first and capped at 100, and writes it to a
 * settings file in the app's roaming directory after each change. initialize must run before any
 * other call, because entries is null until then; it creates the list and reads saved scripts
 * through load. add and clear rewrite the whole file through save. search always hands back a list
 * the caller may change.
 */
package t3.dataman.editor.listeners;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Shell;

import app.utils.AppSupport;
import app.utils.SettingsFile;

class ScriptHistory {

    private static final int MAX_SIZE = 100;
    private static List<ScriptEntry> entries = null;

    static void initialize() {
        entries = new ArrayList<>();
        load();
    }

    /**
     * A null query finds nothing and returns an immutable empty list.
     */
    static List<ScriptEntry> search(final String query) {
        if (query == null) {
            return Collections.emptyList();
        }
        if (query.isEmpty()) {
            // An empty query matches everything. The copy protects entries when a caller such as
            // HistorySearchCallback reverses the result.
            return new ArrayList<>(entries);
        }
        return entries.stream().
                filter(entry -> entry.contains(query)).
                collect(Collectors.toCollection(ArrayList::new));
    }

    static boolean add(final String s) {
        if (s == null) {
            return false;
        }
        final ScriptEntry add = new ScriptEntry(s);
        // A re-added script moves to the end. Its earlier copy, matched by ScriptEntry.equals on
        // the text, is removed first, so each text appears only once.
        entries.removeIf(entry -> entry.equals(add));
        // Since a duplicate was already removed, at most one slot is needed. At exactly 100
        // entries the oldest, at index 0, is dropped. For example, 100 distinct entries plus a new
        // one leave the newest 100.
        if (entries.size() == MAX_SIZE) {
            entries.remove(0);
        }
        // Returns true only if both the append and the file write succeed.
        return entries.add(add) && save();
    }

    static boolean clear() {
        entries.clear();
        return save();
    }

    private static boolean addAllCapped(final List<ScriptEntry> items) {
        if (items == null) {
            return false;
        }
        items.forEach(item -> {
            // Items past the cap are skipped while iteration goes on, so only the first items that
            // fit are kept.
            if (entries.size() >= MAX_SIZE) {
                return;
            }
            entries.add(item);
        });
        return save();
    }

    private static void load() {
        final Map m = SettingsFile.loadSettings(settingsPath(), (Shell) null);
        if (m == null) {
            return;
        }
        List<Map> maps = null;
        // A missing or non-list "scripts" value leaves the history empty.
        if (m.get("scripts") != null && m.get("scripts") instanceof List) {
            maps = new ArrayList<>((List<Map>) m.get("scripts"));
        }
        if (maps == null) {
            return;
        }
        final List<ScriptEntry> list = new ArrayList<>();
        // Each map needs a "script" key holding a String; otherwise the ScriptEntry constructor
        // throws and the load stops.
        maps.forEach(entry -> list.add(new ScriptEntry(entry)));
        // Surplus saved entries are cut from the end, keeping the first 100 in their stored order.
        while (list.size() > MAX_SIZE) {
            list.remove(list.size()-1);
        }
        addAllCapped(list);
    }

    private static boolean save() {
        final Map m = new LinkedHashMap();
        final List<Map> maps = new ArrayList<>();
        entries.forEach(entry -> maps.add(entry.toMap()));
        m.put("scripts", maps);
        return SettingsFile.saveSettings(settingsPath(), m);
    }

    private static Path settingsPath() {
        return AppSupport.resolveInAppRoamingDirectory("script-history.settings");
    }
}
