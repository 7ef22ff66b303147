/*
 * Listener for the top-level menu item: it reaches the page through the parent menu action and
 * calls addAllDiscoveredFields, not addSchemaFields.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddTopLevelFieldsAction extends SelectionAdapter {
		
		final AddFieldsMenuAction parent;

		AddTopLevelFieldsAction(AddFieldsMenuAction addFieldsMenuAction) {
			this.parent = addFieldsMenuAction;
		}

		public void widgetSelected(SelectionEvent e) {
			parent.owner.addAllDiscoveredFields();
		}
	}
