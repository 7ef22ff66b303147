package t3.dataman.index;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleOptionListener extends SelectionAdapter
{

    final IndexEditor owner;

    ToggleOptionListener(IndexEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // Copies the drop-duplicates check state into the model.
        owner.model.setDropDups(owner.dropDuplicatesButton.getSelection());
    }
}
