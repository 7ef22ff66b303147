/*
 * Handles the cancel button: disables it so it cannot be pressed again, shows a cancelling status,
 * then asks the owner's comparison task to cancel.
 */
package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelButtonListener extends SelectionAdapter {

    @Override
    public void widgetSelected(SelectionEvent evt) {
        super.widgetSelected(evt);
        owner.cancelButton.setEnabled(false);
        owner.statusLabel.setText("Cancelling...");
        owner.comparisonTask.cancel();
    }

    CancelButtonListener(ComparisonResultTab owner) {
        super();
        this.owner = owner;
    }

    final ComparisonResultTab owner;
}
