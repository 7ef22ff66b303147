/*
 * Menu action for the add-all item: it calls addFieldsFrom(false) on the chooser dialog reached
 * through the popup-menu listener.
 */
package t3.utils.gui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddAllFieldsListener extends SelectionAdapter
{
    final AddFieldsMenuListener parent;

    AddAllFieldsListener( AddFieldsMenuListener parent )
    {
        super();
        this.parent = parent;
    }

    @Override
    public void widgetSelected( SelectionEvent e )
    {
        parent.owner.addFieldsFrom( false );
    }
}
