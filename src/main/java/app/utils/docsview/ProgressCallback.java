package app.utils.docsview;

import app.utils.QueryState;
import app.utils.document.Document2;
import app.utils.document.DocumentGroup;
import app.utils.document.DocumentNode;
import t3.utils.docloc.SyncTarget;

/**
 * Receiver of results and progress from controller operations.
 */
public interface ProgressCallback extends UiThreadExecutor {

    boolean isDisposed();

    void onFieldUpdated(DocumentNode node);

    default void onFieldChanged(DocumentNode source){};

    void onFieldChangeEvent(DocumentNode node, FieldChangeEvent fieldState);

    void onNodeRemoved(DocumentNode node);

    void onValueError(DocumentNode node, Object valueOnly, Throwable testFailed);

    void onNodeError(DocumentNode node, String s, Throwable throwable);

    void onUpdateDone();

    /**
     * Defaults funnel into onUpdateDone, so an implementation that only overrides onUpdateDone
     * still learns when work ends.
     */
    default void onQueryFinished(QueryState state) {
        this.onUpdateDone();
    };

    default void onStatusChanged(String simpleName, String typeName) {
        this.onUpdateDone();
    };

    default void onFlagChanged(String simpleName, String typeName, boolean b) {
        this.onUpdateDone();
    }

    void onError(String s, Throwable throwable);

    Selection getCurrentTask();

    void setCurrentTask(Selection task);

    boolean isTaskCurrent(Selection task);

    void onDocumentRefreshed(Document2 document2);

    void refresh();

    void updateProgress(long currentDocNum, long docCount);

    /**
     * Logging is discarded unless logMessage is overridden. The level-only form always passes 0 as
     * the number.
     */
    default void logSilently(String s) {
        logWithLevel(s, LogLevel.NOLOG);
    }

    default void logWithLevel(String s, LogLevel level) {
        logMessage(s, 0, level);
    };

    default void logMessage(String s, int i, LogLevel level) {};

    void onDocumentReplaced(Document2 document2, Document2 document2Old);

    default void onQueryDone(QueryState queryState, boolean b) { };

    /**
     * Reports the failure first and then still signals that the query finished.
     */
    default void onQueryFailed(QueryState state, Throwable err) {
        this.onFailure("Query Failed", "Failed to retrieve documents", err);
        this.onQueryFinished(state);
    };

    void onDocumentRemoved(Document2 document2);

    DocumentGroup getDocumentFilter();

    SyncTarget getStatusFormatter();

    void onFailure(String title, String message, Throwable err);

    default void reportFailure(String s, Throwable e) {
        onFailure(s, null, e);
    }

    /**
     * Messages reuse onFailure with a null throwable.
     */
    default void reportMessage(String title, String s) {
        onFailure(title, s, null);
    }

    void onInfo(String title, String s);

    default void onCountChanged(long totalResults) {
    }
}
