/*
 * Handles the Other delimiter radio button: it makes sure the custom text holds a character and,
 * when Other is now selected, adopts that character as the delimiter.
 */
package csvexport.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;

class OtherDelimiterButtonListener extends SelectionAdapter {
    final Text text;
    final Button button;
    final CsvFormatPage page;

    OtherDelimiterButtonListener(CsvFormatPage page, Text delimText, Button other) {
        this.page = page;
        text = delimText;
        button = other;
    }

    @Override
    public void widgetSelected(SelectionEvent ev) {
        // An empty field is filled with the current delimiter so that charAt(0) below has a
        // character; this setText also fires OtherDelimiterTextListener.
        if(text.getText().isEmpty()) {
            text.setText(String.valueOf(page.settings.delimiter));
        }
        if(button.getSelection()) page.settings.delimiter = text.getText().charAt(0);
    }
}
