/*
 * On each shell resize, passes the new shell size to the content's image view and then re-lays out
 * the content.
 */
package t3.dataman.dialog;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class DialogResizeListener implements Listener {
    final WelcomeDialog dialog;

    DialogResizeListener(final WelcomeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleEvent(final Event e) {
        dialog.content.getImageView().resize(dialog.shell.getSize());
        dialog.content.layout();
    }
}
