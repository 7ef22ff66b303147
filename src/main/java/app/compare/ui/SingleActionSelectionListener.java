/*
 * On any selection event, asks the page's panel to remove its selected items; the event details
 * are not used.
 */
package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SingleActionSelectionListener extends SelectionAdapter {
    SingleActionSelectionListener(final TreeMenuShownAdapter page) {
        super();
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        page.panel.removeSelected();
    }

    final TreeMenuShownAdapter page;
}
