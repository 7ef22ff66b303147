package t3.utils.gui.dialog;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/** A double click triggers adding the selected fields.
 */
class DoubleClickAdapter extends MouseAdapter
{
    final FieldChooserDialog2 owner;

    DoubleClickAdapter( FieldChooserDialog2 owner )
    {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseDoubleClick( MouseEvent e )
    {
        // Any double click in the widget adds the current selection, whatever lies under the
        // pointer.
        owner.addSelectedFields();
    }
}
