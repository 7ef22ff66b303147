/*
 * Listener for the leaf-fields menu item: it reaches the page through the parent menu action and
 * calls addSchemaFields with true.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddLeafFieldsAction extends SelectionAdapter {
		
		final AddFieldsMenuAction parent;

		AddLeafFieldsAction(AddFieldsMenuAction addFieldsMenuAction) {
			this.parent = addFieldsMenuAction;
		}

		/**
		 * Passes true, which RootDocument.collectFields reads as top-level fields only.
		 */
		public void widgetSelected(SelectionEvent e) {
			parent.owner.addSchemaFields(true);
		}
	}
