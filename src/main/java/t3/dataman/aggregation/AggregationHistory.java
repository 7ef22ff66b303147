/*
 * Keeps a process-wide, size-capped list of aggregation scripts, oldest first, and writes the
 * whole list to a settings file after every change. initialize must run before search, add or
 * clear, because the list starts as null; it loads the saved entries and saves them back. add
 * moves a repeated script to the newest position, and search returns a fresh list that callers may
 * reorder.
 */
package t3.dataman.aggregation;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.utils.AppSupport;
import app.utils.SettingsFile;

class AggregationHistory {
	private static final int MAX_SIZE = 100;
	private static List<HistoryEntry> entries = null;

	static void initialize() {
		entries = new ArrayList<>();
		load();
	}

	static List<HistoryEntry> search(String filter) {
		if (filter == null) {
			return Collections.emptyList();
		}
		if (filter.isEmpty()) {
			return new ArrayList<>(entries);
		}
		return entries.stream()
                .filter(entry -> entry.contains(filter))
				.collect(Collectors.toCollection(ArrayList::new));
	}

	static boolean add(String script) {
	    if (script == null) {
	        return false;
        }

		HistoryEntry newEntry = new HistoryEntry(script);
		// Entries compare by text, so re-adding a script removes its old copy and the new one goes
		// to the end.
		entries.removeIf(e -> e.equals(newEntry));

		// At the cap, the oldest entry at index 0 is dropped; e.g. adding a new script to 100
		// entries keeps the list at 100.
		if (entries.size() == MAX_SIZE) {
			entries.remove(0);
		}
		// Returns true only if both the add and the save succeed.
		return entries.add(newEntry) && save();
	}

	static boolean clear() {
		entries.clear();
		return save();
	}

	private static boolean addEntries(List<HistoryEntry> entries) {
	    if (entries == null) {
	        return false;
        }
		entries.forEach(s -> {
			if (AggregationHistory.entries.size() >= MAX_SIZE) {
				return;
			}
			AggregationHistory.entries.add(s);
		});
		return save();
	}

	@SuppressWarnings("unchecked")
	private static void load() {
		Map<String, Object> settings = SettingsFile.loadSettings(settingsPath(), null);
		if (settings == null) return;
        // Only a List stored under aggregations is used; a map without the aggregation key makes
        // HistoryEntry throw, and that is not caught here.
        List<Map<String, String>> aggregations = (settings.get("aggregations") != null)
				&& (settings.get("aggregations") instanceof List)
                ? new ArrayList<>((List)settings.get("aggregations")) : null;
		if (aggregations == null) return;
		List<HistoryEntry> historyEntries = new ArrayList<>();
		aggregations.forEach(e -> historyEntries.add(new HistoryEntry(e)));
		while (historyEntries.size() > MAX_SIZE)
			historyEntries.remove(historyEntries.size() - 1);
		addEntries(historyEntries);
	}

	private static boolean save() {
		Map<String, Object> settings = new LinkedHashMap<>();
		List<Map<String, String>> aggregations = new ArrayList<>();
		entries.forEach(e -> aggregations.add(e.toMap()));
		settings.put("aggregations", aggregations);
		return SettingsFile.saveSettings(settingsPath(), settings);
	}

	private static Path settingsPath() {
		return AppSupport.resolveInAppRoamingDirectory("aggregation-history.settings");
	}
}
