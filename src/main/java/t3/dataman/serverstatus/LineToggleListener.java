/*
 * Copies a check menu item's state into one metric series' enabled flag, then has the panel
 * rebuild its charts, so the series is drawn or dropped from then on.
 */
package t3.dataman.serverstatus;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MenuItem;

class LineToggleListener extends SelectionAdapter {
    final MetricSeries series;
    final MenuItem menuItem;
    final ServerStatusPanel panel;

    LineToggleListener(ServerStatusPanel serverStatusPanel, MetricSeries field, MenuItem checkMenuItem) {
        panel = serverStatusPanel;
        series = field;
        menuItem = checkMenuItem;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        series.enabled = menuItem.getSelection();
        panel.rebuildCharts();
    }
}
