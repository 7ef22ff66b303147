/*
 * Copies the unique checkbox state into the model's unique flag on each click.
 */
package t3.dataman.index;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UniqueOptionListener extends SelectionAdapter
{
    final IndexEditor owner;

    UniqueOptionListener(IndexEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.model.setUnique(owner.uniqueButton.getSelection());
    }
}
