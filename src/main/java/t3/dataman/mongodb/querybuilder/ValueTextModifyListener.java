/*
 * On each text change, copies the control's value into the editor's document, read at event time,
 * and notifies the host of the change.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

import t3.utils.docsview.editing.cells.TextValueEditor;

class ValueTextModifyListener implements ModifyListener {
	final TextValueEditor textControl;
	final ValueEditor editor;
	
	ValueTextModifyListener(ValueEditor editor, TextValueEditor textControl) {
		this.editor = editor;
		this.textControl = textControl;
	}
	
	public void modifyText(ModifyEvent e) {
		editor.document.setValue(textControl.getValue());
		editor.listener.fireChanged();
	}
}
