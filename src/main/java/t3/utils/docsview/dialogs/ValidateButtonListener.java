/*
 * Runs the remove dialog's JSON check when its Validate JSON button is pressed; the result appears
 * in an information box.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ValidateButtonListener extends SelectionAdapter
{
    final RemoveDocumentsDialog dialog;

    ValidateButtonListener (final RemoveDocumentsDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected (SelectionEvent e)
    {
        dialog.validateQuery();
    }
}
