/*
 * Supplies tree children from LazyItem futures, with getChildren routed through getElements. A
 * finished future yields ItemNode wrappers or one LoadErrorNode. An unfinished one yields one
 * LoadingNode and schedules a refresh of that element on the UI thread when it completes. The
 * first finished result, success or failure, completes the owner's loadFuture. inputChanged must
 * have stored the viewer before a pending load finishes, since the refresh uses it.
 */
package t3.utils.gui;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import t3.utils.ui.SwtUtils;

/**
 * Tree content provider whose children are loaded asynchronously.
 * <p>
 * While the children of a node are still loading, a single element called LoadingNode
 * is returned and the viewer is refreshed once loading has completed.
 * If loading failed, an error node is returned instead.
 */
class LazyTreeContentProvider implements ITreeContentProvider {
    final TreeComposite owner;
    private TreeViewer treeViewer;

    LazyTreeContentProvider(TreeComposite owner) {
        this.owner = owner;
        treeViewer = null;
    }

    @Override
    public Object[] getElements(Object inputElement) {
        ItemNode node = (ItemNode) inputElement;
        // The item is asked again on each call, including when the refresh re-enters here, so
        // children appear only if the future returned on that call is done.
        CompletableFuture<List<LazyItem>> childrenFuture = node.item.loadChildrenAsync();
        if (childrenFuture.isDone()) {
            try {
                Object[] result = childrenFuture.get().stream().map((item) -> (Object) new ItemNode(item, node)).toArray();
                if (!owner.loadFuture.isDone()) {
                    owner.loadFuture.complete(null);
                }
                return result;
            } catch (ExecutionException e) {
                if (!owner.loadFuture.isDone()) {
                    owner.loadFuture.complete(null);
                }
                // The unwrapped cause becomes the single child, so a failed load shows as one
                // error entry rather than an exception reaching the viewer.
                return new TreeNode[]{new LoadErrorNode(node, e.getCause())};
            } catch (InterruptedException e) {
                Logger.error(e);
                return null;
            }

        } else {
            // The display is captured now because the completion callback runs on whichever thread
            // completes the future, where there may be no current display.
            Display display = Display.getCurrent();
            childrenFuture.whenComplete((items, error) -> {
                display.asyncExec(() -> {
                    // The tree may have been disposed while loading, in which case the refresh is
                    // skipped.
                    if (!SwtUtils.isNullOrDisposed(treeViewer.getTree())) {
                        this.treeViewer.refresh(inputElement);
                    }
                });
            });
            return new TreeNode[]{new LoadingNode(node)};
        }
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        return getElements(parentElement);
    }

    @Override
    public Object getParent(Object element) {
        if (element == null) {
            return null;
        }

        TreeNode node = (TreeNode) element;
        return node.parent;
    }

    @Override
    public boolean hasChildren(Object element) {
        TreeNode node = (TreeNode) element;
        return node.hasChildren();
    }

    @Override
    public void dispose() {
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        this.treeViewer = (TreeViewer) viewer;
    }
}
