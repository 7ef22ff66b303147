/*
 * On focus gain, records RESULTS_TAB as the owning result tab's active tab, the same as the result
 * panels do on activation.
 */
package app.compare.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.gui.TabKind;

class ResultsTabFocusListener extends FocusAdapter {

    final ComparisonResultTab owner;

    ResultsTabFocusListener(ComparisonResultTab creator) {
        this.owner = creator;
    }

    @Override
    public void focusGained(FocusEvent e) {
        owner.activeTab = TabKind.RESULTS_TAB;
    }
}
