/*
 * Copies the no-nested-fields checkbox state into the page's CSV options and reloads the preview
 * up to the preview limit, so the new nesting setting shows at once.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class NoNestedFieldsListener extends SelectionAdapter {
    final Button noNestedButton;
    final CsvImportPage panel;

    NoNestedFieldsListener(CsvImportPage panel, Button noNestedButton) {
        this.panel = panel;
        this.noNestedButton = noNestedButton;
    }
    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.csvOptions.noNestedFields = noNestedButton.getSelection();
        panel.loadPreview(panel.previewLimit);
    }

}
