/*
 * Frees the dialog's bold label font once the shell it listens on is disposed.
 */
package t3.common.lic.dialog;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class FontDisposeListener implements DisposeListener {
    final NonCommercialDialog dialog;

    FontDisposeListener(final NonCommercialDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        // The font is only created when font data exists, so it may be null here.
        if (dialog.labelFont != null && !dialog.labelFont.isDisposed()) {
            dialog.labelFont.dispose();
        }
    }
}
