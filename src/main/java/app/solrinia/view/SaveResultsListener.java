/*
 * Shows the save dialog for the current result when the save toolbar button is pressed.
 */
package app.solrinia.view;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SaveResultsListener extends SelectionAdapter {
    final AnalysisTab owner;

    SaveResultsListener(AnalysisTab owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.saveResults();
    }
}
