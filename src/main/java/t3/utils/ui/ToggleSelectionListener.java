/*
 * On each selection, advances the owning checkbox's state by its mode, redraws the button, then
 * notifies the listeners with the new state.
 */
package t3.utils.ui;

import java.util.function.Consumer;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.TriState;

class ToggleSelectionListener extends SelectionAdapter {
    final TriStateCheckbox owner;

    ToggleSelectionListener(TriStateCheckbox owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.state = owner.mode.next(owner.state);
        // Redrawing before notifying overrides the check the button toggled on its own, so
        // listeners see the widget already matching the new state.
        owner.updateCheckbox();
        for (Consumer<TriState> listener : owner.listeners) {
            listener.accept(owner.state);
        }
    }
}
