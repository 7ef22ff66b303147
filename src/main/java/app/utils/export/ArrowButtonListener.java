/*
 * Runs the stored supplier on each selection and discards its result, so the supplier is used only
 * for its side effects.
 */
package app.utils.export;

import java.util.function.Supplier;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ArrowButtonListener extends SelectionAdapter {
    final Supplier supplier;
    ArrowButtonListener(Supplier supplier) {
        this.supplier = supplier;
    }
    @Override
    public void widgetSelected(SelectionEvent e) {
        this.supplier.get();
    }
}
