/*
 * Handles keys in the chosen-fields tree. Delete removes the selected fields through the owner,
 * and MOD1 (Ctrl, or Command on macOS) with A selects every entry in chosenTree. In both cases
 * doit is set to false, which stops the key from also getting its default handling.
 */
package t3.utils.gui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/* The Delete key in the chosenTree widget triggers removing the selected fields.
 */
class DeleteKeyAdapter extends KeyAdapter
{
    final OrderedFieldChooserDialog owner;

    DeleteKeyAdapter( OrderedFieldChooserDialog owner )
    {
        super();
        this.owner = owner;
    }

    @Override
    public void keyPressed( KeyEvent e )
    {
        if ( e.keyCode == SWT.DEL )
        {
            owner.removeSelectedFields();
            e.doit = false;
        }
        else if ( (e.keyCode == 'a') && ((e.stateMask & SWT.MOD1) > 0) )
        {
            owner.chosenTree.selectAll();

            e.doit = false;
        }
    }
}
