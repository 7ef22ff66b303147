/*
 * Selection handler that shows properties for the view's selected items by calling
 * showSelectedProperties.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PropertiesListener extends SelectionAdapter {
    final GridFsView view;

    PropertiesListener(final GridFsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        view.showSelectedProperties();
    }
}
