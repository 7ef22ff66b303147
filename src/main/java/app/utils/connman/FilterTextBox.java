package app.utils.connman;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.HintTextField;

/**
 * Filter box whose escape handling only acts while a query is present; otherwise the event
 * passes through untouched.
 */
class FilterTextBox extends HintTextField {
    final ConnectionTreePanel owner;

    FilterTextBox(final ConnectionTreePanel owner, final Composite parent, final String hint, final int style) {
        super(parent, hint, style);
        this.owner = owner;
    }

    @Override
    public void onEscape(final TraverseEvent e) {
        if (this.getUserText().isPresent()) {
            super.onEscape(e);
            // Consumed so the traversal does not also close the dialog or move focus elsewhere.
            e.doit = false;
            this.owner.tree.setFocus();
        }
    }
}
