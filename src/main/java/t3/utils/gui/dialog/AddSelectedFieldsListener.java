/*
 * Forwards any selection to the owning chooser dialog's addSelectedFields, ignoring the details of
 * the event.
 */
package t3.utils.gui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/* Selecting triggers adding the selected fields.
 */
class AddSelectedFieldsListener extends SelectionAdapter
{
    final OrderedFieldChooserDialog owner;

    AddSelectedFieldsListener( OrderedFieldChooserDialog owner )
    {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected( SelectionEvent e )
    {
        owner.addSelectedFields();
    }
}
