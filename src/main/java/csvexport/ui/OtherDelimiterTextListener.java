/*
 * Any edit of the custom delimiter text selects the Other radio button, and non-empty text sets
 * the delimiter to its first character.
 */
package csvexport.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;

class OtherDelimiterTextListener implements ModifyListener {
    final Button button;
    final Text text;
    final CsvFormatPage page;

    OtherDelimiterTextListener(CsvFormatPage page, Button other, Text delimText) {
        this.page = page;
        button = other;
        text = delimText;
    }

    @Override public void modifyText(ModifyEvent ev) {
        button.setSelection(true);
        // Clearing the field leaves the previous delimiter in place.
        if(text.getText().length() > 0) page.settings.delimiter = text.getText().charAt(0);
    }
}
