/*
 * Puts the UUID carried by a clicked example link into the editor's field, which fires its modify
 * listener.
 */
package t3.utils.docsview.binaryeditor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExampleLinkListener extends SelectionAdapter {
	final ExampleEditor editor;

	ExampleLinkListener(ExampleEditor editor) {
		this.editor = editor;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		editor.textInput.setText(e.text);
	}
}
