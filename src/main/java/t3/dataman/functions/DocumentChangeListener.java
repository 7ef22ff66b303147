/*
 * Flags the function editor as having unsaved changes after each edit of its code document; only
 * the post-change callback acts, and the pre-change one does nothing.
 */
package t3.dataman.functions;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;

/**
 * Marks the editor dirty when the JS code changes.
 */
/*package*/class DocumentChangeListener implements IDocumentListener {

    final StoredFunctionsPanel owner;
    final FunctionEditor tab;

    DocumentChangeListener(FunctionEditor tab, StoredFunctionsPanel owner) {
        this.tab = tab;
        this.owner = owner;
    }

    @Override
    public void documentAboutToBeChanged(DocumentEvent event) {
        // irrelevant
    }

    @Override
    public void documentChanged(DocumentEvent e) {
        // setDirty refreshes the tab title only when the flag actually flips, so every edit after
        // the first changes nothing further.
        tab.setDirty(true);
    }

}
