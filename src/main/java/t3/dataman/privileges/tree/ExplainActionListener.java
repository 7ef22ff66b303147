/*
 * Opens an information dialog that explains one action, using the selection handed in at
 * construction and the shell of the owning menu listener's view.
 */
package t3.dataman.privileges.tree;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialog.Dialogs;
import t3.utils.roles.model.NamedAction;

class ExplainActionListener extends SelectionAdapter {
	final IStructuredSelection selection;
	final PrivilegeMenuShownListener owner;
	
	ExplainActionListener(PrivilegeMenuShownListener _owner, IStructuredSelection _selection) {
		owner = _owner;
		selection = _selection;
	}
	@Override
	public void widgetSelected(SelectionEvent event) {
		// Only the first element is explained, even when several rows are selected, and the
		// selection is the one fixed at construction rather than one read again at click time.
		final NamedAction action = (NamedAction)selection.getFirstElement();
		
		// %n inserts the platform line separator, so the body reads as the name, then a blank
		// line, then the description.
		Dialogs.openInformation(owner.view.getShell(), "Explain Action: " + action.getName(), String.format("%s:%n%n%s", action.getName(),action.getDescription()));
	}
}
