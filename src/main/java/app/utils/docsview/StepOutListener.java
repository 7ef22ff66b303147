package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Steps out of the column the table view has stepped into.
 */
class StepOutListener extends SelectionAdapter {
    final DocumentsViewBase view;

    StepOutListener(DocumentsViewBase view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Handler bound to one DocumentsViewBase; each selection calls stepOutOfColumn once.
        view.stepOutOfColumn();
    }
}
