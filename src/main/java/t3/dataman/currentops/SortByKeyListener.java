/*
 * Selection listener that forwards each selection to sortByKey on the view it was built with,
 * ignoring the event.
 */
package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SortByKeyListener extends SelectionAdapter {
    final CurrentOpsView panel;

    SortByKeyListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.sortByKey();
    }
}
