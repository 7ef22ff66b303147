/*
 * Copies the embedded-document checkbox state into the panel's current options, then runs the
 * panel's change listener.
 */
package t3.utils.export.browser;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.veltavio.schema.RowToDocumentOptions;

class EmbeddedDocListener extends SelectionAdapter{
	final OptionsPanel panel;

	EmbeddedDocListener(OptionsPanel panel) {
		this.panel = panel;
	}

	@Override public void widgetSelected(SelectionEvent e) {
		RowToDocumentOptions options = panel.getOptions();
		// Reads getOptions on every click, so after setOptions it updates the new object.
		options.setAllowSubDocuments(panel.embeddedDocCheckbox.getSelection());
		panel.changeListener.run();
	}
}
