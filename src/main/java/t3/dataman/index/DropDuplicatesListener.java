/*
 * Copies the "drop duplicates" checkbox state into the model's dropDups flag on each click.
 */
package t3.dataman.index;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DropDuplicatesListener extends SelectionAdapter
{

    final IndexEditor owner;

    DropDuplicatesListener(IndexEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.model.setDropDups(owner.dropDuplicatesButton.getSelection());
    }
}
