package t3.utils.operations;

import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import app.utils.QueryState;
import app.utils.docsview.FieldChangeEvent;
import app.utils.docsview.LogLevel;
import app.utils.docsview.ProgressCallback;
import app.utils.docsview.OperationHandle;
import app.utils.document.RootDocument;
import app.utils.document.DocumentGroup;
import app.utils.document.DocumentNode;
import t3.utils.docloc.SyncTarget;

/**
 * A background operation shown in the operations tree: its title, detail lines, state and
 * progress. It also passes the progress events of a view on to that view, when created for one.
 * Bits of the style: TITLE_DECORATED adds the state to the title, DESCRIPTION_DECORATED to the
 * first detail line, SUMMARY adds a line with the progress.
 */
public class BackgroundOperation implements ProgressCallback {
    /**
     * Style bits are tested with a bitwise and, so combine them with |, e.g. SUMMARY |
     * TITLE_DECORATED = 0x60000.
     */
    public static final int SUMMARY = 0x40000;
    public static final int TITLE_DECORATED = 0x20000;
    public static final int DESCRIPTION_DECORATED = 0x200000;

    final OperationTracker tracker;
    final BackgroundOperation parent;
    final List<BackgroundOperation> children = new ArrayList<>();
    final List<OperationDetail> details = new ArrayList<>();
    OperationDetail primaryDetail;
    OperationDetail summaryDetail;
    String title;

    private final int style;
    private final Function onSuccess;
    private final Consumer onError;
    /**
     * Not final: detach clears it when the view goes away, and view events are dropped after that.
     */
    private ProgressCallback source;
    /**
     * Moves only forward, PENDING to RUNNING and then once to DONE or ERROR; no method leaves a
     * finished state.
     */
    private OperationState state = OperationState.PENDING;
    private OperationHandle selection;
    private Path outputPath;
    private String status;
    private long current;
    /**
     * Stored as given; a total of zero or less means the size is unknown.
     */
    private long total;
    private boolean warning;
    private boolean error;
    private boolean cancelled;
    private Instant started;
    private Instant ended;

    BackgroundOperation(OperationTracker tracker, BackgroundOperation parent, ProgressCallback source, Function onSuccess, Consumer onError,
        String title, int style, String... details) {
        this.tracker = tracker;
        this.parent = parent;
        this.source = source;
        this.onSuccess = onSuccess;
        this.onError = onError;
        // A null title becomes empty here; setTitle does not do this, so a later null is stored as
        // it is.
        this.title = title == null ? "" : title;
        this.style = style;
        for (String d : details) {
            OperationDetail detail = new OperationDetail(this, d);
            this.details.add(detail);
            // The first given detail becomes the primary line that id rewrites later.
            if (primaryDetail == null) {
                primaryDetail = detail;
            }
        }
        // The summary line follows the given details; lines added later go below it.
        if ((style & SUMMARY) != 0) {
            summaryDetail = new OperationDetail(this, "");
            this.details.add(summaryDetail);
        }
        // The child adds itself to the parent here; endParent decides from this list.
        if (parent != null) {
            parent.children.add(this);
        }
    }

    // ---------------------------------------------------------------- state

    public OperationState getState() {
        return state;
    }

    /**
     * Shows the operation, if it is not yet, and marks it running.
     */
    public BackgroundOperation start() {
        // addTask ignores an operation that is already tracked, so start may be called again
        // without a second tree item.
        tracker.addTask(this);
        if (state == OperationState.PENDING) {
            state = OperationState.RUNNING;
            started = Instant.now();
        }
        update();
        return this;
    }

    public BackgroundOperation activate() {
        return start();
    }

    public BackgroundOperation asTarget() {
        return this;
    }

    public BackgroundOperation getTarget() {
        return this;
    }

    private void running() {
        if (state == OperationState.PENDING) {
            state = OperationState.RUNNING;
            started = Instant.now();
        }
    }

    /**
     * Both DONE and ERROR count as finished; a cancelled operation ends as ERROR.
     */
    private boolean isFinished() {
        return state == OperationState.DONE || state == OperationState.ERROR;
    }

