/*
 * Each selection change in the viewer this listener is registered on calls
 * RoleEditDialog.updateGranteeSelectionButtons, which keeps the dialog's grantee buttons in step
 * with the selection.
 */
package t3.dataman.privileges.tree;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class GranteeSelectionChangeListener implements ISelectionChangedListener {
	final RoleEditDialog view;
	
	GranteeSelectionChangeListener(RoleEditDialog view) {
		this.view =view;
	}
	
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		view.updateGranteeSelectionButtons();
	}
}
