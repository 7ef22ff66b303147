/*
 * Copies the owning DocumentCountBar's count to the system clipboard as plain text when that bar's
 * context menu item is selected.
 */
package t3.utils.gui;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.pmw.tinylog.Logger;

/**
 * Copies the current count to the clipboard.
 */
class CopyCountListener extends SelectionAdapter {
    final DocumentCountBar owner;

    CopyCountListener(DocumentCountBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        try {
            TextTransfer textTransfer = TextTransfer.getInstance();
            Clipboard clipboard = new Clipboard(owner.getDisplay());
            // The clipboard is disposed right after its contents are set. Any failure, including a
            // null count whose toString throws, is caught and logged and never reaches the menu.
            clipboard.setContents(new Object[] { owner.count.toString() }, new Transfer[] { textTransfer });
            clipboard.dispose();
        } catch (Throwable t) {
            Logger.error(t, "Failed to copy value to clipboard.");
        }
    }
}
