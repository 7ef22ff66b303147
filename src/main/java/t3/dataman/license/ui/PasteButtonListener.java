/*
 * Fills the import page's license key box from the system clipboard when Paste is pressed. An
 * empty clipboard or any thrown error is reported in an information dialog.
 */
package t3.dataman.license.ui;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.dialog.Dialogs;

class PasteButtonListener extends SelectionAdapter {
    final Composite parent;
    final LicenseImportPage page;

    PasteButtonListener(LicenseImportPage page, Composite parent) {
        this.page = page;
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        try {
            // A new clipboard is opened on each click and disposed right after reading, because it
            // holds a native resource.
            final Clipboard cb = new Clipboard(parent.getDisplay());
            final TextTransfer transfer = TextTransfer.getInstance();
            final String content = (String) cb.getContents(transfer);
            cb.dispose();
            // getContents returns null when the clipboard has no text in the text transfer format.
            if (null == content) {
                Dialogs.openInformation(
                    parent.getShell(),
                    "Information",
                    "The clipboard doesn't contain any text."
                );
            } else {
                // Setting the text fires the page's modify listener, which refreshes the wizard.
                page.text.setText(content);
            }
        } catch (Throwable th) {
            Dialogs.openInformation(
                parent.getShell(),
                "Information",
                "Couldn't read from the clipboard:\n\n" + th.getMessage()
            );
        }
    }
}
