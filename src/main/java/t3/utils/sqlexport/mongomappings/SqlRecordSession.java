package t3.utils.sqlexport.mongomappings;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import app.utils.document.Document2;
import app.utils.document.DocumentNode;
import t3.utils.r.DocumentConverter;
import t3.utils.sqlexport.records.Cell;
import t3.utils.sqlexport.records.Table2;

/**
 * Holds the run state, the log and a stack of frames. The top frame supplies the path and key
 * stamped onto each log message.
 */
public class SqlRecordSession {
    /**
     * Public and non-final. It is the cap on entries the log keeps, read on every append.
     */
    public static int MAX_LOG_ENTRIES = 65536;

    private final String name;
    private SqlRecordSession$State state;
    private SqlRecordSession$Log log;
    private Deque frames;
    // Cells cached per table, used to link child records to their parent table's key
    private final Map<Table2, Cell> results;

    public SqlRecordSession(String name) {
        this.name = name;
        this.state = SqlRecordSession$State.INITIALIZED;
        this.log = new SqlRecordSession$Log(this);
        this.frames = new ArrayDeque<>();
        this.results = new HashMap<>();
    }

    public void close() {
        this.state = SqlRecordSession$State.DONE;
    }

    public String getName() {
        return name;
    }

    public SqlRecordSession$State getState() {
        return state;
    }

    public void setState(SqlRecordSession$State state) {
        this.state = state;
    }

    public SqlRecordSession$Log getLog() {
        return log;
    }

    /**
     * Null when no frame is pushed, so messages logged outside a frame carry no key.
     */
    protected String currentKey() {
        return frames.isEmpty() ? null : ((RecordFrame) frames.peek()).key;
    }

    protected String currentPath() {
        return frames.isEmpty() ? null : ((RecordFrame) frames.peek()).path;
    }

    public Cell getCachedResult(Table2 table) {
        return this.results.get(table);
    }

    public void putCachedResult(Table2 table, Cell result) {
        this.results.put(table, result);
    }

    /**
     * Marks the session RUNNING. The path is set only for a FieldMapping view. A Document2 gets its id
     * value as JSON as its key, with null passed when it has no id. Any other node inherits the
     * enclosing frame's key. Every push needs a matching popFrame.
     */
    public void pushFrame(MappingNode comparisonView, DocumentNode documentNode) {
        this.state = SqlRecordSession$State.RUNNING;

        String viewPath = null;
        if (comparisonView instanceof FieldMapping) {
            viewPath = ((FieldMapping) comparisonView).getPath(".");
        }

        String parentKey = currentKey();

        String docKey = parentKey;
        if (documentNode instanceof Document2) {
            DocumentNode idElement = ((Document2) documentNode).getIdElement();
            docKey = DocumentConverter.toJsonString(idElement != null ? idElement.getValue() : null);
        }

        this.frames.push(new RecordFrame(viewPath, docKey));
    }

    /**
     * ArrayDeque.pop throws NoSuchElementException when no frame is left.
     */
    public void popFrame() {
        this.frames.pop();
    }
}
