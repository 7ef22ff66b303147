/*
 * Copies the no-arrays checkbox state into the page's CSV options and reloads the preview up to
 * the preview limit, so the table reflects the new array handling at once.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class DetectArraysListener extends SelectionAdapter {
    final Button noArraysButton;
    final CsvImportPage panel;

    DetectArraysListener(CsvImportPage panel, Button noArraysButton) {
        this.panel = panel;
        this.noArraysButton = noArraysButton;
    }
    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.csvOptions.noArrays = noArraysButton.getSelection();
        panel.loadPreview(panel.previewLimit);
    }
}
