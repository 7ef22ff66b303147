/*
 * Ties a ValueConverter to text focus: gaining focus calls activate and losing it calls
 * deactivate. DateConverter uses these to show and dispose its tooltip.
 */
package t3.utils.docsview.editing.converters;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class ConverterFocusAdapter extends FocusAdapter {
    final ValueConverter owner;

    ConverterFocusAdapter(ValueConverter owner) {
        this.owner=owner;
    }

    @Override
    public void focusGained(FocusEvent e) {
        owner.activate();
    }

    @Override
    public void focusLost(FocusEvent e) {
        owner.deactivate();
    }
}
