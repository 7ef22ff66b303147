/*
 * Puts a Label's text on the system clipboard as plain text whenever a selection event arrives,
 * catching and logging any Throwable so a clipboard error never leaves the handler.
 */
package t3.utils.ui;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Label;
import org.pmw.tinylog.Logger;

final class LabelCopier extends SelectionAdapter {
	
	final Label label;
	
	LabelCopier(Label label) {
		this.label = label;
	}

	public void widgetSelected(SelectionEvent event) {
		try {
			TextTransfer textTransfer = TextTransfer.getInstance();
			Clipboard clipboard = new Clipboard(this.label.getDisplay());
			// The text is taken at event time, and the clipboard, created on the label's display,
			// is disposed once contents are set.
			clipboard.setContents(new Object[] { this.label.getText() }, new Transfer[] { textTransfer });
			clipboard.dispose();
		} catch (Throwable t) {
			Logger.error(t, "Failed to copy control's text to clipboard");
		}
	}
	
}
