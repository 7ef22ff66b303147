package t3.dataman.privileges.tree;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Text;

import t3.utils.roles.model.NamedAction;

/**
 * Explains the action selected in either list of the privilege dialog.
 */
class SelectionHandler implements ISelectionChangedListener {

	final PrivilegeEditDialog dialog;
	final Text detailText;

	SelectionHandler(PrivilegeEditDialog dialog, Text detailText) {
		this.dialog = dialog;
		this.detailText = detailText;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		// Anything but exactly one NamedAction, including an empty or multiple selection, clears
		// the text, so the last description is not left showing.
		if (selection.size() == 1 && selection.getFirstElement() instanceof NamedAction) {
			NamedAction action = (NamedAction) selection.getFirstElement();
			detailText.setText(action.getName() + ": " + action.getDescription());
		} else {
			detailText.setText("");
		}
	}
}
