/*
 * Forwards a Previous selection to showPrevious, which does not check bounds, so this relies on
 * the button being disabled on the first image.
 */
package t3.utils.gui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PreviousButtonListener extends SelectionAdapter
{
    final FeatureTourDialog owner;

    PreviousButtonListener( FeatureTourDialog owner )
    {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event)
    {
        owner.showPrevious();
    }
}
