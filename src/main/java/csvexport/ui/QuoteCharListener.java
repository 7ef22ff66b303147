/*
 * Copies the first character of the quote text into the working settings as the encapsulator on
 * every edit.
 */
package csvexport.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

class QuoteCharListener implements ModifyListener {
    final Text text;
    final CsvFormatPage page;

    QuoteCharListener(CsvFormatPage page, Text quoteChar) {
        this.page = page;
        this.text = quoteChar;
    }

    @Override public void modifyText(ModifyEvent ev) {
        // An emptied field falls back to the double-quote character in settings, while the text
        // itself stays empty.
        if(text.getText().length() == 0) {
            page.settings.encapsulator = '"';
        } else page.settings.encapsulator = text.getText().charAt(0);
    }
}
