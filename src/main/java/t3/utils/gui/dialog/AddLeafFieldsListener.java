/*
 * Menu action for the leaf-fields item: it calls addFieldsFrom(true) on the chooser dialog, the
 * opposite flag to the add-all item.
 */
package t3.utils.gui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddLeafFieldsListener extends SelectionAdapter
{
    final AddFieldsMenuListener parent;

    AddLeafFieldsListener( AddFieldsMenuListener parent )
    {
        super();
        this.parent = parent;
    }

    @Override
    public void widgetSelected( SelectionEvent e )
    {
        parent.owner.addFieldsFrom( true );
    }
}
