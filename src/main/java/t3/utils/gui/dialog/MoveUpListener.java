/*
 * Calls moveFieldUp on the chooser dialog; that method decides which fields move, since nothing is
 * taken from the event.
 */
package t3.utils.gui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveUpListener extends SelectionAdapter
{
    final OrderedFieldChooserDialog owner;

    MoveUpListener( OrderedFieldChooserDialog owner )
    {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected( SelectionEvent e )
    {
        owner.moveFieldUp();
    }
}
