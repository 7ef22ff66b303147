/*
 * Recomputes the finalize panel's summary after each change to the editor document; the
 * before-change callback is required by the interface but does nothing.
 */
package t3.dataman.mapreduce;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;

class FinalizeDocumentListener implements IDocumentListener {

    final FinalizePanel panel;

    FinalizeDocumentListener(FinalizePanel panel) {
        this.panel = panel;
    }

    @Override
    public void documentAboutToBeChanged(DocumentEvent documentEvent) {

    }

    @Override
    public void documentChanged(DocumentEvent documentEvent) {
        panel.updateSummary();
    }
}
