/*
 * Callback through which long-running document work reports back to a view: field and document
 * changes, progress, errors, messages and the current operation handle. Several defaults route
 * into one another, so an implementation can override only the end points resetBusyState,
 * showErrorDialog and logMessage.
 */
package app.utils.docsview;

import app.utils.QueryState;
import app.utils.document.RootDocument;
import app.utils.document.DocumentGroup;
import app.utils.document.DocumentNode;
import t3.utils.docloc.SyncTarget;

public interface ProgressCallback extends UiThreadExecutor {

    boolean isDisposed();

    void onFieldAdded(DocumentNode node);

    /**
     * Does nothing unless overridden; the two-argument form also carries the kind of change.
     */
    default void onFieldChanged(DocumentNode source){};

    void onFieldChanged(DocumentNode node, FieldChangeEvent fieldState);

    void onFieldRemoved(DocumentNode node);

    void onValueUpdateError(DocumentNode node, Object valueOnly, Throwable testFailed);

    void onRenameError(DocumentNode node, String s, Throwable throwable);

    void resetBusyState();

    /**
     * Defaults funnel into resetBusyState, so an implementation that only overrides resetBusyState
     * still learns when work ends.
     */
    default void onResultReady(QueryState state) {
        this.resetBusyState();
    };

    default void onStatusChanged(String simpleName, String typeName) {
        this.resetBusyState();
    };

    default void onFlagChanged(String simpleName, String typeName, boolean b) {
        this.resetBusyState();
    }

    void showExceptionWithRefresh(String s, Throwable throwable);

    OperationHandle getCurrentOperation();

    void setCurrentOperation(OperationHandle task);

    boolean isCurrentOperation(OperationHandle task);

    void refreshDocument(RootDocument document);

    void refresh();

    void updateProgress(long currentDocNum, long docCount);

    /**
     * Passes through logWithLevel to logMessage with NOLOG and a second argument of zero;
     * logMessage does nothing unless overridden.
     */
    default void logSilently(String s) {
        logWithLevel(s, LogLevel.NOLOG);
    }

    default void logWithLevel(String s, LogLevel level) {
        logMessage(s, 0, level);
    };

    default void logMessage(String s, int i, LogLevel level) {};

    void onDocumentReplaced(RootDocument oldDoc, RootDocument newDoc);

    default void onResult(QueryState queryState, boolean b) { };

    /**
     * Shows the dialog first, then ends the busy state through onResultReady.
     */
    default void onResultError(QueryState state, Throwable err) {
        this.showErrorDialog("Query Failed", "Failed to retrieve documents", err);
        this.onResultReady(state);
    };

    void onDocumentAdded(RootDocument document);

    DocumentGroup getDocumentList();

    SyncTarget getSortHelper();

    void showErrorDialog(String title, String message, Throwable err);

    /**
     * Uses the text as the dialog title and passes no message.
     */
    default void showError(String s, Throwable e) {
        showErrorDialog(s, null, e);
    }

    /**
     * Messages reuse showErrorDialog with a null throwable.
     */
    default void showMessage(String title, String s) {
        showErrorDialog(title, s, null);
    }

    /**
     * The message, then a refresh of the view when asked for.
     */
    default void showErrorWithRefresh(String title, String message, boolean doRefresh) {
        showErrorDialog(title, message, null);
        if (doRefresh) {
            refresh();
        }
    }

    void showInfo(String title, String s);

    /**
     * Does nothing unless overridden.
     */
    default void showDocumentCount(long totalResults) {
    }
}
