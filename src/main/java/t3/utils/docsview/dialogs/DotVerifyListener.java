/*
 * Blocks any edit of the rename dialog's field-name text whose inserted text contains a dot.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

class DotVerifyListener implements VerifyListener
{
    final RenameFieldDialog dialog;

    DotVerifyListener (final RenameFieldDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void verifyText (VerifyEvent e)
    {
        // The whole inserted text is checked, so pasting "a.b" rejects the entire paste and not
        // just the dot.
        if (e.text.indexOf('.') >= 0)
            e.doit = false;    // might find multiple characters in the event ...
    }
}
