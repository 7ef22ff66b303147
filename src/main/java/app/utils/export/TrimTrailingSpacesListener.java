/*
 * Stores the trim-trailing-spaces checkbox state in the page's CSV options and then calls refresh
 * on the page, instead of reloading the preview directly as the other option listeners do.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class TrimTrailingSpacesListener extends SelectionAdapter {
    final Button trimTrailingButton;
    final CsvImportPage panel;

    TrimTrailingSpacesListener(CsvImportPage panel, Button trimTrailingButton) {
        this.panel = panel;
        this.trimTrailingButton = trimTrailingButton;
    }
    @Override
    public void widgetSelected(SelectionEvent evt) {
        panel.csvOptions.trimTrailingSpaces = trimTrailingButton.getSelection();
        panel.refresh();
    }

}
