/*
 * Maps the text of the page's insert mode combo to a DocumentInsertionMode on the page, then
 * refreshes the page state.
 */
package t3.utils.export.bsonimport;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.export.DocumentInsertionMode;

class InsertModeListener extends SelectionAdapter {
	final ImportCollectionPage owner;

	InsertModeListener( ImportCollectionPage owner ) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected( SelectionEvent e ) {
		String string = owner.insertModeCombo.getText();
		// Matching is by exact label text, so these strings must stay identical to the combo's
		// items; unmatched text leaves insertionMode unchanged, but updateState still runs.
		switch ( string ) {
			case "Always insert with new _id":
				owner.insertionMode = DocumentInsertionMode.ALWAYS_INSERT_WITH_NEW_ID;
				break;
			case "Skip documents with existing _id":
				owner.insertionMode = DocumentInsertionMode.SKIP;
				break;
			case "Insert with new _id if _id exists":
				owner.insertionMode = DocumentInsertionMode.INSERT_WITH_NEW_ID_ON_CLASH;
				break;
			case "Overwrite documents with same _id":
				owner.insertionMode = DocumentInsertionMode.OVERWRITE_EXISTING;
				break;
			case "Drop collection first if it already exists":
				owner.insertionMode = DocumentInsertionMode.DROP_EXISTING_COLLECTION;
				break;
			case "Abort if _id already exists":
				owner.insertionMode = DocumentInsertionMode.ABORT;
				break;
		}
		owner.updateState();
	}
}
