/*
 * Turns Return in the dialog's name field into a Create press by calling okPressed, which
 * validates before closing.
 */
package t3.dataman.addcollection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class EnterKeyTraverseListener implements TraverseListener {

    final AddCollectionDialog dialog;

    EnterKeyTraverseListener(AddCollectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyTraversed(TraverseEvent event) {
        if (event.detail == SWT.TRAVERSE_RETURN) {
            // Cancelling the traversal stops SWT's default Return handling, so okPressed is the
            // only action taken.
            event.doit = false;
            dialog.okPressed();
        }
    }
}
