/*
 * When the all-databases scope control is selected, it changes the caption above the grantee list
 * and then has the dialog reload its grantees.
 */
package t3.dataman.privileges.tree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Label;

class AllDbScopeListener extends SelectionAdapter {
	final Label label;
	final RoleEditDialog view;
	
	AllDbScopeListener(RoleEditDialog view, Label label) {
		this.view = view;
		this.label = label;
	}
	
	@Override
	public void widgetSelected(SelectionEvent event) {
		label.setText("Users in all DBs who have been granted this role:");
		// Passes true here, while CurrentDbScopeListener passes false along with its current-DB
		// caption.
		view.loadGrantees(true);
	}
}
