/*
 * Copies the "create in background" checkbox state into the model's background flag on each click.
 */
package t3.dataman.index;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CreateInBackgroundListener extends SelectionAdapter
{

    final IndexEditor owner;


    CreateInBackgroundListener(IndexEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.model.setBackground(owner.createInBackgroundButton.getSelection());
    }
}
