/*
 * Marks the top-level tab active, then opens the aggregation tutorial link through Program.launch,
 * which hands the URL to the platform's associated program, such as a browser.
 */
package t3.dataman.aggregation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import app.utils.ExternalLink;
import t3.utils.gui.TabKind;

class OpenTutorialListener extends SelectionAdapter {
    final AggregationComposite owner;

    OpenTutorialListener(
        AggregationComposite owner
    ) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.activeTab = TabKind.TOP_LEVEL_TAB;

        Program.launch(ExternalLink.AGGREGATION_TUTORIAL.getUrl());
    }
}
