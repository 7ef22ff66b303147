package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

import t3.utils.docsview.editing.cells.TextValueEditor;

/**
 * Keeps secondDocument in step with the second text field.
 */
class LabeledTextModifyListener implements ModifyListener {	
	final TextValueEditor textControl;
	final LabeledValueEditor owner;
	
	LabeledTextModifyListener(LabeledValueEditor owner, TextValueEditor textControl) {
		this.owner = owner;
		this.textControl = textControl;
	}

	public void modifyText(ModifyEvent e) {
		// Writes to secondDocument, not to the inherited document.
		owner.secondDocument.setValue(textControl.getValue());
		owner.listener.fireChanged();
	}
}