    /**
     * Ends the operation; the success callback gets the summary text.
     */
    public void finish() {
        // Only the first ending counts, so the callbacks fire at most once.
        if (isFinished()) {
            return;
        }
        // An operation finished without starting still gets a start time, so its duration is near
        // zero rather than missing.
        running();
        state = OperationState.DONE;
        ended = Instant.now();
        update();
        // The callback sees the DONE state; the parent is checked only after it returns.
        if (onSuccess != null) {
            onSuccess.apply(getSummaryText());
        }
        endParent();
    }

    /**
     * A parent ends once all of its operations have ended, unless it is being cancelled; as failed
     * when one of them failed.
     */
    private void endParent() {
        // A cancelling parent is not ended by its children here; cancel ends it itself once they
        // are done.
        if (parent != null && !parent.cancelled && parent.children.stream().allMatch(BackgroundOperation::isFinished)) {
            if (parent.children.stream().anyMatch(BackgroundOperation::hasError)) {
                // The parent's line gets only this generic text; each child's exception reaches
                // only that child's error handler.
                parent.setError(null, new IllegalStateException("Not every operation ended successfully"));
            } else {
                parent.finish();
            }
        }
    }

    public void finishWithMessage(String title, String message) {
        // A null or empty title keeps the current one.
        if (title != null && !title.isEmpty()) {
            setTitle(title);
        }
        addMessage(message, LogLevel.NORMAL);
        finish();
    }

    public void finishWithError(String message, Throwable t) {
        setError(message, t);
    }

    /**
     * Ends the operation as failed; the error callback gets the exception.
     */
    public void setError(String message, Throwable t) {
        if (isFinished()) {
            return;
        }
        running();
        error = true;
        // The line reads message, colon, exception text, e.g. cancel gives "Cancelled: Cancelled";
        // a null exception message falls back to the class name.
        String text = message == null || message.isEmpty() ? "" : message + ": ";
        if (t != null) {
            text += t.getMessage() == null ? t.getClass().getSimpleName() : t.getMessage();
        }
        addDetail(text);
        state = OperationState.ERROR;
        ended = Instant.now();
        update();
        // Without an exception the error callback is skipped, even though the operation fails.
        if (onError != null && t != null) {
            onError.accept(t);
        }
        endParent();
    }

    /**
     * Records a failure that does not end the operation.
     */
    public void reportError(String message, Throwable t) {
        // Only sets the warning flag and adds a line; the state stays as it is.
        warning = true;
        addDetail(message + ": " + (t == null ? "" : t.getMessage()));
    }

    /**
     * Tells the operation's owner to stop; children are cancelled too.
     */
    public void cancel() {
        // The flag is set only while unfinished, so an operation that already ended keeps showing
        // done or failed.
        if (!isFinished()) {
            cancelled = true;
        }
        // The children are cancelled first, over a copy of the list; the flag above keeps their
        // endings from ending this operation.
        for (BackgroundOperation child : new ArrayList<>(children)) {
            child.cancel();
        }
        // Only an operation that was already finished on entry returns here.
        if (isFinished()) {
            return;
        }
        setError("Cancelled", new CancellationException("Cancelled"));
    }

