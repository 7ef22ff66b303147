/*
 * Maps the text chosen in a CSV import panel's insertion-mode combo to a DocumentInsertionMode on
 * that panel, then marks the panel dirty. Text that matches none of the six labels leaves the mode
 * unchanged but still marks the panel dirty.
 */
package t3.utils.export.bsonimport;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.export.DocumentInsertionMode;

class DuplicateModeListener extends SelectionAdapter {
	final CsvImportPanel owner;

	DuplicateModeListener(CsvImportPanel owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		String duplicateMode = this.owner.insertionModeCombo.getText();
		// The cases compare whole label strings, so each must equal a combo item exactly.
		switch (duplicateMode) {
			case "Insert with new _id if _id exists":
				this.owner.insertionMode = DocumentInsertionMode.INSERT_WITH_NEW_ID_ON_CLASH;
				break;
			case "Overwrite documents with same _id":
				this.owner.insertionMode = DocumentInsertionMode.OVERWRITE_EXISTING;
				break;
			case "Skip documents with existing _id":
				this.owner.insertionMode = DocumentInsertionMode.SKIP;
				break;
			case "Always insert with new _id":
				this.owner.insertionMode = DocumentInsertionMode.ALWAYS_INSERT_WITH_NEW_ID;
				break;
			case "Drop collection first if it already exists":
				this.owner.insertionMode = DocumentInsertionMode.DROP_EXISTING_COLLECTION;
				break;
			case "Abort if _id already exists":
				this.owner.insertionMode = DocumentInsertionMode.ABORT;
		}

		this.owner.markDirty();
	}
}
