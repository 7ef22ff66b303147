/*
 * Marks the dialog as resized on every Resize event of its shell, so later sizeShell calls only
 * grow it.
 */
package t3.utils.gui.wizard;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ResizeListener implements Listener {
    final BaseWizardDialog dialog;

    ResizeListener(BaseWizardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleEvent(Event event) {
        this.dialog.sized = true;
    }
}
