/*
 * Sets the Unix line-ending flag from the record separator combo: index 0 means Unix, and any
 * other index, including -1 for no selection, means not Unix.
 */
package csvexport.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

class RecordSeparatorListener extends SelectionAdapter {
    final Combo combo;
    final CsvFormatPage page;

    RecordSeparatorListener(CsvFormatPage page, Combo combo) {
        super();
        this.page = page;
        this.combo = combo;
    }

    @Override public void widgetSelected(SelectionEvent ev) {
        page.settings.isUnixLF = combo.getSelectionIndex() == 0;
    }
}
