/*
 * Re-applies the preset query in the remove-documents dialog whenever the user picks an entry in
 * its preset combo.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PresetSelectionListener extends SelectionAdapter
{
    final RemoveDocumentsDialog dialog;

    PresetSelectionListener (final RemoveDocumentsDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected (SelectionEvent e)
    {
        dialog.applyPreset ();
    }
}
