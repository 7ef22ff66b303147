package t3.utils.docsview.binaryeditor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialog.Dialogs;

/**
 * Edit data inline in a text widget. The edit mode ends when a new value is set.
 */
class EditInPlaceListener extends SelectionAdapter {
	final BinaryEditor editor;

	EditInPlaceListener(BinaryEditor editor) {
		this.editor = editor;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		// Already editing: re-encoding now would discard the user's changes.
		if (editor.text.getEditable()) {
			return;
		}

		if (editor.data!=null && editor.data.length > 1000) {
			// it is too large. Inplace editing is not available at the moment.
			Dialogs.openInformation(editor.getShell(), "Binary data too large", "In-Place editing of larger objects is not available at the moment.");
			return;
		}

		// With no data yet, editing starts from an empty string.
		if (editor.data==null) {
			editor.text.setText("");
		} else {
			// The full data is encoded here, not the 128-byte preview that setValue shows.
			editor.text.setText(editor.encoding.encode(editor.data));
		}
		editor.text.setEditable(true);
		editor.text.setFocus();
		editor.sizeLabel.setVisible(false);
		// The radio buttons are locked so the encoding can't change while the text is in the
		// current one.
		editor.hexButton.setEnabled(false);
		editor.base64Button.setEnabled(false);

	}
}
