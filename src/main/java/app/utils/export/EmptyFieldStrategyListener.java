/*
 * Each instance carries one fixed empty-field import strategy. Selecting its widget writes that
 * strategy into the page's CSV options and reloads the preview up to the preview limit, whatever
 * the widget's own selection state.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.export.formatoptions.CsvOptions;

class EmptyFieldStrategyListener extends SelectionAdapter {
    final CsvImportPage panel;
    private final CsvOptions.EmptyFieldImportStrategy emptyFieldStrategy;

    EmptyFieldStrategyListener(CsvImportPage panel, CsvOptions.EmptyFieldImportStrategy emptyFieldStrategy) {
        this.panel = panel;
        this.emptyFieldStrategy = emptyFieldStrategy;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.csvOptions.emptyFieldImportStrategy = this.emptyFieldStrategy;
        panel.loadPreview(panel.previewLimit);
    }

}
