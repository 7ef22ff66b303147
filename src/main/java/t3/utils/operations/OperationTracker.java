package t3.utils.operations;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.swt.widgets.Display;

import app.utils.docsview.ProgressCallback;
import t3.utils.ui.SwtUtils;

/**
 * Keeps the background operations of the application and shows them in the operations tree.
 * Operations are created here; the tree is updated on the UI thread.
 */
public class OperationTracker {
    /**
     * Changed under the tracker's lock; holds each operation at most once.
     */
    private final List<BackgroundOperation> operations = new ArrayList<>();

    private OperationTreeView view;

    /**
     * Operations created before the view are shown in it now.
     */
    public void setView(OperationTreeView view) {
        this.view = view;
        // Operations created earlier are added to the tree now; iterating a copy lets the list
        // change meanwhile.
        for (BackgroundOperation op : new ArrayList<>(operations)) {
            show(op);
        }
    }

    /**
     * A task that is shown once added with addTask or started.
     */
    public BackgroundOperation createTask(ProgressCallback source, Function onSuccess, Consumer onError, String title, int style,
        String... details) {
        // Not put in the list, so it is not shown and rebuilds are skipped until start or addTask.
        return new BackgroundOperation(this, null, source, onSuccess, onError, title, style, details);
    }

    /**
     * An operation that reports the progress of a view, shown at once.
     */
    public BackgroundOperation createMonitor(ProgressCallback source, Function onSuccess, Consumer onError, String title, int style,
        String... details) {
        // Same as createTask, but added and shown at once.
        return add(createTask(source, onSuccess, onError, title, style, details));
    }

    public BackgroundOperation createTarget(ProgressCallback source, Function onSuccess, Consumer onError, String title, int style,
        String... details) {
        return add(createTask(source, onSuccess, onError, title, style, details));
    }

    /**
     * An operation under the parent, or at the top for a null parent, shown at once.
     */
    public BackgroundOperation createTarget(BackgroundOperation parent, ProgressCallback source, Function onSuccess, Consumer onError,
        String title, int style, String... details) {
        return add(new BackgroundOperation(this, parent, source, onSuccess, onError, title, style, details));
    }

    public BackgroundOperation createOperation(BackgroundOperation parent, ProgressCallback source, Function onSuccess, Consumer onError,
        String title, int style, String... details) {
        return createTarget(parent, source, onSuccess, onError, title, style, details);
    }

    public BackgroundOperation createSubtask(BackgroundOperation parent, ProgressCallback source, Function onSuccess, Consumer onError,
        String title, int style, String... details) {
        return createTarget(parent, source, onSuccess, onError, title, style, details);
    }

    public void addTask(BackgroundOperation op) {
        add(op);
    }

    private synchronized BackgroundOperation add(BackgroundOperation op) {
        // Adding twice does nothing, so a repeated start makes no second tree item.
        if (!operations.contains(op)) {
            operations.add(op);
            show(op);
        }
        return op;
    }

    public void finish(BackgroundOperation op) {
        op.finish();
    }

    public void cancelOperation(BackgroundOperation op) {
        op.cancel();
    }

    /**
     * Takes a finished operation and its children out of the list and the tree.
     */
    public synchronized void removeOperation(BackgroundOperation op) {
        // Only direct children are taken out; their own children stay in the list.
        operations.remove(op);
        operations.removeAll(op.children);
        // The list changes at once, the tree later on the UI thread.
        onUiThread(() -> {
            if (view != null) {
                view.removeItem(op);
            }
        });
    }

    /**
     * The view no longer receives the progress of its operations.
     */
    public synchronized void unregister(Object owner) {
        // Every operation reporting to this owner loses its source; its later view events are
        // dropped.
        for (BackgroundOperation op : operations) {
            op.detach(owner);
        }
    }

    public void release(Object owner) {
        unregister(owner);
    }

    private void show(BackgroundOperation op) {
        onUiThread(() -> {
            if (view != null) {
                view.addItem(op);
            }
        });
    }

    void refresh(BackgroundOperation op) {
        onUiThread(() -> {
            if (view != null) {
                view.refreshItem(op);
            }
        });
    }

    /**
     * Shows the operation again, so detail lines added since are in the tree.
     */
    void rebuild(BackgroundOperation op) {
        // Operations not yet added are skipped; they appear with all their lines once added.
        if (!operations.contains(op)) {
            return;
        }
        onUiThread(() -> {
            if (view != null) {
                // Removing and adding again shows the current lines; children still tracked are
                // added back after the parent.
                view.removeItem(op);
                view.addItem(op);
                for (BackgroundOperation child : op.children) {
                    if (operations.contains(child)) {
                        view.addItem(child);
                    }
                }
            }
        });
    }

    private void onUiThread(Runnable r) {
        // Once the view is disposed, updates are dropped; without a view the default display is
        // used.
        if (view != null && SwtUtils.isNullOrDisposed(view)) {
            return;
        }
        Display display = view != null ? view.getDisplay() : Display.getDefault();
        // On the UI thread the work runs at once; from any other thread it is queued with
        // asyncExec.
        if (display.getThread() == Thread.currentThread()) {
            r.run();
        } else {
            display.asyncExec(r);
        }
    }
}