    public boolean isCancellable() {
        // Cancellable means someone listens for the error; cancel itself works either way.
        return onError != null;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean hasWarning() {
        return warning;
    }

    public boolean hasError() {
        return error;
    }

    // ---------------------------------------------------------------- texts

    public void setTitle(String title) {
        this.title = title;
        update();
    }

    public void setStatus(String status) {
        running();
        this.status = status;
        update();
    }

    /**
     * Sets the first detail line, which identifies what the operation works on.
     */
    public void id(String text) {
        running();
        // Without a primary line one is inserted at the top, which changes the lines, so the tree
        // is rebuilt; otherwise the text changes in place and a refresh suffices.
        if (primaryDetail == null) {
            primaryDetail = new OperationDetail(this, text);
            details.add(0, primaryDetail);
            tracker.rebuild(this);
        } else {
            primaryDetail.text = text;
            update();
        }
    }

    public void addMessage(String message, LogLevel level) {
        // Warnings and errors mark the operation but do not end it.
        if (level == LogLevel.WARNING || level == LogLevel.ERROR) {
            warning = true;
        }
        addDetail(message);
    }

    private void addDetail(String text) {
        details.add(new OperationDetail(this, text));
        // A new line changes the item's children, which a refresh does not show, so the item is
        // rebuilt.
        tracker.rebuild(this);
    }

    boolean isTitleDecorated() {
        return (style & TITLE_DECORATED) != 0;
    }

    boolean isDescriptionDecorated() {
        return (style & DESCRIPTION_DECORATED) != 0;
    }

    @Override
    public void updateProgress(long current, long total) {
        running();
        this.current = current;
        this.total = total;
        update();
        // The view that created the operation gets the same progress until it is detached.
        if (source != null) {
            source.updateProgress(current, total);
        }
    }

    String getSummaryText() {
        // Status text wins over the counters: with no status, 3 of 10 gives "3 of 10", total 0
        // with current 7 gives "7", and both zero give "".
        if (status != null) {
            return status;
        }
        if (total > 0) {
            return current + " of " + total;
        }
        return current > 0 ? String.valueOf(current) : "";
    }

    String getStatusSuffix() {
        switch (state) {
        case PENDING:
            return "(pending)";
        case RUNNING:
            // Integer percentage capped at 100: 3 of 8 gives 37%, 12 of 10 gives 100%.
            return total > 0 ? "(" + Math.min(100, current * 100 / total) + "%)" : "(running)";
        case DONE:
            return "(done in " + formatDuration(getDuration()) + ")";
        default:
            // ERROR shows cancelled only when the flag was set before the operation ended.
            return cancelled ? "(cancelled)" : "(failed)";
        }
    }

    private static String formatDuration(Duration d) {
        long s = d.getSeconds();
        // Under a minute as seconds, else minutes and padded seconds: 59 gives "59s", 125 gives
        // "2:05 min".
        return s < 60 ? s + "s" : String.format("%d:%02d min", s / 60, s % 60);
    }

    public Duration getDuration() {
        // Never started gives zero; while running it is measured up to now, so the value keeps
        // growing.
        if (started == null) {
            return Duration.ZERO;
        }
        return Duration.between(started, ended == null ? Instant.now() : ended);
    }

    // ---------------------------------------------------------------- selection and output

    public void attachSelection(OperationHandle selection) {
        this.selection = selection;
    }

    public void setSelection(OperationHandle selection) {
        attachSelection(selection);
    }

    public boolean isCurrent(OperationHandle selection) {
        // Identity comparison: only the same handle object counts.
        return this.selection == selection;
    }

    public OperationHandle getTask() {
        return selection;
    }

    public OperationHandle getOperation() {
        return selection;
    }

    public void setOutputPath(Path path) {
        this.outputPath = path;
    }

    public void setTargetFile(Path path) {
        setOutputPath(path);
    }

    /**
     * Opens the written file, when there is one.
     */
    Runnable getDefaultAction() {
        // Null means the operation has no default action.
        if (outputPath == null) {
            return null;
        }
        return () -> Program.launch(outputPath.toString());
    }

    void populateMenu(Menu menu) {
        // Without an output file no entries are added, not even the separator.
        if (outputPath == null) {
            return;
        }
        new MenuItem(menu, SWT.SEPARATOR);
        MenuItem open = new MenuItem(menu, SWT.PUSH);
        open.setText("&Open Output");
        open.addListener(SWT.Selection, e -> getDefaultAction().run());
        Path folder = outputPath.getParent();
        // A path without a parent, such as a bare file name, gets no folder entry.
        if (folder != null) {
            MenuItem openFolder = new MenuItem(menu, SWT.PUSH);
            openFolder.setText("Open Output &Folder");
            openFolder.addListener(SWT.Selection, e -> Program.launch(folder.toString()));
        }
    }

    void detach(Object owner) {
        // Cleared only for the matching owner, by identity, so operations of other views keep
        // their source.
        if (source == owner) {
            source = null;
        }
    }

    private void update() {
        tracker.refresh(this);
    }

    // ---------------------------------------------------------------- progress of a view

    @Override
    public void asyncExecOnUiThread(Runnable task) {
        // Null tasks are ignored, and once the display is disposed tasks are dropped without
        // running.
        if (task == null) {
            return;
        }
        Display display = Display.getDefault();
        if (!display.isDisposed()) {
            display.asyncExec(task);
        }
    }

    @Override
    public boolean isDisposed() {
        // With a view its lifetime decides; without one the operation counts as disposed once
        // finished.
        return source != null ? source.isDisposed() : isFinished();
    }

    @Override
    public void onFieldAdded(DocumentNode node) {
        if (source != null) {
            source.onFieldAdded(node);
        }
    }

    @Override
    public void onFieldChanged(DocumentNode node, FieldChangeEvent fieldState) {
        if (source != null) {
            source.onFieldChanged(node, fieldState);
        }
    }

    @Override
    public void onFieldRemoved(DocumentNode node) {
        if (source != null) {
            source.onFieldRemoved(node);
        }
    }

    @Override
    public void onValueUpdateError(DocumentNode node, Object valueOnly, Throwable testFailed) {
        // A failed value update becomes a warning line named after the field; the operation goes
        // on.
        reportError(node.getName(), testFailed);
        if (source != null) {
            source.onValueUpdateError(node, valueOnly, testFailed);
        }
    }

    @Override
    public void onRenameError(DocumentNode node, String s, Throwable throwable) {
        reportError(s, throwable);
        if (source != null) {
            source.onRenameError(node, s, throwable);
        }
    }

    /**
     * The work of the view has ended.
     */
    @Override
    public void resetBusyState() {
        // The view is told first, then the operation ends; a repeat call does not end it twice.
        if (source != null) {
            source.resetBusyState();
        }
        finish();
    }

    @Override
    public void onResultReady(QueryState state) {
        if (source != null) {
            source.onResultReady(state);
        }
        finish();
    }

    @Override
    public void showExceptionWithRefresh(String s, Throwable throwable) {
        if (source != null) {
            source.showExceptionWithRefresh(s, throwable);
        }
        // The view reports the failure first, then the operation ends as failed.
        setError(s, throwable);
    }

    @Override
    public OperationHandle getCurrentOperation() {
        // Without a view the handle stored here is used.
        return source != null ? source.getCurrentOperation() : selection;
    }

    @Override
    public void setCurrentOperation(OperationHandle task) {
        // Kept here too, so the handle survives when the view is detached.
        attachSelection(task);
        if (source != null) {
            source.setCurrentOperation(task);
        }
    }

    @Override
    public boolean isCurrentOperation(OperationHandle task) {
        return source != null ? source.isCurrentOperation(task) : isCurrent(task);
    }

    @Override
    public void refreshDocument(RootDocument document2) {
        if (source != null) {
            source.refreshDocument(document2);
        }
    }

    @Override
    public void refresh() {
        if (source != null) {
            source.refresh();
        }
        update();
    }

    @Override
    public void logMessage(String s, int i, LogLevel level) {
        // NOLOG messages still reach the view but add no line here.
        if (level != LogLevel.NOLOG) {
            addMessage(s, level);
        }
        if (source != null) {
            source.logMessage(s, i, level);
        }
    }

    @Override
    public void onDocumentReplaced(RootDocument oldDoc, RootDocument newDoc) {
        if (source != null) {
            source.onDocumentReplaced(oldDoc, newDoc);
        }
    }

    @Override
    public void onDocumentAdded(RootDocument document2) {
        if (source != null) {
            source.onDocumentAdded(document2);
        }
    }

    @Override
    public DocumentGroup getDocumentList() {
        return source != null ? source.getDocumentList() : null;
    }

    @Override
    public SyncTarget getSortHelper() {
        return source != null ? source.getSortHelper() : null;
    }

    @Override
    public void showErrorDialog(String title, String message, Throwable err) {
        if (source != null) {
            source.showErrorDialog(title, message, err);
        }
        // With an exception the dialog ends the operation as failed; without one it only adds a
        // warning line. The message is used, or the title when it is null.
        if (err != null) {
            setError(message == null ? title : message, err);
        } else {
            addMessage(message == null ? title : message, LogLevel.WARNING);
        }
    }

    /**
     * The closing message of the work: the view shows it and is idle again, and the operation is
     * done.
     */
    @Override
    public void showMessage(String title, String message) {
        if (source != null) {
            source.showMessage(title, message);
        }
        // An empty message adds no line; the operation finishes either way.
        if (message != null && !message.isEmpty()) {
            addMessage(message, LogLevel.NORMAL);
        }
        finish();
    }

    @Override
    public void showInfo(String title, String s) {
        // Unlike showMessage, this does not end the operation.
        addMessage(s, LogLevel.NORMAL);
        if (source != null) {
            source.showInfo(title, s);
        }
    }

    @Override
    public String toString() {
        return title;
    }
}
