/*
 * Handles a selection in the source tree. It marks the source view active and selects, in the
 * target tree, the node that the chosen DocumentNode's getCursor returns. It then updates the two
 * sync-selected buttons.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Tree;

import app.utils.document.DocumentNode;
import t3.utils.docloc.CopyDirection;

class SourceTreeListener extends SelectionAdapter
{
	final SyncViewContainer container;
	
	
	SourceTreeListener(SyncViewContainer container)
	{
		this.container = container;
	}

	
	@Override
	public void widgetSelected(SelectionEvent e)
	{
		this.container.activeView = this.container.sourceView;
		
		if (e.item != null && e.item.getData() instanceof DocumentNode)
		{
			// If the item carries no DocumentNode, or getCursor returns null, the target tree
			// selection is left unchanged.
			DocumentNode pairedNode = ((DocumentNode)e.item.getData()).getCursor();
			
			if (pairedNode != null)
			{
				Tree tree = this.container.targetView.getTreeView().getTree();
				this.container.selectItem(tree.getItems(), pairedNode, tree);
			}
		}
		
		// The to-target button is enabled only when canSyncAll(SOURCE) holds and the container is
		// not read-only. The to-source button is always disabled after a source selection.
		this.container.syncSelectedToTargetButton.setEnabled(this.container.canSyncAll(CopyDirection.SOURCE) && !this.container.isReadOnly());
		this.container.syncSelectedToSourceButton.setEnabled(false);
	}
}
