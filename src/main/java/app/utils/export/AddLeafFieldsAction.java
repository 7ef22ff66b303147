package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddLeafFieldsAction extends SelectionAdapter {
		
		final AddFieldsMenuAction parent;

		AddLeafFieldsAction(AddFieldsMenuAction addFieldsMenuAction) {
			this.parent = addFieldsMenuAction;
		}

		/**
		 * Passing true asks for leaf fields only, leaving out parent fields.
		 */
		public void widgetSelected(SelectionEvent e) {
			parent.owner.addSchemaFields(true);
		}
	}
