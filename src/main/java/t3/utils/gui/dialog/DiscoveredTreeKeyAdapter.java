package t3.utils.gui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/* Enter or Return in the discoveredTree widget triggers adding the selected fields.
 * Cmd-A / Ctrl-A selects all entries
 */
class DiscoveredTreeKeyAdapter extends KeyAdapter
{
    final OrderedFieldChooserDialog owner;

    DiscoveredTreeKeyAdapter( OrderedFieldChooserDialog owner )
    {
        super();
        this.owner = owner;
    }

    @Override
    public void keyPressed( KeyEvent e )
    {
        // Both main and keypad Enter add the selection; the key still goes on to the tree.
        if ( (e.keyCode == '\r') || (e.keyCode == SWT.KEYPAD_CR) )
        {
            owner.addSelectedFields();
        }
        else if ( (e.keyCode == 'a') && ((e.stateMask & SWT.MOD1) > 0) )
        {
            // MOD1 is Command on macOS and Ctrl elsewhere; doit=false stops the tree's own
            // handling.
            owner.discoveredTree.selectAll();

            e.doit = false;
        }
    }
}
