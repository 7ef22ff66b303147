/*
 * A sync view container shown in a comparison result tab. Activating it records RESULTS_TAB as the
 * owner's active tab.
 */
package app.compare.ui;

import org.eclipse.swt.widgets.Composite;

import app.sync.ui.SyncViewContainer;
import t3.utils.gui.TabKind;

class ComparisonResultsPanel extends SyncViewContainer {

    final ComparisonResultTab owner;

    ComparisonResultsPanel(ComparisonResultTab creator, Composite parent, boolean active) {
        super(parent, active);
        this.owner = creator;
    }

    @Override
    public void onActivate() {
        owner.activeTab = TabKind.RESULTS_TAB;
    }
}
