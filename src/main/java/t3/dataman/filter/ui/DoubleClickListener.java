/*
 * Double-clicking the control this listener is attached to opens the view's selection through
 * viewSelected.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class DoubleClickListener extends MouseAdapter {
    final GridFsView view;

    DoubleClickListener(final GridFsView view) {
        this.view = view;
    }

    @Override
    public void mouseDoubleClick(final MouseEvent e) {
        view.viewSelected();
    }
}
