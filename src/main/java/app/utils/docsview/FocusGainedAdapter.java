/*
 * Forwards focus-gained events to the owner's onFocusGained; focus-lost events keep FocusAdapter's
 * empty handling.
 */
package app.utils.docsview;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusGainedAdapter extends FocusAdapter {
    final DocumentsViewBase owner;

    FocusGainedAdapter(DocumentsViewBase owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent event) {
        this.owner.onFocusGained();
    }
}
