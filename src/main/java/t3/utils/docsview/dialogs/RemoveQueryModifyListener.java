/*
 * Clears the remove dialog's preset combo whenever the query text changes, so the combo no longer
 * shows a preset once the text is edited.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class RemoveQueryModifyListener implements ModifyListener
{
    final RemoveDocumentsDialog dialog;

    RemoveQueryModifyListener (final RemoveDocumentsDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void modifyText (ModifyEvent e)
    {
        // An index of -1 means nothing is selected, so deselectAll runs only when a preset is
        // still shown.
        if (dialog.presetCombo.getSelectionIndex() != -1)
            dialog.presetCombo.deselectAll();
    }

}
