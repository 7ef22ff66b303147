/*
 * Stores the state of the "Leave null fields empty" checkbox in the format page's working settings
 * after each click, reading it from the button when the event fires.
 */
package csvexport.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class NullFieldsListener extends SelectionAdapter {
    final Button button;
    final CsvFormatPage page;

    NullFieldsListener(CsvFormatPage page, Button row5) {
        super();
        this.page = page;
        this.button = row5;
    }

    @Override public void widgetSelected(SelectionEvent event) {
        page.settings.exportNullFieldsAsEmptyStrings = button.getSelection();
    }
}
