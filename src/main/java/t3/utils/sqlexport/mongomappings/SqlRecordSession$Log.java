package t3.utils.sqlexport.mongomappings;

import java.util.LinkedList;
import java.util.List;

/**
 * A bounded in-memory log. The counters keep counting past the cap, so totalCount can exceed the
 * number of entries kept.
 */
public class SqlRecordSession$Log {
    private final SqlRecordSession session;
    private final List entries;
    private long totalCount;
    private long[] countsByType;

    public SqlRecordSession$Log(SqlRecordSession session) {
        this.session = session;
        // LinkedList keeps removing the oldest entry at index 0 cheap.
        this.entries = new LinkedList();
        this.totalCount = 0;
        this.countsByType = new long[SqlRecordSession$Log$Message$Type.values().length];
    }

    public long getTotalCount() {
        return totalCount;
    }

    public long getWarningCount() {
        return this.countsByType[SqlRecordSession$Log$Message$Type.WARNING.ordinal()];
    }

    /**
     * Returns the live list, not a copy.
     */
    public List getEntries() {
        return entries;
    }

    public void info(String message) {
        append(SqlRecordSession$Log$Message$Type.INFO, message);
    }

    public void warning(String message) {
        append(SqlRecordSession$Log$Message$Type.WARNING, message);
    }

    public void error(String message) {
        append(SqlRecordSession$Log$Message$Type.ERROR, message);
    }

    private void append(SqlRecordSession$Log$Message$Type type, String message) {
        String path;
        String key;

        synchronized (this) {
            // Drops the oldest entries until there is room. The counters are not reduced.
            while (entries.size() >= SqlRecordSession.MAX_LOG_ENTRIES) {
                entries.remove(0);
            }
            // Path and key come from the session's current frame at the moment of logging.
            path = this.session.currentPath();
            key = this.session.currentKey();

            entries.add(new SqlRecordSession$Log$Message(type, message, path, key));
            this.totalCount++;
            this.countsByType[type.ordinal()]++;
        }
    }
}
