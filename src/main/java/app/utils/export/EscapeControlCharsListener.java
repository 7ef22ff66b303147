/*
 * Mirrors the escape checkbox's state into the page's isEscapeControlChars CSV option and reloads
 * the preview up to the preview limit, so toggling shows its effect immediately.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class EscapeControlCharsListener extends SelectionAdapter {
    final Button escapeButton;
    final CsvImportPage panel;

    EscapeControlCharsListener(CsvImportPage panel, Button escapeButton) {
        this.panel = panel;
        this.escapeButton = escapeButton;
    }
    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.csvOptions.isEscapeControlChars = escapeButton.getSelection();
        panel.loadPreview(panel.previewLimit);
    }
}
