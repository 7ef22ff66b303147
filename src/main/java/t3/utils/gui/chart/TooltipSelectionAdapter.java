package t3.utils.gui.chart;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener of the shared tooltip, bound to its owning helper.
 */
class TooltipSelectionAdapter extends SelectionAdapter {

     final TooltipHelper owner;

     TooltipSelectionAdapter(TooltipHelper owner) {
        super();
         this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Only defers to SelectionAdapter, whose method is empty, so selecting the tooltip has no
        // effect.
        super.widgetSelected(e);
    }
}
