/*
 * Launches the stored address with the system's default program when a link is selected and the
 * selection's text equals that address exactly.
 */
package t3.utils.gui.prefs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class DocumentLinkListener extends SelectionAdapter {
    final String url;
    final JdbcDriversPage page;

    DocumentLinkListener(JdbcDriversPage page, String url) {
        this.page = page;
        this.url = url;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (e.text.equals(url)) {
            Program.launch(url);
        }
    }
}
