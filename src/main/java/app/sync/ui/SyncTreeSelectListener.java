package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Tree;

/**
 * Keeps the target tree scrolled in step with the source tree when the source is scrolled.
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
        owner.syncTopItem(sourceTree, targetTree);
    }
}
