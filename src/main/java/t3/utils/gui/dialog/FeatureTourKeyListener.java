/*
 * Keyboard navigation for the feature tour. The right and left arrows step only when the owner
 * reports a next or previous image. Return or keypad Enter on the last image calls showNext, which
 * closes the dialog, and Escape closes it directly.
 */
package t3.utils.gui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class FeatureTourKeyListener implements KeyListener
{
    final FeatureTourDialog owner;

    FeatureTourKeyListener(FeatureTourDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        int key = e.keyCode;
        if (key == SWT.ARROW_RIGHT && owner.hasNext())
        {
            owner.showNext();
        }
        if (key == SWT.ARROW_LEFT && owner.hasPrevious())
        {
            owner.showPrevious();
        }
        // This is computed after any arrow step. A right arrow onto the last image therefore does
        // not close the dialog, because that key is not Return.
        boolean finished = !owner.hasNext();
        if ((key == SWT.CR || key == SWT.KEYPAD_CR) && finished)
        {
            owner.showNext();
        }
        if (key == SWT.ESC)
        {
            owner.close();
        }
    }

    @Override
    public void keyReleased(KeyEvent e)
    {
    }
}
