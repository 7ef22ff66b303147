package t3.utils.gui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddTopLevelFieldsListener extends SelectionAdapter
{
    final AddFieldsMenuListener parent;

    AddTopLevelFieldsListener( AddFieldsMenuListener parent )
    {
        super();
        this.parent = parent;
    }

    @Override
    public void widgetSelected( SelectionEvent e )
    {
        // Bound to the top-level item, which calls addTopLevelFields rather than addFieldsFrom.
        parent.owner.addTopLevelFields();
    }
}
