/*
 * Mirrors the escape-control-characters checkbox into the format page's working settings after
 * each click, reading the new state from the button when the event fires.
 */
package csvexport.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class EscapeControlListener extends SelectionAdapter {
    final Button button;
    final CsvFormatPage page;

    EscapeControlListener(CsvFormatPage page, Button row4) {
        super();
        this.page = page;
        this.button = row4;
    }

    @Override public void widgetSelected(SelectionEvent ev) {
        page.settings.isEscapeControlChars = button.getSelection();
    }
}
