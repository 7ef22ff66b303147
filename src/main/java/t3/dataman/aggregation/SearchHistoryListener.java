/*
 * Menu action for the query history search that first marks the top-level tab active.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;

/**
 * Opens the query history search with an empty filter.
 */
class SearchHistoryListener extends SelectionAdapter {
    final AggregationComposite owner;

    SearchHistoryListener(
        AggregationComposite owner
    ) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The tab is marked before the dialog opens, so it is set even if the dialog is dismissed.
        owner.activeTab = TabKind.TOP_LEVEL_TAB;
        owner.showScriptDialog("");
    }

}
