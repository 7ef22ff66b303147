/*
 * Counterpart of AllDbScopeListener: it sets the current-database caption and reloads grantees
 * with false, so the caption and the list contents change together.
 */
package t3.dataman.privileges.tree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Label;

class CurrentDbScopeListener extends SelectionAdapter {
	final Label label;
	final RoleEditDialog view;
	
	CurrentDbScopeListener(RoleEditDialog view, Label label) {
		this.view = view;
		this.label = label;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		label.setText("Users in current DB who have been granted this role:");
		view.loadGrantees(false);
	}
}
