/*
 * A document table panel inside a comparison result tab. When it is activated, it records
 * RESULTS_TAB as the owner's active tab.
 */
package app.compare.ui;

import org.eclipse.swt.widgets.Composite;

import app.sync.ui.DocumentTablePanel;
import app.utils.connman.MongoConnection;
import t3.utils.gui.TabKind;

class ComparisonConfigPanel extends DocumentTablePanel {

    final ComparisonResultTab owner;

    ComparisonConfigPanel(ComparisonResultTab creator, MongoConnection sourceConnection, MongoConnection targetConnection,
                              Composite container, ComparisonResultTab tab) {
        // Only creator is kept as the owner. The separate tab argument goes to the superclass
        // alone.
        super (sourceConnection, targetConnection, container, tab);
        this.owner = creator;
    }

    @Override
    public void onActivate() {
        owner.activeTab = TabKind.RESULTS_TAB;
    }

}
