/*
 * Each type menu item carries its own FieldType; choosing it converts and rebuilds the value
 * editor for that type, then fires a change even when that type was already current.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.document.FieldType;

class TypeMenuItemListener extends SelectionAdapter {
	final FieldType itemType;
	final QueryBuilderHost listener;
	final ValueEditor editor;
	
	TypeMenuItemListener(ValueEditor editor, FieldType type, QueryBuilderHost listener) {
		this.editor = editor;
		this.itemType = type;
		this.listener = listener;
	}
	
	public void widgetSelected(SelectionEvent e) {
		editor.changeType(this.itemType);
		listener.fireChanged();
	}
}
