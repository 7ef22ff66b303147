/*
 * Lets Escape first dismiss the DateConverter's visible tooltip: the traversal is vetoed and the
 * tooltip disposed. Once the tooltip is gone, a later Escape traverses as usual.
 */
package t3.utils.docsview.editing.converters;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class DateTooltipTraverseListener implements TraverseListener {
    final DateConverter owner;
    DateTooltipTraverseListener(DateConverter owner) {
        this.owner=owner;
    }

    @Override
    public void keyTraversed(TraverseEvent event) {
        if (SWT.TRAVERSE_ESCAPE==event.detail&&null!=owner.tooltip&&owner.tooltip.getVisible()) {
            event.doit=false;
            owner.deactivate();
        }
    }
}
