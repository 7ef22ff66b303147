/*
 * Forwards a selection of the header's Select Charts link to the panel, which opens the chart
 * selection dialog.
 */
package t3.dataman.serverstatus;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ChartSelectListener extends SelectionAdapter {
    final ServerStatusPanel panel;

    ChartSelectListener(ServerStatusPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        panel.selectCharts();
    }
}
