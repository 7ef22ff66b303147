/*
 * Clears all query history, but only after the user confirms in a dialog; cancelling leaves the
 * history untouched.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;
import t3.utils.gui.dialog.Dialogs;

class ClearHistoryListener extends SelectionAdapter {
    final AggregationComposite owner;

    ClearHistoryListener(
        AggregationComposite owner
    ) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The top-level tab is marked active whether or not the user goes on to confirm.
        owner.activeTab = TabKind.TOP_LEVEL_TAB;
        if (
            Dialogs.openConfirm(
                owner.getShell(),
                "Are you sure?",
                "Do you really want to clear all of your query history?"
            )
        ) {
            AggregationHistory.clear();
        }
    }
}
