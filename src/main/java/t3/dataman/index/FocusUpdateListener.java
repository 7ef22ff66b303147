/*
 * When the control it is attached to gains focus, asks the owning index editor to show its stages.
 */
package t3.dataman.index;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusUpdateListener extends FocusAdapter
{

    final IndexEditor owner;


    FocusUpdateListener(IndexEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        owner.showStages();
    }

}
