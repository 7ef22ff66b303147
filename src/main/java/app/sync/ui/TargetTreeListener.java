/*
 * Handles a selection in the target tree. It marks the target view active and selects, in the
 * source tree, the node that the chosen DocumentNode's getCursor returns. It then updates the two
 * sync-selected buttons.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Tree;

import app.utils.document.DocumentNode;
import t3.utils.docloc.CopyDirection;

class TargetTreeListener extends SelectionAdapter
{
	final SyncViewContainer container;
	
	
	TargetTreeListener(SyncViewContainer container)
	{
		this.container = container;
	}

	
	@Override
	public void widgetSelected(SelectionEvent e)
	{
		this.container.activeView = this.container.targetView;
		
		if (e.item != null && e.item.getData() instanceof DocumentNode)
		{
			// If the item carries no DocumentNode, or getCursor returns null, the source tree
			// selection is left unchanged.
			DocumentNode pairedNode = ((DocumentNode)e.item.getData()).getCursor();
			
			if (pairedNode != null)
			{
				Tree tree = this.container.sourceView.getTreeView().getTree();
				this.container.selectItem(tree.getItems(), pairedNode, tree);
			}
		}
		
		this.container.syncSelectedToTargetButton.setEnabled(false);
		// The to-source button is enabled only when canSyncAll(TARGET) holds and the container is
		// not read-only. The to-target button is always disabled after a target selection.
		this.container.syncSelectedToSourceButton.setEnabled(this.container.canSyncAll(CopyDirection.TARGET) && !this.container.isReadOnly());
	}
}
