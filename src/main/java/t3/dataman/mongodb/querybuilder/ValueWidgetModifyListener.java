/*
 * Same sync as for text controls but for widget-based value controls: each modification copies the
 * widget's value into the editor's document and fires a change on the host.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

import t3.utils.docsview.editing.cells.WidgetValueEditor;

class ValueWidgetModifyListener implements ModifyListener {
	
	final WidgetValueEditor valueControl;
	final ValueEditor editor;
	
	ValueWidgetModifyListener(ValueEditor editor, WidgetValueEditor valueControl) {
		this.editor = editor;
		this.valueControl = valueControl;
	}

	public void modifyText(ModifyEvent e) {
		editor.document.setValue(valueControl.getValue());
		editor.listener.fireChanged();
	}
	
}
