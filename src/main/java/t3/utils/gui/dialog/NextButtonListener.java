/*
 * Forwards a Next selection to showNext, which closes the tour when Next is pressed on the last
 * image.
 */
package t3.utils.gui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NextButtonListener extends SelectionAdapter
{

    final FeatureTourDialog owner;

    NextButtonListener(FeatureTourDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event)
    {
        owner.showNext();
    }
}
