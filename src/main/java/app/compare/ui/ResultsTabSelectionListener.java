/*
 * On widget selection, records RESULTS_TAB as the owning result tab's active tab, the same as the
 * focus listener does on focus gain.
 */
package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;

class ResultsTabSelectionListener extends SelectionAdapter {

    final ComparisonResultTab owner;

    ResultsTabSelectionListener(ComparisonResultTab creator) {
        this.owner = creator;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.activeTab = TabKind.RESULTS_TAB;
    }
}
