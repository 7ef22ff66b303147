/*
 * On every edit in the fields editor, enables the revert button exactly when the editor reports
 * that it holds unsaved modifications.
 */
package t3.dataman.index;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Listen for text edits.
 *
 */
class FieldsEditorModifyListener
    implements ModifyListener
{
    final IndexEditor owner;

    FieldsEditorModifyListener(IndexEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void modifyText(ModifyEvent e)
    {
        owner.revertButton.setEnabled(owner.isModified());
    }
}
