/*
 * Opens the href of a clicked link in the platform's default program. The URL comes from the link
 * markup via the event text.
 */
package t3.utils.gui.prefs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class LegacyUuidLinkListener extends SelectionAdapter {

    final LegacyUuidTab owner;

    LegacyUuidLinkListener(LegacyUuidTab owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // e.text holds the href of the anchor that was clicked, which LegacyUuidTab builds from
        // ExternalLink.
        Program.launch(e.text);
    }
}
