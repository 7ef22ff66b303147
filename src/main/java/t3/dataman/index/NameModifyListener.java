/*
 * Copies the name text box into the model's index name on every edit, including when the box is
 * cleared.
 */
package t3.dataman.index;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 *
 * Listen for text field modifications.
 *
 */
class NameModifyListener implements ModifyListener
{

    final IndexEditor owner;

    NameModifyListener(IndexEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void modifyText(ModifyEvent e)
    {
        owner.model.setName(owner.nameText.getText());
    }
}
