/*
 * Holds the state of one export run: a status, a bounded log, a stack of frames giving the mapping
 * path and document key being handled, one cached cell per table for linking rows to their parent,
 * and per-table counters for numbered keys. Frames are added with pushFrame and removed with
 * popFrame, and each log entry records the top frame's path and key, so messages show where they
 * arose. pushFrame sets the state to RUNNING and close sets it to DONE.
 */
package t3.utils.sqlexport.mongomappings;

import app.utils.Tag2;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import t3.utils.r.DocumentConverter;
import t3.utils.sqlexport.records.Cell;
import t3.utils.sqlexport.records.SqlTable;

public class SqlRecordSession {
    /**
     * Public, not final and read on every append, so changing it affects later messages.
     */
    public static int MAX_LOG_ENTRIES = 65536;

    private final String name;
    private State state;
    private Log log;
    /**
     * Stack of RecordFrame; push and peek work at the head, so the top is the frame being handled.
     */
    private Deque frames;
    // Cells cached per table, used to link child records to their parent table's key
    private final Map<SqlTable, Cell> results;
    // last value of each table's own numbered key
    private final Map<SqlTable, Long> keys = new HashMap<>();

    public SqlRecordSession(String name) {
        this.name = name;
        this.state = State.INITIALIZED;
        this.log = new Log(this);
        this.frames = new ArrayDeque<>();
        this.results = new HashMap<>();
    }

    public void close() {
        this.state = State.DONE;
    }

    public String getName() {
        return name;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public Log getLog() {
        return log;
    }

    protected String currentKey() {
        // Both accessors give null when no frame is pushed, so log messages then carry no path or
        // key.
        return frames.isEmpty() ? null : ((RecordFrame) frames.peek()).key;
    }

    protected String currentPath() {
        return frames.isEmpty() ? null : ((RecordFrame) frames.peek()).path;
    }

    public Cell getCachedResult(SqlTable table) {
        return this.results.get(table);
    }

    public void putCachedResult(SqlTable table, Cell result) {
        this.results.put(table, result);
    }

    /**
     * The next value of a table's own numbered key, 1 for its first row.
     */
    public long nextKey(SqlTable table) {
        // merge stores 1 for a table not yet seen and otherwise adds 1, so three calls give 1, 2,
        // 3; nothing in this class resets the counts.
        return this.keys.merge(table, 1L, Long::sum);
    }

    /**
     * Marks the session RUNNING. The path is set only for a FieldMapping view. A RootDocument gets its id
     * value as JSON as its key, with null passed when it has no id. Any other node inherits the
     * enclosing frame's key. Every push needs a matching popFrame.
     */
    public void pushFrame(MappingNode comparisonView, DocumentNode documentNode) {
        this.state = State.RUNNING;

        String viewPath = null;
        // Other views push a null path, which Message.toString then leaves out.
        if (comparisonView instanceof FieldMapping) {
            viewPath = ((FieldMapping) comparisonView).getPath(".");
        }

        // Read before the push, so it is the enclosing frame's key.
        String parentKey = currentKey();

        String docKey = parentKey;
        if (documentNode instanceof RootDocument) {
            DocumentNode idElement = ((RootDocument) documentNode).getIdElement();
            docKey = DocumentConverter.toJsonString(idElement != null ? idElement.getValue() : null);
        }

        this.frames.push(new RecordFrame(viewPath, docKey));
    }

    public void popFrame() {
        // Popping with no frame left throws NoSuchElementException from ArrayDeque.
        this.frames.pop();
    }

    public enum State implements Tag2 {
        INITIALIZED,
        RUNNING,
        DONE
    }

    /**
     * Keeps at most MAX_LOG_ENTRIES messages, dropping the oldest first, while totalCount and
     * countsByType count every message ever appended, so they can exceed the number of entries
     * held.
     */
    public static class Log {
        private final SqlRecordSession session;
        private final List entries;
        private long totalCount;
        /**
         * Indexed by Message.Type ordinal.
         */
        private long[] countsByType;

        public Log(SqlRecordSession session) {
            this.session = session;
            this.entries = new LinkedList();
            this.totalCount = 0;
            this.countsByType = new long[Message.Type.values().length];
        }

        public long getTotalCount() {
            return totalCount;
        }

        public long getWarningCount() {
            return this.countsByType[Message.Type.WARNING.ordinal()];
        }

        /**
         * Returns the live list that append keeps changing, not a copy.
         */
        public List getEntries() {
            return entries;
        }

        public void info(String message) {
            append(Message.Type.INFO, message);
        }

        public void warning(String message) {
            append(Message.Type.WARNING, message);
        }

        public void error(String message) {
            append(Message.Type.ERROR, message);
        }

        private void append(Message.Type type, String message) {
            String path;
            String key;

            // The lock covers trimming, reading the frame and counting, so concurrent appends keep
            // the counts and the entry list in step.
            synchronized (this) {
                // A loop rather than a single removal, so a lowered MAX_LOG_ENTRIES trims all
                // surplus entries at once; removing index 0 of a LinkedList drops the oldest
                // cheaply.
                while (entries.size() >= SqlRecordSession.MAX_LOG_ENTRIES) {
                    entries.remove(0);
                }
                path = this.session.currentPath();
                key = this.session.currentKey();

                entries.add(new Message(type, message, path, key));
                this.totalCount++;
                this.countsByType[type.ordinal()]++;
            }
        }

        public static class Message {
            /**
             * Times are shown in the system default zone, to the second.
             */
            private static final DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
            /**
             * Width of the longest type name, 7 for WARNING, so the text lines up after the type;
             * 10 is used only if the enum had no constants.
             */
            private static final int maxTypeNameLength = Arrays.stream(Type.values())
                    .map(Type::name).mapToInt(String::length).max().orElse(10);

            private Type type;
            private Instant timestamp;
            private String message;
            private String path;
            private String key;

            public Message(Type type, String message, String path, String key) {
                this.type = type;
                // Stamped when the message is built, inside append's lock.
                this.timestamp = Instant.now();
                this.message = message;
                this.path = path;
                this.key = key;
            }

            public Type getType() {
                return type;
            }

            public Instant getTimestamp() {
                return timestamp;
            }

            public String getMessage() {
                return message;
            }

            public String getPath() {
                return path;
            }

            public String getKey() {
                return key;
            }

            @Override
            public String toString() {
                // E.g. a WARNING at path a.b with key 5 gives the time, WARNING, then 'a.b', '5':
                // and the text; with neither path nor key only the time, the padded type and the
                // text remain, and INFO is padded to 'INFO   '.
                StringBuilder builder = new StringBuilder();
                builder.append(timeFormatter.format(timestamp));
                builder.append(" ");

                builder.append(StringUtils.rightPad(type.name(), maxTypeNameLength, ' '));
                builder.append(" ");

                boolean hasPart = false;
                if (path != null) {
                    builder.append("'" + path + "'");
                    hasPart = true;
                }

                if (key != null) {
                    if (hasPart) builder.append(", ");
                    builder.append("'" + key + "'");
                    hasPart = true;
                }

                if (hasPart) builder.append(": ");
                builder.append(message);

                return builder.toString();
            }

            public enum Type implements Tag2 {
                INFO,
                WARNING,
                ERROR
            }
        }
    }
}
