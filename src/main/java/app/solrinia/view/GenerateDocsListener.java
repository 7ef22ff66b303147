/*
 * Handles the documentation button by opening the result page's details, after refusing results
 * that processed zero documents.
 */
package app.solrinia.view;

import static t3.utils.gui.dialog.Dialogs.showError;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class GenerateDocsListener extends SelectionAdapter {
    final AnalysisTab owner;

    GenerateDocsListener(AnalysisTab owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Make sure documents were processed
        if (owner.resultPanel.result.getDocumentCount() == 0) {
            showError(owner.getShell(), "Cannot Generate Documentation", "0 documents processed by schema analyzer. Cannot generate documentation.");
            return;
        }

        // Relies on resultPanel.result being set; showResultPanel is the only place that enables
        // this button.
        owner.resultPanel.openDetails();
    }
}
