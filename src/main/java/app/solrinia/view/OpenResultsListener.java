/*
 * Opens a saved analysis result into the owning tab when the open toolbar button is pressed.
 */
package app.solrinia.view;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenResultsListener extends SelectionAdapter {
    final AnalysisTab owner;

    OpenResultsListener(AnalysisTab owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.openResults();
    }
}
