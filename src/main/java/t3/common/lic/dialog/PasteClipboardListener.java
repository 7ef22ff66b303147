/*
 * Copies plain text from the system clipboard into the import dialog's license key area, reporting
 * an empty clipboard or any read failure in an information box.
 */
package t3.common.lic.dialog;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class PasteClipboardListener extends SelectionAdapter {
    final Composite parentComposite;
    final ImportLicenseDialog dialog;

    PasteClipboardListener(final ImportLicenseDialog dialog, final Composite area) {
        this.dialog = dialog;
        this.parentComposite = area;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        try {
            // A Clipboard is created for each click and disposed once the text is read.
            Clipboard clip = new Clipboard(parentComposite.getDisplay());
            String data = (String) clip.getContents(TextTransfer.getInstance());
            clip.dispose();
            // Null means the clipboard holds no text form; the key area is then left unchanged.
            if (null == data) {
                MessageDialog.openInformation(parentComposite.getShell(), "Information", "The clipboard doesn't contain any text.");
            } else {
                dialog.text.setText(data);
            }
        } catch (Throwable ex) {
            // Any Throwable, errors included, is shown with its message instead of being
            // propagated.
            MessageDialog.openInformation(parentComposite.getShell(), "Information", "Couldn't read from the clipboard:\n\n" + ex.getMessage());
        }
    }
}
