/*
 * Stores the trim-leading-spaces checkbox state in the page's CSV options and then calls refresh
 * on the page, instead of reloading the preview directly as the other option listeners do.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class TrimLeadingSpacesListener extends SelectionAdapter {
    final Button trimLeadingButton;
    final CsvImportPage panel;

    TrimLeadingSpacesListener(CsvImportPage panel, Button trimLeadingButton) {
        this.panel = panel;
        this.trimLeadingButton = trimLeadingButton;
    }
    @Override
    public void widgetSelected(SelectionEvent evt) {
        panel.csvOptions.trimLeadingSpaces = trimLeadingButton.getSelection();
        panel.refresh();
    }
}
