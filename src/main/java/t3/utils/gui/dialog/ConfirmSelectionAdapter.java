package t3.utils.gui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/* Selecting triggers adding the selected fields.
 */
class ConfirmSelectionAdapter extends SelectionAdapter
{
    final OrderedFieldChooserDialog owner;

    ConfirmSelectionAdapter( OrderedFieldChooserDialog owner )
    {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected( SelectionEvent e )
    {
        // Fires on every selection event of its widget, adding the current selection each time.
        owner.addSelectedFields();
    }
}
