/*
 * Ignores which button was double-clicked and where, and calls the owner's addSelectedFields, so
 * it acts on whatever is currently selected.
 */
package t3.utils.gui.dialog;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/** A double click triggers adding the selected fields.
 */
class DoubleClickAdapter extends MouseAdapter
{
    final OrderedFieldChooserDialog owner;

    DoubleClickAdapter( OrderedFieldChooserDialog owner )
    {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseDoubleClick( MouseEvent e )
    {
        owner.addSelectedFields();
    }
}
