/*
 * When the combo selection changes, maps the combo's text back to a FieldType, stores it in the
 * editor's shared document, then notifies the host, so the new type is in place before the host is
 * told.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.document.FieldType;

class TypeComboListener extends SelectionAdapter {
	final QueryBuilderHost listener;
	final TypeComboEditor typeEditor;
	
	TypeComboListener(TypeComboEditor typeEditor, QueryBuilderHost listener) {
		this.typeEditor = typeEditor;
		this.listener = listener;
	}
	
	public void widgetSelected(SelectionEvent e) {
		typeEditor.document.setType(FieldType.fromString(typeEditor.typeCombo.getText()));
		listener.fireChanged();
	}
}
