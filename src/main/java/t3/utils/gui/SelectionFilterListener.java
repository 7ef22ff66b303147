/*
 * Handles a selection in the ListPanel's combo: it tests the chosen option against each filter,
 * and on the first rejection restores the previous selection and cancels the event. Otherwise it
 * records the new index and notifies listeners.
 */
package t3.utils.gui;

import java.util.function.Predicate;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionFilterListener<T> extends SelectionAdapter {
    final ListPanel<T> owner;

    SelectionFilterListener(ListPanel<T> owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // The combo position is used directly as the index into options.
        T selected = owner.options.get(owner.combo.getSelectionIndex());
        for (Predicate<? super T> listener : owner.selectionFilters) {
            if (!listener.test(selected)) {
                // reject this selection - revert to the last one
                owner.combo.select(owner.selectedIndex);
                event.doit = false;
                return;
            }
        }
        owner.selectedIndex = owner.combo.getSelectionIndex();
        owner.notifySelectionListeners(owner.getSelectedOption());
    }
}
