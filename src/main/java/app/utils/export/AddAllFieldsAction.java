package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddAllFieldsAction extends SelectionAdapter {
		
		final AddFieldsMenuAction parent;

		AddAllFieldsAction(AddFieldsMenuAction addFieldsMenuAction) {
			this.parent = addFieldsMenuAction;
		}

		/**
		 * Passing false adds every field, parent fields included; the leaf-only item passes true.
		 */
		public void widgetSelected(SelectionEvent e) {
			parent.owner.addSchemaFields(false);
		}
	}
