/*
 * Writes one preset radio button's fixed delimiter character into the format page's working
 * settings when that button becomes selected.
 */
package csvexport.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class DelimiterSelectionListener extends SelectionAdapter {
    final Button button;
    final CsvFormatPage page;
    final char delimiter;

    DelimiterSelectionListener(CsvFormatPage page, Button button, char delimiter) {
        this.page = page;
        this.button = button;
        this.delimiter = delimiter;
    }

    @Override public void widgetSelected(SelectionEvent ev) {
        // A radio button also fires when it is turned off; this check stops that event from
        // writing its character.
        if(button.getSelection()) {
            page.settings.delimiter = delimiter;
        }
    }
}
