package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Tree;

/**
 * Keeps the two trees' selections in step; the shared logic lives in a static method on
 * SyncViewContainer so each direction can reuse it.
 */
class SyncTreeSelectListener extends SelectionAdapter {

    final SyncViewContainer owner;
    final Tree sourceTree;
    final Tree targetTree;

    SyncTreeSelectListener(SyncViewContainer owner, Tree sourceTree, Tree targetTree) {
        this.owner = owner;
        this.sourceTree = sourceTree;
        this.targetTree = targetTree;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        SyncViewContainer.syncTreeSelection(owner, sourceTree, targetTree);
    }
}
