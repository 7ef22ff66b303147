/*
 * Copies a CLabel's text to the system clipboard as plain text when a selection event fires, and
 * logs any Throwable instead of letting it escape the event handler.
 */
package t3.utils.ui;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.pmw.tinylog.Logger;

final class CLabelCopier extends SelectionAdapter {
	
	final CLabel cLabel;
	
	CLabelCopier(CLabel cLabel) {
		this.cLabel = cLabel;
	}
	
	public void widgetSelected(SelectionEvent event) {
		try {
			TextTransfer textTransfer = TextTransfer.getInstance();
			Clipboard clipboard = new Clipboard(this.cLabel.getDisplay());
			// The label text is read when the event fires, so its current value is what gets
			// copied.
			clipboard.setContents(new Object[] { this.cLabel.getText() }, new Transfer[] { textTransfer });
			clipboard.dispose();
		} catch (Throwable t) {
			Logger.error(t, "Failed to copy control's text to clipboard");
		}
	}
	
}
