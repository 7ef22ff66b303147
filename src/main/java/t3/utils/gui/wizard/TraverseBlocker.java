/*
 * While the dialog's traverseEnabled flag is set, cancels traversal events whose detail is 4,
 * unless the MOD1 modifier is held.
 */
package t3.utils.gui.wizard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class TraverseBlocker implements TraverseListener {
    final BaseWizardDialog dialog;

    TraverseBlocker(BaseWizardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyTraversed(TraverseEvent e) {
        if (this.dialog.traverseEnabled && 4 == e.detail && (SWT.MOD1 & e.stateMask) == 0) {
            e.doit = false;
        }
    }
}
